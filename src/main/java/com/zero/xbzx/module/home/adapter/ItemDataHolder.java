package com.zero.xbzx.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.chat.ChatRepository;

/**
 * Row holder for one question group in the home chat list. Every visible field is re-set on each
 * bind because holders are recycled between groups.
 */
public class ItemDataHolder extends ChatBaseHolder {

    private ImageView subjectIcon;
    private TextView titleView;
    private TextView timeView;
    private TextView messageView;
    private TextView unreadBadge;
    private ImageView statusIcon;
    private TextView tagView;
    private Context context;

    ItemDataHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        subjectIcon = itemView.findViewById(R.id.iv_subject);
        titleView = itemView.findViewById(R.id.tv_title);
        timeView = itemView.findViewById(R.id.tv_time);
        messageView = itemView.findViewById(R.id.tv_message);
        unreadBadge = itemView.findViewById(R.id.tv_unread_badge);
        statusIcon = itemView.findViewById(R.id.iv_ask_status);
        tagView = itemView.findViewById(R.id.tv_tag);
    }

    /**
     * The unread count passed in is the one captured at bind time, not a fresh read.
     */
    private void handleClick(GroupActionListener listener, AoGroup item, long count, View v) {
        if (listener != null) {
            listener.onGroupClick(item);

            // The badge is hidden and the stored unread count is cleared only when a listener
            // exists and the row had unread messages. The posted event then tells others that
            // unread state changed.
            if (count > 0) {
                unreadBadge.setVisibility(View.GONE);
                ChatRepository.getInstance().getMessageStore().clearUnread(item.getGroupId());
                EventBus.getDefault().post(new Event("event_group_message_unread", false));
            }
        }
    }

    /**
     * Sets the small tag beside the title from the pay way and the method string. This runs after
     * the status switch in bind.
     */
    private void bindStatusTag(AoGroup item) {
        // The month-card pay way takes precedence over the method value, so such a group never
        // shows a method tag.
        if (item.getPayWay() == PayWay.星星月卡.getType()) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.mipmap.bg_pay_monthcard);
            tagView.setText("星星助学");
        }else if (TextUtils.equals("2",item.getMethod())){
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.mipmap.bg_pay_one);
            tagView.setText("精讲");
        }else if (TextUtils.equals("3",item.getMethod())){
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.mipmap.bg_pay_one);
            tagView.setText("连线讲解");
        }else if (TextUtils.equals("1",item.getMethod())){
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.mipmap.bg_pay_common);
            tagView.setText("快讲");
        }else if (TextUtils.equals("4",item.getMethod())){
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.mipmap.bg_pay_monthcard);
            tagView.setText("作业助批");
        }else {
            // Hiding is required for unknown or null methods, or a recycled row would keep another
            // group's tag.
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a preview of the last message. Image, voice and video show a bracketed placeholder
     * instead of their content.
     */
    private void bindLastMessage(AoMessage lastMessage) {
        // A null message is mapped to Undefine so it reaches the default branch, which shows the
        // "no latest message" text.
        ImContentType type = lastMessage == null ? ImContentType.Undefine : lastMessage.getType();

        switch (type) {
            case Image:
                messageView.setText("[图片]");
                messageView.setTextColor(context.getResources().getColor(R.color.sub_text_color));
                break;

            case Voice:
                messageView.setText("[语音]");
                messageView.setTextColor(context.getResources().getColor(R.color.sub_text_color));
                break;

            case Video:
                messageView.setText("[视频]");
                messageView.setTextColor(context.getResources().getColor(R.color.sub_text_color));
                break;

            default:
                if(lastMessage!=null){
                    // Flag 2 marks a withdrawn message. Its text is replaced by a notice saying
                    // who withdrew it.
                    if (lastMessage.getFlag() == 2){
                        boolean isOther = false;
                        // Which orderNum counts as the other party depends on debug mode: 1 in
                        // debug builds, 2 otherwise.
                        if (ConfigFacade.isDebugMode()){
                            isOther = lastMessage.getOrderNum() == 1;
                        }else {
                            isOther = lastMessage.getOrderNum() == 2;
                        }
                        if(isOther){
                            messageView.setText("对方撤销了一条消息");
                        }else {
                            messageView.setText("你撤销了一条消息");
                        }
                    }else {
                        messageView.setText(lastMessage.getMessage());
                    }
                }else {
                    messageView.setText("暂无最新消息");
                }
                messageView.setTextColor(context.getResources().getColor(R.color.sub_text_color));
                break;
        }
    }

    /**
     * Used only for status 100. Any non-empty message text is shown whatever its content type.
     * Otherwise the "teachers have been notified" text appears.
     */
    private void bindMessageText(AoGroup item,AoMessage lastMessage) {
        long curTime = System.currentTimeMillis();
        long updateTime = item.getUpdateTime();
        if (lastMessage != null
                && !TextUtils.isEmpty(lastMessage.getMessage()) &&
                (lastMessage.getType() == ImContentType.Notice ||
                        lastMessage.getType() == ImContentType.Text)) {
            messageView.setText(lastMessage.getMessage());
        } else if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getMessage())) {
            messageView.setText(lastMessage.getMessage());
        } else {
            messageView.setText("已通知多位老师抢答问题");
        }
    }

    /**
     * Binds title, unread badge, status icon, time, subject icon, message line, click handlers and
     * tag. A null item leaves the recycled view untouched.
     */
    @Override
    void bind(AoGroup item, GroupActionListener listener, int pos) {

        if (item != null) {
            AoMessage lastMessage = item.getLastMessage();

            long count = item.getNewMessageCount();

            if (count > 0) {
                Logger.debugObjects("nemo", item.getGroupName(), "=== item new message count ==", count);
            }

            titleView.setLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(item.getGroupName());
            // Status 22 below overrides this count-based badge visibility.
            unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (item.getStatus() == StudentStatus.沟通中.getStatus() ||
                    item.getStatus() == StudentStatus.收到答案.getStatus()) {
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
            unreadBadge.setText(String.valueOf(count));

            long showTime;

            // Shows whichever is later, the group update time or the last message time. For
            // example, an update time of 1000 and a message time of 2000 display 2000.
            if (lastMessage == null) {
                showTime = item.getUpdateTime();
            } else {
                if (lastMessage.getCreateTime() > item.getUpdateTime()) {
                    showTime = lastMessage.getCreateTime();
                } else {
                    showTime = item.getUpdateTime();
                }
            }

            timeView.setText(DateUtils.formatSmart(showTime));

            if (!TextUtils.isEmpty(item.getSubjectvalue()) ) {
                // Requires a subject value of at least 6 characters. Only the three characters at
                // indexes 3 to 5 are passed to Subject.getSubjectName.
                String subjectName = Subject.getSubjectName(item.getSubjectvalue().substring(3,6));
                switch (subjectName) {
                    case "数学":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_math, subjectIcon);
                        break;

                    case "语文":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_chinese, subjectIcon);
                        break;

                    case "英语":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_english, subjectIcon);
                        break;

                    case "政治":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_political, subjectIcon);
                        break;

                    case "物理":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_phisic, subjectIcon);
                        break;

                    case "化学":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_chemical, subjectIcon);
                        break;


                    case "奥数":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_olympics, subjectIcon);
                        break;

                    case "地理":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_geographic, subjectIcon);
                        break;
                    case "生物":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_bio, subjectIcon);
                        break;

                    case "历史":
                        GlideLoader.loadResourceIntoView(R.mipmap.bg_subject_history, subjectIcon);
                        break;
                    // An unmatched subject loads nothing, so the icon from the previous bind
                    // stays.
                    default:
                        break;
                }
            }

            // Each status branch sets both the message text and its color, since this switch is
            // the last writer of messageView in bind. A method of "4" switches the wording from
            // question to homework correction.
            switch (item.getStatus()) {

                case 0:
                    titleView.getPaint().setFakeBoldText(false);
                    messageView.setText("已通知多位老师抢答问题");
                    messageView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    break;

                case 1:
                    titleView.getPaint().setFakeBoldText(false);
                    messageView.setText("快挑一位老师来解答吧");
                    messageView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    break;

                case 7:
                    if (TextUtils.equals(item.getMethod(),"4")){
                        messageView.setText("批改已超时");
                    }else {
                        messageView.setText("问题已超时");
                    }
                    messageView.setTextColor(context.getResources().getColor(R.color.red));
                    titleView.getPaint().setFakeBoldText(false);
                    break;

                case 999:
                    titleView.getPaint().setFakeBoldText(false);
                    if (TextUtils.equals(item.getMethod(),"4")){
                        messageView.setText("批改已完成");
                    }else {
                        messageView.setText("问题已完成");
                    }
                    messageView.setTextColor(context.getResources().getColor(R.color.default_color));
                    break;

                // With a non-empty last message, bindLastMessage sets the text and color.
                // Otherwise a fixed "received" prompt is shown.
                case 4:
                    if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getMessage())) {
                        bindLastMessage(lastMessage);
                    } else {
                        if (TextUtils.equals(item.getMethod(),"4")){
                            messageView.setText("收到老师的批改,请查看");
                        }else {
                            messageView.setText("收到老师的答案，请查看");
                        }
                        messageView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    }
                    titleView.getPaint().setFakeBoldText(false);
                    break;

                case 5:
                    if (item.getScomment() == 1) {
                        messageView.setText("问题完成，问题已关闭");
                        messageView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    } else {
                        if (TextUtils.equals(item.getMethod(),"4")){
                            messageView.setText("批改完成,还没对老师评价呢");
                        }else {
                            messageView.setText("提问完成，还没对老师评价呢");
                        }
                        messageView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    }
                    titleView.getPaint().setFakeBoldText(false);
                    break;

                case 9:
                    titleView.getPaint().setFakeBoldText(false);
                    if (TextUtils.equals(item.getMethod(),"4")){
                        messageView.setText("请确认批改是否完成");
                    }else {
                        messageView.setText("请确认问题是否解决");
                    }
                    messageView.setTextColor(context.getResources().getColor(R.color.red));
                    break;

                case 10:
                    titleView.getPaint().setFakeBoldText(false);
                    messageView.setText("退款申请已受理");
                    messageView.setTextColor(context.getResources().getColor(R.color.red));
                    break;

                case 16:
                    titleView.getPaint().setFakeBoldText(false);
                    if (TextUtils.equals(item.getMethod(),"4")){
                        messageView.setText("批改已完成");
                    }else {
                        messageView.setText("问题已解决");
                    }
                    messageView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    break;

                case 15:
                    titleView.getPaint().setFakeBoldText(false);
                    messageView.setText(ConfigStore.getConfig().appName + "团队正在处理，请留意新消息");
                    messageView.setTextColor(context.getResources().getColor(R.color.red));
                    break;

                case 20:
                    titleView.getPaint().setFakeBoldText(false);
                    messageView.setText("退款申请审核通过，已退款");
                    messageView.setTextColor(context.getResources().getColor(R.color.default_color));
                    break;

                case 21:
                    titleView.getPaint().setFakeBoldText(false);
                    messageView.setText("申请退款审核被驳回");
                    messageView.setTextColor(context.getResources().getColor(R.color.default_color));
                    break;
                // This is the only branch that turns fake bold on and recolors the title. The
                // badge here follows the shown flag, not the unread count.
                case 22:
                    //消息小贴士
                    if (StudentPrefs.isInformShown()) {
                        unreadBadge.setVisibility(View.VISIBLE);
                    } else {
                        unreadBadge.setVisibility(View.GONE);
                        StudentPrefs.setInformShown(false);
                    }
                    messageView.setText("学霸小助手通知消息");
                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setTextColor(context.getResources().getColor(R.color.theme_color));
                    messageView.setTextColor(context.getResources().getColor(R.color.default_color));
                    break;
                case 100:
                    titleView.getPaint().setFakeBoldText(false);
                    bindMessageText(item,lastMessage);
                    messageView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    break;
                case 30:
                    titleView.getPaint().setFakeBoldText(false);
                    if (TextUtils.equals(item.getMethod(),"4")){
                        messageView.setText("该批改已超时,请重新发布");
                    }else {
                        messageView.setText("该问题已超时，请重新发布");
                    }
                    messageView.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case 40:
                    titleView.getPaint().setFakeBoldText(false);
                    if (TextUtils.equals(item.getMethod(),"4")){
                        messageView.setText("批改已撤销");
                    }else {
                        messageView.setText("问题已撤销");
                    }
                    messageView.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                default:
                    // Unlisted statuses fall back to the last message preview and leave fake bold
                    // as set by the previous bind.
                    bindLastMessage(lastMessage);
                    break;
            }

            // The lambdas capture this bind's item and count, so a click always acts on the group
            // bound last.
            itemView.setOnClickListener((v) -> handleClick(listener, item, count, v));

            itemView.setOnLongClickListener((v) -> {
                if (listener != null) {
                    return listener.onGroupLongClick(v, item);
                }

                return false;
            });

            // Runs last so the tag reflects this item, independent of the status branch taken.
            bindStatusTag(item);
        }
    }

}

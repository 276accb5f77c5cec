/*
 * Binds a teacher's list of answer groups to a RecyclerView, one row per AoGroup, with the row
 * text chosen from the group's status, question method and last message. Groups that are pending
 * invitations or quality tests instead run a per-row CountDownTimer that shows the remaining time.
 * When that timer ends, it drops the group from GlobalManager's group cache and collapses the row.
 * The holder's group, timer, expiry and paused flag are shared by bindItem, the timer callbacks
 * and an attach listener, which stops the timer when the row leaves the window and rebinds it on
 * return. Clicks and long clicks go to an OnGroupItemClickListener set by the caller, and a click
 * also clears the group's unread count. Because getItemViewType returns 2 for every position,
 * every row is inflated as a TeacherAnswerItemHolder.
 */
package com.zero.xbzx.module.answer.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.utils.DateFormatUtils;
import com.zero.xbzx.module.common.presenter.SearchGroupActivity;
import com.zero.xbzx.module.im.manager.GlobalManager;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.account2.UserPrefs;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the AoGroup list in BaseAdapter's data list; context is needed to start the search screen
 * and to read colour resources while binding.
 */
public class TeacherGroupListAdapter extends BaseAdapter<AoGroup, RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Row callbacks; the long-click result is returned straight from the view's long-click
     * listener, so returning true consumes the press.
     */
    public interface OnGroupItemClickListener {
        void onItemClick(AoGroup group);

        boolean onItemLongClick(View view,AoGroup group);
    }

    /**
     * Holder for the search header (view type 0); tapping its layout opens SearchGroupActivity.
     */
    class SearchHeaderHolder extends RecyclerView.ViewHolder {
        private LinearLayout searchLayout;

        SearchHeaderHolder(View itemView) {
            super(itemView);
            searchLayout= itemView.findViewById(R.id.search_layout);
        }
    }

    /**
     * Holder for the header (view type 1) showing whether the teacher is taking orders;
     * bindStateHeader fills only answerButton.
     */
    class AnswerStateHeaderHolder extends RecyclerView.ViewHolder {

        private TextView answerButton;
        private TextView answerTipsView;
        private LinearLayout informLayout;
        //答题状态
        private LinearLayout stateLayout;

        AnswerStateHeaderHolder(View itemView) {
            super(itemView);
            answerButton = itemView.findViewById(R.id.btn_to_answer);
            answerTipsView = itemView.findViewById(R.id.tv_answer_tips);
            informLayout= itemView.findViewById(R.id.teacher_xb_inform);
            stateLayout= itemView.findViewById(R.id.item_header_state);
        }
    }

    /**
     * Row holder for one group. Besides its views it carries the group it last bound and that
     * group's running countdown, so the timer callbacks and the attach listener act on the group
     * this row currently shows.
     */
    public class TeacherAnswerItemHolder extends RecyclerView.ViewHolder {

        /**
         * Set by bindItem; read by the attach listener to rebind and by onTick to compare the
         * cached expiry.
         */
        private AoGroup group;
        private ImageView avatarView;
        private TextView groupNameView;
        private TextView updateTimeView;
        private TextView latestMessageView;
        private TextView newMsgCountView;
        private ImageView statusView;
        /**倒计时器*/
        private CountDownTimer countDownTimer;
        /**缓存过期时间*/
        private long expireTime;
        /**倒计时是否因离开窗口而暂停*/
        private boolean timerPaused;
        //类型
        private TextView typeView;

        TeacherAnswerItemHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_group_avatar);
            groupNameView = itemView.findViewById(R.id.tv_group_name);
            updateTimeView = itemView.findViewById(R.id.tv_update_time);
            latestMessageView = itemView.findViewById(R.id.tv_latest_message);
            newMsgCountView = itemView.findViewById(R.id.tv_new_msg_number);
            statusView= itemView.findViewById(R.id.ve_status);
            typeView= itemView.findViewById(R.id.typeTv);
            // Pausing on detach stops an off-screen row's timer from writing to its views.
            // Rebinding recomputes the countdown length from the current time, so a resumed row
            // shows the true remaining time rather than the value where it stopped.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The flag is read and cleared together, so one detach leads to at most one
                    // rebind on the next attach.
                    boolean paused = timerPaused;
                    timerPaused = false;
                    // Rebinds only if a timer was really cancelled on detach and nothing has
                    // started a new one since, for example onBindViewHolder running again for this
                    // holder.
                    if (paused && countDownTimer == null && group != null) {
                        bindItem(TeacherAnswerItemHolder.this, group);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Only a running timer marks the row paused; rows with no countdown are never
                    // rebound on attach.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        timerPaused = true;
                    }
                }
            });
        }

        /**
         * Hiding sets GONE and also shrinks the layout params to 0×0, so the RecyclerView leaves
         * no gap. Showing restores wrap-content height and full width. The cast relies on the item
         * view holding RecyclerView.LayoutParams, which inflating with the RecyclerView as parent
         * provides.
         */
        public void setItemShown(boolean shown){
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if(shown){
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            }else{
                itemView.setVisibility(View.GONE);
                lp.height = 0;
                lp.width = 0;
            }
            itemView.setLayoutParams(lp);
        }
    }


    /**
     * Passes null to BaseAdapter; the public constructor chains here before storing its own
     * fields.
     */
    protected TeacherGroupListAdapter() {
        super(null);
    }

    @Override
    public void addDataList(@Nullable List<AoGroup> dataList) {
        if (dataList != null && dataList.size() > 0) {
            int preSize = getDataList().size();
            getDataList().addAll(dataList);
            notifyItemRangeInserted(preSize, dataList.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchHeaderHolder) {
            bindSearchHeader((SearchHeaderHolder) holder);
        } else if (holder instanceof AnswerStateHeaderHolder) {
            bindStateHeader((AnswerStateHeaderHolder) holder);
        } else if (holder instanceof TeacherAnswerItemHolder) {
            bindItem((TeacherAnswerItemHolder) holder, getDataList().get(position));

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = getLayoutInflater().inflate(R.layout.item_header_student_question_search, parent, false);
            return new SearchHeaderHolder(itemView);
        } else if (1 == viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.item_header_teacher_answer_state, parent, false);
            return new AnswerStateHeaderHolder(itemView);

        } else {
            View itemView = getLayoutInflater().inflate(R.layout.item_teacher_answer_layout, parent, false);
            return new TeacherAnswerItemHolder(itemView);
        }
    }

    /**
     * 设置点击事件
     *
     * @param listener 回调监听
     */
    public void setOnGroupItemClickListener(OnGroupItemClickListener listener) {
        this.groupItemClickListener = listener;
    }

    /**
     * While null, clicks do nothing and long clicks return false.
     */
    private OnGroupItemClickListener groupItemClickListener;

    /**
     * Fixed at construction; decides the state header's label and colour.
     */
    private boolean resting;

    public TeacherGroupListAdapter(boolean resting, Context context) {
        this();
        this.resting = resting;
        this.context=context;
    }

    private void bindSearchHeader(SearchHeaderHolder holder) {
        // Each bind replaces the listener, so rebinding never stacks handlers.
        holder.searchLayout.setOnClickListener(v -> context.startActivity(new Intent(context, SearchGroupActivity.class)));
    }

    private void bindStateHeader(AnswerStateHeaderHolder holder) {
        // When resting is true the label is 休息中 in grey #999999; otherwise it is 接单中 in blue
        // #007AFF.
        holder.answerButton.setText(resting ? "休息中" : "接单中");
        if (resting) {
            holder.answerButton.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.answerButton.setTextColor(Color.parseColor("#007AFF"));
        }
    }

    /**
     * Shows at most one tag, chosen by the first rule that matches in this order: quality test,
     * method "4", non-empty favorId, then method "2", "3" and "1". Anything else hides the tag. So
     * a group with a favorId and method "2" shows 专属, not 精讲, and a quality-test group is tagged
     * 质检 whatever its method.
     */
    private void setTypeTag(TeacherAnswerItemHolder holder, AoGroup group){
        if (group.getIsQualityTest()) {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setBackgroundResource(R.drawable.teacher_answer_type_quality_bg);
            holder.typeView.setText("质检");
        }
        else if (TextUtils.equals(group.getMethod(),"4")){
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setBackgroundResource(R.drawable.teacher_answer_type_quality_bg);
            holder.typeView.setText("作业批改");
        }
        else if (!TextUtils.isEmpty(group.getFavorId())){
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setBackgroundResource(R.drawable.teacher_answer_type_exclusive_bg);
            holder.typeView.setText("专属");
        }
        else if (TextUtils.equals("2",group.getMethod())){
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setBackgroundResource(R.drawable.teacher_answer_type_fine_bg);
            holder.typeView.setText("精讲");
        }
        else if (TextUtils.equals("3",group.getMethod())){
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setBackgroundResource(R.drawable.teacher_answer_type_fine_bg);
            holder.typeView.setText("视频连线");
        }
        else if (TextUtils.equals("1",group.getMethod())){
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setBackgroundResource(R.drawable.teacher_answer_type_fast_bg);
            holder.typeView.setText("快讲");
        }
        else {
            holder.typeView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one row and, for invited or quality-test groups, starts its countdown. It runs from
     * onBindViewHolder and again from the attach listener after a paused timer. Each status branch
     * sets the name's bold state and the line colours, because a reused holder keeps an earlier
     * group's styling.
     */
    private void bindItem(TeacherAnswerItemHolder holder, AoGroup group) {
        if (group != null) {
            holder.group = group;
            AoMessage message = group.getLastMessage();
            // The status marker shows for these two statuses only; INVISIBLE rather than GONE
            // keeps its space, so the row layout does not shift.
            if(group.getStatus()==TeacherStatus.沟通中.getStatus()
                    || group.getStatus()==TeacherStatus.提交答案.getStatus()){
                holder.statusView.setVisibility(View.VISIBLE);
            }else{
                holder.statusView.setVisibility(View.INVISIBLE);
            }
            // Undoes the collapse left by a finished countdown, since this holder may be reused
            // from such a row.
            holder.setItemShown(true);
            // Captured now and used later by the click handler, so the unread clear runs only if
            // there were unread messages at bind time.
            long unreadMessageCount = group.getNewMessageCount();
            holder.groupNameView.setLines(1);
            holder.groupNameView.setEllipsize(TextUtils.TruncateAt.END);
            holder.groupNameView.setText(group.getGroupName());
            holder.newMsgCountView.setVisibility(unreadMessageCount > 0 ? View.VISIBLE : View.GONE);
            holder.newMsgCountView.setText(String.valueOf(unreadMessageCount));
            // Quality-test rows show the creation time. Other rows show the later of the last
            // message's time and the group's update time, or the update time when there is no
            // message. For example, a message at 1,000 and an update at 900 gives 1,000.
            if(group.getIsQualityTest()){
                holder.updateTimeView.setText(DateFormatUtils.formatTime(group.getCreateTime()));
            }else{
                holder.updateTimeView.setText(DateFormatUtils.formatTime(message == null ? group.getUpdateTime() : (message.getCreateTime() > group.getUpdateTime() ? message.getCreateTime() : group.getUpdateTime())));
            }
            if (!TextUtils.isEmpty(group.getSubjectvalue())) {
                String subject = group.getSubjectvalue();
                // The subject code is taken from characters 3 to 5 of subjectvalue, so a non-empty
                // value needs at least six characters. A name matching no case keeps whatever
                // image the avatar already has.
                switch (Subject.getSubjectName(subject.substring(3, 6))) {
                    case "语文":
                        holder.avatarView.setImageResource(R.mipmap.icon_subject_language);
                        break;
                    case "化学":
                        holder.avatarView.setImageResource(R.mipmap.icon_subject_chemistry);
                        break;
                    case "生物":
                        holder.avatarView.setImageResource(R.mipmap.icon_subject_biology);
                        break;
                    case "地理":
                        holder.avatarView.setImageResource(R.mipmap.icon_subject_geography);
                        break;
                    case "奥数":
                        holder.avatarView.setImageResource(R.mipmap.icon_subject_ao);
                        break;
                    case "英语":
                        holder.avatarView.setImageResource(R.mipmap.icocn_subject_english);
                        break;
                    case "历史":
                        holder.avatarView.setImageResource(R.mipmap.icon_subject_history);
                        break;
                    case "数学":
                        holder.avatarView.setImageResource(R.mipmap.icon_subject_math);
                        break;
                    case "物理":
                        holder.avatarView.setImageResource(R.mipmap.icon_subject_physics);
                        break;
                    case "政治":
                        holder.avatarView.setImageResource(R.mipmap.icon_subject_politics);
                        break;
                    default:
                        break;
                }
            }
            //预及检答题接单，设置时间蓝色字体
            holder.latestMessageView.setTextColor(Color.parseColor(group.isTeacherInvitedCache()?"#007AFF":"#777777"));

            // Any timer from the previous bind is cancelled first, so a reused holder never has
            // two timers writing into one row, or an old group's timer collapsing the new group's
            // row.
            if(holder.countDownTimer!=null){
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
            // Ordinary groups get fixed text by status; invited or quality-test groups take the
            // countdown branch instead.
            if(!group.isTeacherInvitedCache() && !group.getIsQualityTest()){
                // Statuses not listed here fall to the default case, which summarises the last
                // message by its type.
                switch (group.getStatus()) {
                    case 1:
                        holder.latestMessageView.setText("提交竞价完成，已通知学生查看");
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    case 3:
                        holder.latestMessageView.setText("很遗憾你的竞价未被选择");
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.red_text_color));
                        break;
                    case 6:
                        // Guards the message inspection: if it throws, the stack trace is printed
                        // and the row keeps its earlier text, while the styling after the block
                        // still applies.
                        try {
                            // A message starting with 答案已 gets the fixed submitted wording; the
                            // length check keeps substring(0, 3) in range.
                            if (message!=null && message.getMessage() != null && message.getMessage().length() >= 3 && message.getMessage().substring(0, 3).equals("答案已")) {
                                holder.latestMessageView.setText("答案已提交，已通知学生查看");
                            } else if(message!=null && message.getMessage()!=null){
                                // Flag 2 is shown as a recalled message: orderNum 1 is attributed
                                // to the other side, and any other value to this teacher.
                                if (message.getFlag() == 2) {
                                        if (message.getOrderNum() == 1) {
                                            holder.latestMessageView.setText("对方撤销了一条消息");
                                        } else {
                                            holder.latestMessageView.setText("你撤销了一条消息");
                                        }
                                } else {
                                    holder.latestMessageView.setText(message.getMessage());
                                }
                            }else {
                                if(TextUtils.equals(group.getMethod(),"4")){
                                    holder.latestMessageView.setText("批改已提交，已通知学生查看");
                                }else{
                                    holder.latestMessageView.setText("答案已提交，已通知学生查看");
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    case 7:
                        if(TextUtils.equals(group.getMethod(),"4")){
                            holder.latestMessageView.setText("对方已采纳了你的批改");
                        }else{
                            holder.latestMessageView.setText("【未评价】对方已采纳了你的答案");
                        }
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    case 8:
                        if(TextUtils.equals(group.getMethod(),"4")){
                            holder.latestMessageView.setText("批改已超时");
                        }else{
                            holder.latestMessageView.setText("问题已超时");
                        }
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.red_text_color));
                        break;
                    case 9:
                        if(TextUtils.equals(group.getMethod(),"4")){
                            holder.latestMessageView.setText("批改被采纳了");
                        }else{
                            holder.latestMessageView.setText("答案被采纳了");
                        }
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    case 10:
                        holder.latestMessageView.setText("【退款中】对方已提交退款申请，启明团队正在处理");
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    case 20:
                        holder.latestMessageView.setText("对方退款申请通过");
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    case 21:
                        holder.latestMessageView.setText("对方退款申请被驳回，已将学豆发至你的账户");
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    case 22:
                        // Case 22 reuses the unread badge for the picFlag text when meetagain is
                        // set, overriding the count set earlier. The name is bold here, and the
                        // latest line falls back to a fixed notice when there is no receiver.
                        if(group.getMeetagain()){
                            holder.newMsgCountView.setVisibility(View.VISIBLE);
                            holder.newMsgCountView.setText(group.getPicFlag());
                        }else{
                            holder.newMsgCountView.setVisibility(View.GONE);
                        }
                        if (group.getRecevier()!=null){
                            holder.latestMessageView.setText(group.getRecevier());
                        }else{
                            holder.latestMessageView.setText("启明小助手通知消息");
                        }
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.groupNameView.getPaint().setFakeBoldText(true);
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    case 30:
                        if(TextUtils.equals(group.getMethod(),"4")){
                            holder.latestMessageView.setText("你已放弃批改");
                        }else{
                            holder.latestMessageView.setText("你已放弃解答");
                        }
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    case 40:
                        holder.latestMessageView.setText("未及时解题，解题已结束");
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.verify_text_color));
                        break;
                    case 50:
                        if(TextUtils.equals(group.getMethod(),"4")){
                            holder.latestMessageView.setText("批改被撤销");
                        }else{
                            holder.latestMessageView.setText("问题被撤销");
                        }
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.verify_text_color));
                        break;
                    case 999:
                        if(TextUtils.equals(group.getMethod(),"4")){
                            holder.latestMessageView.setText("批改已结束");
                        }else{
                            holder.latestMessageView.setText("问题已结束");
                        }
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        holder.groupNameView.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                        holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.tv_color_8a));
                        break;
                    // With no message, the text colour is left as set above. Image, voice, video
                    // and comment messages get a bracketed placeholder instead of their content.
                    default:
                        holder.groupNameView.getPaint().setFakeBoldText(false);
                        if (message == null) {
                            holder.latestMessageView.setText("暂无最新消息");
                        } else {
                            switch (message.getType()) {
                                case Image:
                                    holder.latestMessageView.setText("[图片]");
                                    holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
                                    break;
                                case Voice:
                                    holder.latestMessageView.setText("[语音]");
                                    holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
                                    break;
                                case Video:
                                    holder.latestMessageView.setText("[视频]");
                                    holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
                                    break;
                                case Comment:
                                    holder.latestMessageView.setText("[点评]");
                                    holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
                                    break;
                                default:
                                    // Same recall rule as in status 6, with orderNum 1 meaning the
                                    // other side.
                                    if (message.getFlag() == 2) {
                                        if (message.getOrderNum() == 1) {
                                            holder.latestMessageView.setText("对方撤销了一条消息");
                                        } else {
                                            holder.latestMessageView.setText("你撤销了一条消息");
                                        }
                                    } else {
                                        holder.latestMessageView.setText(message.getMessage());
                                    }
                                    holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
                            }

                        }
                }
            }else{
                // date is the current time minus UserPrefs.getCloudTime(), and subtracting it from
                // the cache expiry gives the countdown length. For example, expiry 1,000,000 and
                // date 940,000 give 60,000 ms, ticking once a second.
                final long date =System.currentTimeMillis()-UserPrefs.getCloudTime();
                // Remembers the expiry this timer was started for, so onTick and onFinish can tell
                // whether the cached group has since been given a new one.
                holder.expireTime=group.getCacheExpireTime();
                // The quality-test text is set at once, so the row is not blank before the first
                // tick.
                if(group.getIsQualityTest()){
                    holder.latestMessageView.setTextColor(context.getResources().getColor(R.color.verify_text_color));
                    holder.latestMessageView.setText("这是一道质检题，开始评审吧。");
                }
                if(holder.countDownTimer==null){
                    holder.countDownTimer=new CountDownTimer(group.getCacheExpireTime()-date,TimeUnit.SECONDS.toMillis(1)){
                        @Override
                        public void onTick(long l) {
                            // A cancel requested through UserSession stops this timer on its next
                            // tick and clears the request, so the request is used by the first
                            // timer that ticks after it. The current tick still updates the text.
                            if (UserSession.isCountdownCancelRequested()) {
                                holder.countDownTimer.cancel();
                                holder.countDownTimer = null;
                                UserSession.setCountdownCancelRequested(false);
                            }
                            // Splits the remaining milliseconds into minutes and seconds and drops
                            // zero parts: 125,000 ms gives 2分5秒, 60,000 gives 1分, and anything
                            // under a second gives an empty string.
                            long min = l/TimeUnit.MINUTES.toMillis(1);
                            long second = (l-TimeUnit.MINUTES.toMillis(min))/TimeUnit.SECONDS.toMillis(1);
                            String time ="";
                            if(min!=0){
                                time=min+"分";
                            }
                            if(second!=0 ){
                                time+=second+"秒";
                            }
                            // Invited rows update only while the holder's expiry still equals the
                            // group's and the status is below 4; otherwise the text stays as it
                            // was. Rows that are not invited reach this branch only as quality
                            // tests and show the review prompt with the time.
                            if(holder.group.isTeacherInvitedCache()){
                                if (holder.group!=null && holder.expireTime==holder.group.getCacheExpireTime() && holder.group.getStatus()<4){
                                    holder.latestMessageView.setText(AppContext.getInstance().getContext().getString(R.string.teacher_new_msg_duration,time));
                                }
                            }else{
                                holder.latestMessageView.setText("这是一道质检题，开始评审吧("+time+")");
                            }
                        }
                        @Override
                        public void onFinish() {
                            // Looks the group up again in GlobalManager's cache, because the
                            // cached entry may have changed since binding. The entry is removed
                            // only if its expiry still equals the one this timer started with, so
                            // an entry given a new expiry is kept.
                            AoGroup tempGroup= GlobalManager.getInstance().getGroupCache().getGroup(group.getGroupId());
                            if (tempGroup!=null){
                                //从缓存中移除过期的群组
                                if(tempGroup.isTeacherInvitedCache()){
                                    LogUtils.log("TeacherGroupListAdapter","答题首页条目竞价倒计时结束移除分组信息==\n",group.getGroupName()
                                        ,"==isCache==",group.isTeacherInvitedCache());
                                    if(holder.expireTime==tempGroup.getCacheExpireTime()){
                                        GlobalManager.getInstance().getGroupCache().remove(group.getGroupId());
                                    }
                                }else if(tempGroup.getIsQualityTest()){
                                    LogUtils.log("TeacherGroupListAdapter","答题首页条目质检倒计时结束移除分组信息==\n",group.getGroupName()
                                        ,"==isQuality==",group.getIsQualityTest());
                                    if(holder.expireTime==tempGroup.getCacheExpireTime()){
                                        GlobalManager.getInstance().getGroupCache().remove(group.getGroupId());
                                    }
                                }
                            }

                            // The row collapses whether or not the cache entry was removed.
                            holder.setItemShown(false);
                        }
                    };
                    holder.countDownTimer.start();
                }
            }



            // The lambda captures this bind's group and unread count. After the listener is
            // notified, a row that had unread messages hides its badge and clears the group's
            // unread state in the message manager; with no listener set, nothing happens.
            holder.itemView.setOnClickListener(v -> {
                if (groupItemClickListener != null) {
                    groupItemClickListener.onItemClick(group);
                    if (unreadMessageCount > 0) {
                        holder.newMsgCountView.setVisibility(View.GONE);
                        GlobalManager.getInstance().getMessageManager().clearUnread(group.getGroupId());
                    }
                }
            });
            // Returns the listener's answer, so the listener decides whether the long press is
            // consumed; with no listener, the event passes on.
            holder.itemView.setOnLongClickListener(v -> {
                if(groupItemClickListener!=null){
                    return groupItemClickListener.onItemLongClick(v,group);
                }
                return false;
            });
        }
        setTypeTag(holder,group);
    }

}

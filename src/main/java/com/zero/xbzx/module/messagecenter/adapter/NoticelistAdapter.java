/*
 * Shows system notifications (SystemNotify) in a RecyclerView, where each notification's numeric
 * type picks both the row layout and how the row is filled and clicked. getItemViewType returns
 * the type, onCreateViewHolder turns it into one of five holder classes, and onBindViewHolder
 * sends the item to the matching bind method. The two switches must stay in step, or a bind
 * method's cast to its holder class fails. Some clicks go back to the caller through
 * OnNoticeActionListener with an action code equal to the notice type (2, 4 or 5). Others start
 * screens directly: an in-app web view, an external browser, or explicitly named activities in
 * another package. Text between the first two '#' signs is highlighted for types 0, 5 and 3.
 */
package com.zero.xbzx.module.messagecenter.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.CornerShape;

import java.util.List;

/**
 * 系统通知消息列表
 */

public class NoticelistAdapter extends BaseAdapter<SystemNotify, RecyclerView.ViewHolder> {


    /**
     * Used to start activities and to look up a browser.
     */
    private Context context;
    /**
     * Receives the actions for types 2, 4 and 5. setListener must be called before rows of type 2
     * or 5 are tapped; only the type 4 path checks for null.
     */
    private OnNoticeActionListener listener;

    public NoticelistAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        SystemNotify notice = getDataList().get(position);
        return notice.getType();
    }

    /**
     * Types 0 and 5 share this holder, but only a type 5 row reports a click; tapping a type 0 row
     * does nothing.
     */
    private void onGroupNoticeClick(SystemNotify notice, View view) {
        if (notice.getType() == 5) {
            listener.onNoticeAction(notice, 5);
        }
    }

    /**
     * Used only by image rows (types 1 and 3). Without a target URL nothing happens. Type 3 opens
     * the URL outside the app; any other type opens it in WebViewActivity, with the notice title
     * as the page title.
     */
    private void openTargetUrl(SystemNotify notice, View view) {
        if (!TextUtils.isEmpty(notice.getTargetUrl())) {
            if (notice.getType() == 3) {
                openUrlInBrowser(context, notice.getTargetUrl());
            } else {
                Intent intent = new Intent(AppContext.getInstance().getContext(), WebViewActivity.class);
                intent.putExtra("intent_key_for_web_view", notice.getTargetUrl());
                // Starting an activity from a context that is not an Activity requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_title_for_web_view", notice.getTitle());
                context.startActivity(intent);
            }
        }
    }


    /**
     * Reports action 2 only when the notice has a business id.
     */
    private void onInviteClick(SystemNotify notice, View view) {
        if (notice.getBizId() != null) {
            listener.onNoticeAction(notice, 2);
        }
    }

    /**
     * Reports action 4 only when there is both a business id and a listener.
     */
    private void onAcceptInviteClick(SystemNotify notice, View view) {
        if (notice.getBizId() != null && listener != null) {
            listener.onNoticeAction(notice, 4);
        }
    }

    /**
     * Opens an activity named by explicit package and class, which can reach a screen outside this
     * package. If starting it throws, for example because no such activity exists, the error is
     * only printed and the tap does nothing.
     */
    private void openIntegralList(View view) {
        try {
            String currentActivity = "com.zero.xbzx.module.home.presenter.IntegralListActivity";
            String uri = "com.zero.xbzx.student";
            ComponentName componentName = new ComponentName(uri, currentActivity);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //传一个ComponentName对象，里面包含包名和类名
            intent.setComponent(componentName);
            intent.setAction(Intent.ACTION_VIEW);
            //尝试打开
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * First asks the package manager whether anything handles the VIEW intent. With no handler, a
     * toast is shown instead of starting anything; with one or more, the user picks through a
     * chooser.
     */
    private void openUrlInBrowser(Context context, String url) {
        Intent intentBrower = new Intent();
        intentBrower.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intentBrower.setData(content_url);

        if (intentBrower.resolveActivity(context.getPackageManager()) != null) {
            intentBrower.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intentBrower, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Colours the text between the first two '#' signs blue and removes every '#'. Example:
     * "a#bc#d" gives start 1 and end 4, the displayed text "abcd", and a span from 1 to 3 covering
     * "bc". content must not be null, since contains is called on it.
     */
    private void bindHighlightedText(String content, TextView targetView) {
        if (content.contains("#") && content.length() > 2) {
            int start = content.indexOf("#");
            int end = content.indexOf("#", start + 1);
            // end is -1 when there is only one '#', and 1 when the message starts with "##".
            // Either way no text lies between the marks, so the raw text is shown with its '#'
            // signs kept.
            if (end <= 1) {
                targetView.setText(content);
                return;
            }
            SpannableString sb = new SpannableString(content.replaceAll("#", ""));
            //设置前景色颜色跟一般字体颜色不同的前景色：【颜色】
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Tapping the highlight copies the fixed text "sample-assistant" to the
                    // clipboard, but only when the whole message contains that text; otherwise the
                    // tap does nothing.
                    if (content.contains("sample-assistant")) {
                        ClipboardManager cm = (ClipboardManager) AppContext.getInstance()
                                .getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", "sample-assistant");
                        cm.setPrimaryClip(mClipData);
                        UIToast.show("已复制到剪切板");
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    //去掉下划线
                    ds.setUnderlineText(false);
                    //设置文本颜色
                    ds.setColor(Color.parseColor("#3395FF"));
                }
            }, start, end - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            targetView.setMovementMethod(LinkMovementMethod.getInstance());
            targetView.setText(sb);
        } else {
            targetView.setText(content);
        }
    }

    /**
     * Binds types 0 and 5. The role label is shown for type 5 and explicitly hidden otherwise,
     * since the recycled holder may last have shown a type 5 row.
     */
    private void bindGroupNotice(RecyclerView.ViewHolder holder, SystemNotify notice, int position) {
        TaskNoticeViewHolder viewHolder = (TaskNoticeViewHolder) holder;
        viewHolder.titleTv.setText(notice.getTitle());

        if (notice.getType() == 5) {
            viewHolder.taskRoleTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.taskRoleTv.setVisibility(View.GONE);
        }

        String date = DateUtils.formatSmart(notice.getCreateTime());
        viewHolder.dateTv.setText(date);
        bindHighlightedText(notice.getMessage(), viewHolder.contentTv);
        viewHolder.itemView.setOnClickListener(view -> onGroupNoticeClick(notice, view));
    }

    /**
     * Binds types 1 and 3. The message becomes the bottom title, the title becomes the optional
     * action title, and tapping the whole row opens the target URL.
     */
    private void bindImageNotice(RecyclerView.ViewHolder holder, SystemNotify notice, int position) {
        ImageNoticeViewHolder viewHolder = (ImageNoticeViewHolder) holder;
        viewHolder.titleTv.setText(notice.getMessage());
        // Loaded with 4 dp rounded corners. Only a null URL hides the view further down; an empty
        // URL keeps it visible.
        GlideLoader.loadRoundedUrl(notice.getImageUrl(), viewHolder.imageView, ScreenUtils.dpToPxAppContext(4.0F), CornerShape.CornerType.ALL);
        if (TextUtils.isEmpty(notice.getTitle())) {
            viewHolder.actionTitleTv.setVisibility(View.GONE);
        } else {
            viewHolder.actionTitleTv.setVisibility(View.VISIBLE);
            viewHolder.actionTitleTv.setText(notice.getTitle());
        }

        if (notice.getImageUrl() == null) {
            viewHolder.imageView.setVisibility(View.GONE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
        }
        //类型3时，高亮两个#之间的文字
        if (notice.getType() == 3) {
            // Same start/end arithmetic as bindHighlightedText but with a plain colour span, so
            // the highlight is not clickable. A message without a usable pair keeps the plain text
            // already set from the message.
            String message = notice.getMessage();
            if (message.contains("#") && message.length() > 2) {
                int start = message.indexOf("#");
                int end = message.indexOf("#", start + 1);
                if (end <= 1) {
                    viewHolder.titleTv.setText(message);
                } else {
                    SpannableString sb = new SpannableString(message.replaceAll("#", ""));
                    //设置前景色颜色跟一般字体颜色不同的前景色：【颜色】
                    sb.setSpan(new ForegroundColorSpan(Color.parseColor("#3395FF")), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.titleTv.setText(sb);
                }
            }
        }
        viewHolder.dateTv.setText(DateUtils.formatSmart(notice.getCreateTime()));
        viewHolder.itemView.setOnClickListener(view -> openTargetUrl(notice, view));
    }

    /**
     * Type 2 row: fixed title, hint and button text, the message as the body, and a remote icon
     * that falls back to a bundled image. Tapping reports action 2.
     */
    private void bindInviteNotice(RecyclerView.ViewHolder holder, SystemNotify notice, int position) {
        GroupNoticeViewHolder viewHolder = (GroupNoticeViewHolder) holder;
        String date = DateUtils.formatSmart(notice.getCreateTime());
        viewHolder.dateTv.setText(date);
        viewHolder.actionButton.setText("查看详情");
        viewHolder.titleTv.setText("小组邀请消息");
        viewHolder.timeTv.setText("点击查看详情可浏览小组资料");
        viewHolder.timeContentTv.setText("");
        viewHolder.contentTv.setText(notice.getMessage());
        GlideLoader.loadCroppedUrlWithPlaceholder("http://static.example/official/notice.png", viewHolder.avatarImage, R.mipmap.icon_system_inform_head);
        viewHolder.itemView.setOnClickListener(view -> onInviteClick(notice, view));
    }

    /**
     * Type 4 row: same layout and holder as type 2 but a different title and button, and tapping
     * reports action 4. timeTv and timeContentTv keep whatever the layout defines.
     */
    private void bindJoinNotice(RecyclerView.ViewHolder holder, SystemNotify notice, int position) {
        GroupNoticeViewHolder viewHolder = (GroupNoticeViewHolder) holder;
        String date = DateUtils.formatSmart(notice.getCreateTime());
        viewHolder.dateTv.setText(date);
        viewHolder.contentTv.setText(notice.getMessage());

        // Same remote icon as bindInviteNotice, loaded through GlideHelper with the bundled head
        // icon as the error fallback.
        GlideRequest<Drawable> s = GlideHelper.withContext(AppContext.getInstance().getContext())
                .load("http://static.example/official/notice.png");
        s.error(R.mipmap.icon_system_inform_head);
        s.into(viewHolder.avatarImage);

        viewHolder.actionButton.setText("接受邀请");
        viewHolder.titleTv.setText("计时学习邀请消息");
        viewHolder.itemView.setOnClickListener(view -> onAcceptInviteClick(notice, view));
    }

    /**
     * Type 6 row. Only the inner container is clickable, not the whole row. Tapping it reports
     * stat event 58 and opens an activity by explicit package and class name, passing the notice
     * itself as an extra, which requires SystemNotify to be Parcelable or Serializable.
     */
    private void bindKnowledgeNotice(RecyclerView.ViewHolder holder, SystemNotify notice, int position) {
        if (notice != null) {
            ActionNoticeViewHolder viewHolder = (ActionNoticeViewHolder) holder;
            viewHolder.actionTitleTv.setText(notice.getTitle());

            // A null or empty image URL hides the image; otherwise the logo is shown if loading
            // fails.
            if (TextUtils.isEmpty(notice.getImageUrl())) {
                viewHolder.actionImage.setVisibility(View.GONE);
            } else {
                viewHolder.actionImage.setVisibility(View.VISIBLE);
                GlideRequest<Drawable> s = GlideHelper.withContext(AppContext.getInstance().getContext())
                        .load(notice.getImageUrl());
                s.error(R.drawable.main_logo);
                s.into(viewHolder.actionImage);
            }
            String date = DateUtils.formatSmart(notice.getCreateTime());
            viewHolder.dateTv.setText(date);

            if (TextUtils.isEmpty(notice.getMessage())) {
                viewHolder.actionContentTv.setVisibility(View.GONE);
            } else {
                viewHolder.actionContentTv.setVisibility(View.VISIBLE);
                viewHolder.actionContentTv.setText(notice.getMessage());
            }

            viewHolder.actionContainer.setOnClickListener(view -> {
                StatEventReporter.reportEvent(58);
                String currentActivity = "com.zero.xbzx.module.studygroup.presenter.MessageKnowledgeActivity";
                String uri = "com.zero.xbzx.student";
                ComponentName componentName = new ComponentName(uri, currentActivity);
                Intent intent = new Intent();
                intent.putExtra("student_knowledge_info", notice);
                //传一个ComponentName对象，里面包含包名和类名
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                // Started from the application context, so it needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //尝试打开
                AppContext.getInstance().getContext().startActivity(intent);
            });
        }
    }

    /**
     * Type 7 row: the right-side label is always made visible, and tapping the row goes through
     * openIntegralList.
     */
    private void bindIntegralNotice(RecyclerView.ViewHolder holder, SystemNotify notice, int position) {
        SimpleNoticeViewHolder viewHolder = (SimpleNoticeViewHolder) holder;
        viewHolder.titleTv.setText(notice.getTitle());
        String date = DateUtils.formatSmart(notice.getCreateTime());
        viewHolder.dateTv.setText(date);
        viewHolder.contentTv.setText(notice.getMessage());
        viewHolder.rightTv.setVisibility(View.VISIBLE);
        viewHolder.itemView.setOnClickListener(view -> openIntegralList(view));
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void setListener(OnNoticeActionListener listener) {
        this.listener = listener;
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so it names the row slot rather than the notice.
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null entries are not bound.
        SystemNotify notice = getDataList().get(position);
        if (notice != null) {
            // Types 0 and 5 are bound as group notices. Unlisted types keep their placeholder row.
            switch (notice.getType()) {
                case 0:
                case 5:
                    bindGroupNotice(holder, notice, position);
                    break;
                case 1:
                case 3:
                    bindImageNotice(holder, notice, position);
                    break;
                case 2:
                    bindInviteNotice(holder, notice, position);
                    break;
                case 4:
                    bindJoinNotice(holder, notice, position);
                    break;
                case 6:
                    bindKnowledgeNotice(holder, notice, position);
                    break;
                case 7:
                    bindIntegralNotice(holder, notice, position);
                    break;
                default:
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must cover the same types as onBindViewHolder. Types 2 and 4 share a holder class but
        // keep separate view types, so their holders are recycled separately.
        switch (viewType) {
            case 0:
            case 5:
                return new TaskNoticeViewHolder(getLayoutInflater().inflate(R.layout.item_inform_xb_group, parent, false));
            case 1:
            case 3:
                return new ImageNoticeViewHolder(getLayoutInflater().inflate(R.layout.system_notice_image_item, parent, false));
            case 2:
                return new GroupNoticeViewHolder(getLayoutInflater().inflate(R.layout.item_inform_join_group, parent, false));
            case 4:
                return new GroupNoticeViewHolder(getLayoutInflater().inflate(R.layout.item_inform_join_group, parent, false));
            case 6:
                return new ActionNoticeViewHolder(getLayoutInflater().inflate(R.layout.knowledge_action_item, parent, false));
            case 7:
                return new SimpleNoticeViewHolder(getLayoutInflater().inflate(R.layout.item_inform_integral, parent, false));
            default:
                // Any other type, including negative values, gets a placeholder layout that
                // onBindViewHolder never fills.
                return new SimpleNoticeViewHolder(getLayoutInflater().inflate(R.layout.item_inform_hold, parent, false));
        }
    }

    /**
     * Holder for types 1 and 3.
     */
    static class ImageNoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView dateTv;
        private ImageView imageView;
        private TextView actionTitleTv;

        ImageNoticeViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_message_date);
            imageView = itemView.findViewById(R.id.im_image);
            titleTv = itemView.findViewById(R.id.tv_bottom_title);
            actionTitleTv = itemView.findViewById(R.id.tv_action_title);
        }
    }

    /**
     * Holder for types 2 and 4; the action button is a TextView.
     */
    static class GroupNoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView dateTv;
        private TextView contentTv;
        private ImageView avatarImage;
        private TextView timeTv;
        private TextView timeContentTv;
        private TextView actionButton;

        GroupNoticeViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_message_date);
            contentTv = itemView.findViewById(R.id.contentTv);
            avatarImage = itemView.findViewById(R.id.jmui_avatar_iv);
            titleTv = itemView.findViewById(R.id.contentTitleTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            timeContentTv = itemView.findViewById(R.id.timeContentTv);
            actionButton = itemView.findViewById(R.id.goTask);
        }
    }

    /**
     * Holder for type 7 and for the placeholder row of unknown types. If the placeholder layout
     * lacks one of these ids, findViewById leaves that field null; placeholder rows are never
     * bound.
     */
    static class SimpleNoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView contentTv;
        private TextView rightTv;
        private TextView dateTv;

        SimpleNoticeViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.contentTitleTv);
            rightTv = itemView.findViewById(R.id.contentRight);
            contentTv = itemView.findViewById(R.id.contentTv);
            dateTv = itemView.findViewById(R.id.tv_message_date);
        }
    }

    /**
     * Holder for type 6; actionContainer is the only click target in this row.
     */
    static class ActionNoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView actionTitleTv;
        private ImageView actionImage;
        private TextView dateTv;
        private TextView actionContentTv;
        private LinearLayout actionContainer;

        ActionNoticeViewHolder(View itemView) {
            super(itemView);
            actionTitleTv = itemView.findViewById(R.id.tv_action_title);
            actionContainer = itemView.findViewById(R.id.tv_see_action_info);
            actionContentTv = itemView.findViewById(R.id.action_content);
            actionImage = itemView.findViewById(R.id.iv_action_images);
            dateTv = itemView.findViewById(R.id.tv_message_date);
        }
    }

    /**
     * Holder for types 0 and 5.
     */
    static class TaskNoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView dateTv;
        private TextView contentTv;
        private TextView taskRoleTv;

        TaskNoticeViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_message_date);
            titleTv = itemView.findViewById(R.id.contentTitleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            taskRoleTv = itemView.findViewById(R.id.taskRole);
            // The bottom divider is hidden once, at creation, so no row of type 0 or 5 shows it.
            itemView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public void addDataList(@Nullable List<SystemNotify> dataList) {
        // Appends after the existing rows and announces only the new range, starting at the old
        // count; null or empty input changes nothing.
        if (dataList != null && dataList.size() > 0) {
            int originCount = getDataList().size();
            getDataList().addAll(dataList);
            notifyItemRangeInserted(originCount, dataList.size());
        }
    }


    /**
     * 通知消息的操作事件接口
     */
    public interface OnNoticeActionListener {
        /**
         * action is 2 from onInviteClick, 4 from onAcceptInviteClick and 5 from
         * onGroupNoticeClick, matching the notice type in each case.
         */
        void onNoticeAction(final SystemNotify notice, int action);
    }
}

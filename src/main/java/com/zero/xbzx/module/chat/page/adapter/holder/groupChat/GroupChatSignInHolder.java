/*
 * Fills a check-in card row: avatar, name, title, body text, a message line and the time of day
 * from the message's creation time. Which texts and labels appear depends on the role number, with
 * separate branches for role 1, role 9 and every other role. Role 9 takes its name from the
 * configured sundry.waiter value. Tapping the card body reports an item click with the bind-time
 * position, and tapping the avatar reports the message.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;

public class GroupChatSignInHolder extends GroupChatBaseHolder {
    private ImageView avatarView;
    private TextView masterLabel;
    private TextView nameView;
    private TextView contentView;
    private TextView timeContentView;
    private ConstraintLayout contentLayout;
    private TextView timeView;
    private TextView actionView;
    private TextView contentTitleView;

    public GroupChatSignInHolder(View itemView) {
        super(itemView);
        TextView date = itemView.findViewById(R.id.tv_message_date);
        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        masterLabel = itemView.findViewById(R.id.masterTv);
        nameView = itemView.findViewById(R.id.nameTv);
        contentView = itemView.findViewById(R.id.contentTv);
        timeContentView = itemView.findViewById(R.id.timeContentTv);
        contentLayout = itemView.findViewById(R.id.contentLayout);
        timeView = itemView.findViewById(R.id.timeTv);
        actionView = itemView.findViewById(R.id.goTask);
        contentTitleView = itemView.findViewById(R.id.contentTitleTv);

    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener listener, int position) {
        // Tapping the card body passes the message and the position captured at bind time.
        contentLayout.setOnClickListener(v -> {
            listener.onItemClick(message, position);
        });
        GlideLoader.loadCroppedUrlWithPlaceholder(message.getAvatarUrl(), avatarView, R.mipmap.icon_xb_helder_robot);
        // Cleared first, so a reused row with no nickname does not keep the previous member's name.
        nameView.setText("");

        if (message.getRole() == 1) {
            masterLabel.setVisibility(View.VISIBLE);
            masterLabel.setText("组长");
            nameView.setVisibility(View.VISIBLE);
            contentTitleView.setText("打卡任务");
            contentView.setText(contentView.getContext().getString(R.string.sign_in_content_format, "打卡"));
            timeView.setText(TextUtils.isEmpty(message.getMessage()) ? "自律使我自由" : message.getMessage());
        } else if (message.getRole() == 9) {
            masterLabel.setVisibility(View.VISIBLE);
            masterLabel.setText(R.string.assistant_role_name);
            nameView.setText(ConfigStore.getConfig().sundry.waiter);
            timeView.setText(message.getMessage());

            contentTitleView.setText("打卡任务提醒");
            contentView.setText("打卡时间到了!快去完成今日的打卡吧~");

            if (ConfigFacade.isDebugMode()) {
                actionView.setText("查看打卡详情");
            }

        } else {
            contentTitleView.setText("打卡任务");
            contentView.setText(contentView.getContext().getString(R.string.sign_in_content_format, "打卡"));
            actionView.setText("去打卡");
            masterLabel.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            timeView.setText(TextUtils.isEmpty(message.getMessage()) ? "自律使我自由" : message.getMessage());
        }

        // A non-empty nickname replaces the name set above, including the configured name for role
        // 9.
        if (nameView != null && !TextUtils.isEmpty(message.getNickname())) {
            nameView.setText(message.getNickname());
        }
        // The time-of-day line comes from DateUtils formatting the message's createTime.
        timeContentView.setText(DateUtils.formatTimeOfDay(timeContentView.getContext(), message.getCreateTime()));

        avatarView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(message);
            }
        });
    }
}

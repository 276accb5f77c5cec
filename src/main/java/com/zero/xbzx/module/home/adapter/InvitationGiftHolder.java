/*
 * Binds the invitation-gift row of the group list. The avatar, title and subtitle never depend on
 * the bound group, so the constructor sets them once. bind only updates the unread badge, the
 * update time and the two listeners. A tap clears the group's new-message flag in the group
 * repository and opens InvatationGiftActivity in a new task. A long press goes to the
 * GroupActionListener.
 */
package com.zero.xbzx.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.presenter.InvatationGiftActivity;

/**
 *邀请领取礼品
 */
class InvitationGiftHolder extends ChatBaseHolder {

    private TextView badgeView;
    private TextView timeText;
    private ImageView avatarView;

    private TextView titleText;
    private TextView subtitleText;

    InvitationGiftHolder(View itemView, Context context) {
        super(itemView);
        ImageView avatarView = itemView.findViewById(R.id.img_chat_group_avatar);
        titleText = itemView.findViewById(R.id.txv_chat_group_title);
        timeText = itemView.findViewById(R.id.txv_chat_group_time);
        subtitleText = itemView.findViewById(R.id.txv_chat_group_subtitle);
        badgeView = itemView.findViewById(R.id.chat_group_badge);
        this.avatarView= itemView.findViewById(R.id.img_chat_group_avatar);
        // Set here rather than in bind because every group shown by this holder uses the same
        // texts.
        titleText.setText("兑换邀请码");
        subtitleText.setText("兑换邀请码，领取礼品");
        GlideLoader.loadResourceIntoView(R.drawable.icon_chat_group_invitation_gift, this.avatarView);
    }

    @Override
    void bind(final AoGroup group, final GroupActionListener listener, int position) {
        long count = group.getNewMessageCount();
        // Only visibility depends on the count, no number is shown: a count of 3 shows the badge
        // and 0 hides it.
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // DateUtils.formatSmart turns the group's update time into the text shown in the time
        // view.
        timeText.setText(DateUtils.formatSmart(group.getUpdateTime()));
        itemView.setOnClickListener(v -> {
            // The flag is cleared before the activity starts; the badge view itself changes only
            // when the row is bound again.
            ChatRepository.getInstance().getGroupRepository().clearNewMessageFlag(group.getGroupId());
            Intent corpSeasIntent = new Intent(AppContext.getInstance().getContext(), InvatationGiftActivity.class);
            // The application context is not an Activity, so the new-task flag is required for
            // startActivity.
            corpSeasIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(corpSeasIntent);
        });
        itemView.setOnLongClickListener(view -> {
            // Without a listener the long press is not consumed.
            if (listener != null) return listener.onGroupLongClick(view, group);
            return false;
        });
    }
}

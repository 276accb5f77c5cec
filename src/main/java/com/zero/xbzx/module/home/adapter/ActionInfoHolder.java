/*
 * Binds one activity-information row in the group list. The constructor looks up the badge,
 * avatar, title and subtitle views once. bind runs for each item and fills those views from the
 * AoGroup, then installs fresh click handlers. A tap clears the new-message state on the entity,
 * in the group repository and on the badge before launching ActionInfoActivity. A long press is
 * handed to the GroupActionListener.
 */
package com.zero.xbzx.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.presenter.ActionInfoActivity;

/**
 * 活动信息
 */
class ActionInfoHolder extends ChatBaseHolder {

    private TextView badgeView;
    private ImageView avatarView;
    private TextView titleText;
    private TextView subtitleText;

    ActionInfoHolder(View itemView, Context context) {
        super(itemView);

        badgeView = itemView.findViewById(R.id.chat_action_badge);
        avatarView = itemView.findViewById(R.id.img_chat_group_avatar);
        titleText = itemView.findViewById(R.id.txv_chat_group_title);
        // bind sets its own title colour each time it runs, so this colour only shows until the
        // row is first bound.
        titleText.setTextColor(Color.parseColor("#f5a623"));
        subtitleText = itemView.findViewById(R.id.txv_chat_group_subtitle);
    }

    @Override
    void bind(final AoGroup group, final GroupActionListener listener,int position) {
        // Both branches set visibility because a recycled holder keeps the badge state of the row
        // it showed before.
        if (group.isNewMessage()) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
        titleText.setText(group.getGroupName());
        titleText.setTextColor(Color.parseColor("#FF7A68"));
        subtitleText.setText(group.getSubTitle());
        GlideLoader.loadCroppedUrlWithPlaceholder(group.getGroupAvatar(), avatarView, R.mipmap.icon_action_info);

        // Listeners are replaced on every bind so the lambdas capture the group now shown, not one
        // from an earlier position.
        itemView.setOnClickListener(v -> openActionInfo(group,v));
        itemView.setOnLongClickListener(view -> {
            // With no listener the long press is reported as not consumed.
            if (listener != null) return listener.onGroupLongClick(view, group);
            return false;
        });
    }

    private void openActionInfo(AoGroup group,View view) {
        // When ClickUtils.isFastClick returns true the tap does nothing: no flag is cleared and no
        // activity is started.
        if (ClickUtils.isFastClick()) return;
        group.setNewMessage(false);
        ChatRepository.getInstance().getGroupRepository().clearNewMessageFlag(group.getGroupId());
        badgeView.setVisibility(View.GONE);
        // The application context is not an Activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK, set on the next line.
        Intent corpSeasIntent = new Intent(AppContext.getInstance().getContext(), ActionInfoActivity.class);
        corpSeasIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(corpSeasIntent);

        //埋点
        StatEventReporter.reportEvent(41);
    }

}

/*
 * Binds the system-function row of the group list. The constructor finds the badge, time and
 * avatar views and loads a fixed avatar image once. bind refreshes only the unread badge, the
 * update time and the listeners. A tap clears the group's new-message flag and opens
 * SystemFunctionActivity in a new task. A long press goes to the GroupActionListener.
 */
package com.zero.xbzx.module.home.adapter;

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
import com.zero.xbzx.module.usercenter.presenter.SystemFunctionActivity;

/**
 *系统功能
 */
class SystemFunctionHolder extends ChatBaseHolder {

    private TextView badgeView;
    private TextView timeText;
    private ImageView avatarView;

    SystemFunctionHolder(View itemView) {
        super(itemView);
        badgeView = itemView.findViewById(R.id.chat_group_badge);
        timeText = itemView.findViewById(R.id.txv_chat_group_time);
        avatarView = itemView.findViewById(R.id.img_chat_group_avatar);

        // The avatar does not depend on the bound group, so it is loaded once per holder and not
        // on each bind.
        GlideLoader.loadResourceIntoView(R.drawable.icon_system_function, avatarView);
    }

    @Override
    void bind(final AoGroup group, final GroupActionListener listener, int position) {
        long count = group.getNewMessageCount();

        // Any positive count shows the badge and 0 hides it; no number is displayed.
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        timeText.setText(DateUtils.formatSmart(group.getUpdateTime()));
        itemView.setOnClickListener(v -> {
            // Clearing happens before the activity starts, but the badge view only changes on the
            // next bind.
            ChatRepository.getInstance().getGroupRepository().clearNewMessageFlag(group.getGroupId());
            Intent corpSeasIntent = new Intent(AppContext.getInstance().getContext(), SystemFunctionActivity.class);
            corpSeasIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(corpSeasIntent);
        });
        itemView.setOnLongClickListener(view -> {
            // Without a listener the long press is left unconsumed.
            if (listener != null) return listener.onGroupLongClick(view, group);
            return false;
        });
    }
}

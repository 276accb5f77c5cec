/*
 * Fills a row for a text message received from another member. It shows the content with emoticon
 * spans, the sender's avatar, a vip frame for role 8, a master label for role 1 and the nickname.
 * Every bind of a non-null message posts the plain string "EVENT_BOTTOM" on greenrobot's EventBus.
 * Long-pressing non-empty content reports to the listener, and tapping the avatar reports the
 * message.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;

import org.greenrobot.eventbus.EventBus;

public class GroupChatTextReceiveHolder extends GroupChatBaseHolder {
    private TextView contentView;
    private ImageView avatarView;
    private TextView masterLabel;
    private TextView nameView;
    private ImageView vipIcon;
    private RelativeLayout avatarLayout;

    public GroupChatTextReceiveHolder(View itemView, final Context context) {
        super(itemView);

        contentView = itemView.findViewById(R.id.jmui_msg_content);
        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        masterLabel = itemView.findViewById(R.id.masterTv);
        nameView = itemView.findViewById(R.id.nameTv);
        vipIcon = itemView.findViewById(R.id.iv_vip);
        avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);
    }

    /**
     * Consumes the long press only when a listener exists and the content is non-empty. Otherwise
     * it returns false, so the selectable text view handles the press itself.
     */
    private boolean onContentLongClick(GroupChatActionListener listener, String content, StudyGroupChatMessage message, View view) {
        if (listener != null && !TextUtils.isEmpty(content)) {
            listener.onMessageLongPress(message, contentView);
            return true;
        }
        return false;
    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener listener, int position) {

        if (message != null) {
            final String content = message.getMessage();
            // Posted on every bind, including recycled rows scrolling back into view. Subscribers
            // get a bare string event.
            EventBus.getDefault().post("EVENT_BOTTOM");
            // The vip frame and icon are set or cleared on every bind so a recycled row does not
            // keep an earlier sender's frame.
            if (message.getRole() == 8) {
                avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                avatarLayout.setBackgroundResource(R.color.transparent);
                vipIcon.setVisibility(View.GONE);
            }
            contentView.setTextIsSelectable(true);
            contentView.setOnLongClickListener(v -> {
                return onContentLongClick(listener, content, message, v);
            });
            // The emoticon filter fills the content view from the raw message text.
            SimpleCommonUtils.spannableEmoticonFilter(contentView, content);

            GlideLoader.loadCroppedUrlWithPlaceholder(message.getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);
            // Both views are checked because the row layout may lack them. The master label shows
            // only for role 1.
            if (masterLabel != null && nameView != null) {
                if (message.getRole() == 1) {
                    masterLabel.setVisibility(View.VISIBLE);
                } else {
                    masterLabel.setVisibility(View.GONE);

                }

                nameView.setText(message.getNickname());
            }

        }

        // Avatar taps pass the bound message to the listener when one exists.
        avatarView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(message);
            }
        });
    }
}

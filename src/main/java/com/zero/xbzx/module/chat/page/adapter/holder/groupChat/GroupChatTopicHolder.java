/*
 * Binds a notice row whose mode is fixed for each holder by the contentType passed at
 * construction. For the SignInEvent code it puts one fixed label on sayHiView and shows the item's
 * remarks when there are any. For any other code it puts another label there and hides
 * welcomeView. The name line always shows the waiter value from ConfigStore, and a tap anywhere on
 * the row goes to the listener.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.config.ConfigStore;

public class GroupChatTopicHolder extends GroupChatBaseHolder {

    private TextView contentView;
    private TextView sayHiView;
    private TextView welcomeView;
    private TextView nameView;
    /**
     * Set once in the constructor and compared in bind against ImContentType codes. It is not read
     * from the bound item.
     */
    private int contentType;


    public GroupChatTopicHolder(View itemView, int contentType) {
        super(itemView);
        this.contentType = contentType;
        contentView = itemView.findViewById(R.id.jmui_msg_content);
        sayHiView = itemView.findViewById(R.id.tv_say_hi);
        welcomeView = itemView.findViewById(R.id.welcomeTv);
        nameView = itemView.findViewById(R.id.nameTv);
    }

    @Override
    public void bind(StudyGroupChatMessage item, GroupChatActionListener listener, int position) {
        contentView.setText(item.getMessage());
        nameView.setText(ConfigStore.getConfig().sundry.waiter);
        if (contentType == ImContentType.SignInEvent.code()) {
            sayHiView.setText("给Ta点赞");
            if (TextUtils.isEmpty(item.getRemarks())) {
                welcomeView.setVisibility(View.GONE);
            } else {
                welcomeView.setVisibility(View.VISIBLE);
                welcomeView.setText(item.getRemarks());
                // The text colour is set each time remarks are shown, using the app-wide context
                // from AppContext.
                welcomeView.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.color_88));
            }
        } else {
            sayHiView.setText("去围观");
            welcomeView.setVisibility(View.GONE);
        }

        this.itemView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onItemClick(item, position);
            }
        });

    }
}

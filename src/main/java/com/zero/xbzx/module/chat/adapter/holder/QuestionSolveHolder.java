/*
 * Binds a chat row that shows a text message, the receiver's avatar and a "solve" button. The
 * button's enabled or greyed look follows StudentChatDelegate.groupSolved. A click passes the
 * message to the listener's onMessageRetry with code 9.
 */
package com.zero.xbzx.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.page.adapter.holder.BaseHolder;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.presenter.StudentChatDelegate;

//问题解决
public class QuestionSolveHolder extends BaseHolder {
    private TextView messageView;
    private TextView solveButton;
    private ImageView avatarView;
    /**
     * Kept only to resolve color resources when bind switches the button between grey and blue.
     */
    private Context context;

    public QuestionSolveHolder(View itemView, Context context) {
        super(itemView);
        this.context=context;
        messageView = itemView.findViewById(R.id.tvMessage);
        solveButton = itemView.findViewById(R.id.tv_solve);
        avatarView = itemView.findViewById(R.id.ivHead);
    }

    @Override
    public void bind(final AoMessage message, final ChatMessageListener listener, int pos) {
        // dateText comes from BaseHolder and is hidden here, so this row never shows a time label.
        dateText.setVisibility(View.GONE);
        // The avatar is looked up by the message's receiver id, not its sender, with 2 as the
        // second argument.
        String headUrl= AvatarProvider.getInstance().getAvatar(message.getRecevier(),
                2);
        GlideLoader.loadCroppedUrlWithPlaceholder(headUrl,avatarView,R.drawable.icon_default_header);
        String messageContent = message.getMessage();
        messageView.setText(messageContent);

        // The button state comes from the static StudentChatDelegate.groupSolved flag, not from the
        // message, so every row of this type shows the same state.
        if(StudentChatDelegate.groupSolved){

            // Greyed state: setEnabled(false) stops taps from firing the click listener attached
            // below.
            solveButton.setTextColor(context.getResources().getColor(R.color.text_gray2));
            solveButton.setClickable(false);
            solveButton.setEnabled(false);
            solveButton.setFocusable(false);
        }else{

            // All three flags are set back on because holders are recycled, so a row last bound
            // while solved would otherwise stay disabled.
            solveButton.setClickable(true);
            solveButton.setEnabled(true);
            solveButton.setFocusable(true);
            solveButton.setTextColor(context.getResources().getColor(R.color.blue));
        }

        // The listener is replaced on every bind so it captures this row's message rather than one
        // left from a recycled row.
        solveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMessageRetry(message,9);
            }
        });
    }

}

/*
 * Shows a tip message as plain text. When the message holds at least two '#' marks, it instead
 * shows the text with every '#' removed and draws the part between the first two as a coloured,
 * non-underlined clickable span.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

public class GroupChatTipsHolder extends GroupChatBaseHolder {

    private TextView tipsView;

    public GroupChatTipsHolder(View itemView) {
        super(itemView);

        tipsView = itemView.findViewById(R.id.tipsTv);
    }

    @Override
    public void bind(StudyGroupChatMessage item, GroupChatActionListener listener, int position) {
        String message = item.getMessage();
        // A null or empty message clears the text and returns.
        if (TextUtils.isEmpty(message)) {
            tipsView.setText("");
            return;
        }

        if (message.contains("#")) {

            String text = item.getMessage();
            int firstIndex = text.indexOf("#");
            int lastIndex = text.indexOf("#", firstIndex + 1);

            // 只有一个#时按普通文本显示
            if (lastIndex == -1) {
                tipsView.setText(message);
                return;
            }

            // 去掉#后的字符串
            String strNoEn = text.replaceAll("#", "");

            SpannableString spanStr = new SpannableString(strNoEn);

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#45A9FF"));
                }

                @Override
                public void onClick(View widget) {
                }
            };
            // Removing the first '#' moves the second one left by one place, so the span ends at
            // lastIndex - 1. Example: "a#bc#d" gives firstIndex 1, lastIndex 4 and strNoEn "abcd",
            // and the span covers [1, 3), which is "bc". Any further '#' marks are also stripped
            // but get no span.
            spanStr.setSpan(span, firstIndex, lastIndex - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod lets the TextView pass taps on to ClickableSpan objects in its
            // text.
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            tipsView.setText(spanStr);

        } else {
            tipsView.setText(message);
        }
    }
}

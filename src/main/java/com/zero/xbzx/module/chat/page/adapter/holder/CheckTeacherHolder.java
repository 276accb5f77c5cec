/*
 * Fills a remark row with the title, score and content from a message's RemarksInfo and colors the
 * title and score by the RemarkStatus score the text matches. Three listed statuses get their own
 * color pair. Any other score, including null, gets the default style, which is the same one used
 * when the message or its remarks are missing.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.RemarksInfo;
import com.zero.xbzx.api.chat.model.enums.RemarkStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;

public class CheckTeacherHolder extends BaseHolder {
    private TextView titleText;
    private TextView rankText;
    private TextView contentText;

    /**
     * Package-private, so only code in this package can create the holder.
     */
    CheckTeacherHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_title);
        rankText = itemView.findViewById(R.id.tv_rank);
        contentText = itemView.findViewById(R.id.tv_content);
    }

    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {
        // Without remark info the row is cleared and given the default blue style.
        if (message == null || message.getRemarksInfo() == null) {
            titleText.setText("");
            rankText.setText("");
            contentText.setText("");
            titleText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#3E9CF7")));
            titleText.setTextColor(Color.parseColor("#FEFFFF"));
            rankText.setTextColor(Color.parseColor("#3E9CF7"));
            return;
        }
        RemarksInfo remarksInfo = message.getRemarksInfo();
        // A null score shows as empty text, and TextUtils.equals below matches null to no status,
        // so it falls through to the default branch.
        String rank = remarksInfo.getScore();
        titleText.setText(remarksInfo.getTitle());
        rankText.setText(rank == null ? "" : rank);
        contentText.setText(remarksInfo.getContent());
        // Matching compares the raw score string to each status's getScore value, so a score that
        // differs in spacing or case gets the default colors.
        if (TextUtils.equals(rank, RemarkStatus.学霸之星.getScore())) {
            titleText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FEEFC0")));
            titleText.setTextColor(Color.parseColor("#FFA718"));
            rankText.setTextColor(Color.parseColor("#FFA718"));
        } else if (TextUtils.equals(rank, RemarkStatus.学习标兵.getScore())) {
            titleText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FCE9E1")));
            titleText.setTextColor(Color.parseColor("#FF765B"));
            rankText.setTextColor(Color.parseColor("#FF765B"));
        } else if (TextUtils.equals(rank, RemarkStatus.学习达人.getScore())) {
            titleText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#25C09F")));
            titleText.setTextColor(Color.parseColor("#D9F9F5"));
            rankText.setTextColor(Color.parseColor("#25C09F"));
        } else {
            titleText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#3E9CF7")));
            titleText.setTextColor(Color.parseColor("#FEFFFF"));
            rankText.setTextColor(Color.parseColor("#3E9CF7"));
        }
    }
}

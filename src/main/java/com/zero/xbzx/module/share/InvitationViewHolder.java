/*
 * Holds the two text views of one invitation row, looked up once at creation so onBindViewHolder
 * can set the time and message directly.
 */
package com.zero.xbzx.module.share;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class InvitationViewHolder extends RecyclerView.ViewHolder {
    public TextView timeText;
    public TextView contentText;

    InvitationViewHolder(View itemView) {
        super(itemView);
        timeText = itemView.findViewById(2131364322);
        contentText = itemView.findViewById(2131364303);
    }
}

/*
 * Common base for chat message row holders: the constructor looks up the date text view for
 * subclasses, and each subclass fills its row in bind, which receives the message, the listener
 * and the adapter position.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    protected TextView dateText;

    public BaseHolder(View itemView) {
        super(itemView);
        dateText = itemView.findViewById(R.id.tv_message_date);
    }

    public abstract void bind(AoMessage message, ChatMessageListener listener, int position);
}

/*
 * Abstract base for chat row holders; bind is package-private, so only subclasses in this package
 * can implement it.
 */
package com.zero.xbzx.module.home.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

public abstract class ChatBaseHolder extends RecyclerView.ViewHolder {
    public ChatBaseHolder(View itemView) {
        super(itemView);
    }

    abstract void bind(AoGroup data, GroupActionListener contentListener, int position);
}

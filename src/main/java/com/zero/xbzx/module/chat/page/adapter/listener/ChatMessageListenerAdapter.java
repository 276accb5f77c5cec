/*
 * Implements every ChatMessageListener callback as an empty method. A caller can subclass it and
 * override only the events it handles; every callback it does not override does nothing.
 */
package com.zero.xbzx.module.chat.page.adapter.listener;

import android.view.View;
import android.widget.ImageView;

import com.zero.xbzx.api.chat.model.message.AoMessage;

/**
 * 消息列表界面事件回调接口的空实现
 */

public class ChatMessageListenerAdapter implements ChatMessageListener {
    @Override
    public void loadImage(ImageView imageView, String imgUrl, boolean isThumb) {
    }

    @Override
    public void onMessageRetry(AoMessage message, int position) {
    }

    @Override
    public void onMessageContentClick(AoMessage message, View originV, int position, boolean isCenterClick) {
    }

    @Override
    public void onMessageLongClick(AoMessage message) {
    }

    @Override
    public void onAvatarClick(AoMessage message) {
    }
}

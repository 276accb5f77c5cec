/*
 * Callbacks the chat message list raises for image loading, retries, content taps, long presses
 * and avatar taps. AudioReceiveHolder calls onAvatarClick when its avatar is tapped.
 */
package com.zero.xbzx.module.chat.page.adapter.listener;

import android.view.View;
import android.widget.ImageView;

import com.zero.xbzx.api.chat.model.message.AoMessage;

/**
 * 定义消息列表界面事件回调接口
 */

public interface ChatMessageListener {
    void loadImage(ImageView imageView, String imgUrl, boolean isThumb);

    void onMessageRetry(AoMessage message, int position);

    void onMessageContentClick(AoMessage message, View originV, int position, boolean isCenterClick);

    void onMessageLongClick(AoMessage message);

    void onAvatarClick(AoMessage message);
}

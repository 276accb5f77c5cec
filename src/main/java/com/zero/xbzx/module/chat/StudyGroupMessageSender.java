/*
 * A single shared sender receives each outgoing group message in onMessage, which guards against
 * sending the same id twice, then branches on the send state and message type. Voice and image
 * messages go through upload, whose success callback fills in the file URL and calls deliver;
 * other types go straight to deliver. Each path that ends, whether stored only, skipped, failed or
 * sent, calls release so the id can be sent again later.
 */
package com.zero.xbzx.module.chat;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.module.socket.SocketManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Delivers study-group chat messages: uploads a voice or image file to the file host first, then
 * sends the message over the socket as "groupchatevent". The message is kept in the local store
 * with send state 3 while uploading, 1 once sent and 2 when the upload failed; state 0 messages
 * are only stored.
 */
public class StudyGroupMessageSender implements StudyGroupMessageListener {

    private static final String TAG = "StudyGroupMessageSender";
    private static final String SEND_EVENT = "groupchatevent";
    private static final StudyGroupMessageSender INSTANCE = new StudyGroupMessageSender();

    /** Ids of messages whose send is still running. */
    private final Set<String> pendingMessageIds = new HashSet<>();

    private StudyGroupMessageSender() {
    }

    public static StudyGroupMessageSender getInstance() {
        return INSTANCE;
    }

    /**
     * againSend lets a message that is still marked as running be sent once more (a resend after
     * a failure).
     */
    @Override
    public void onMessage(StudyGroupChatMessage message, boolean againSend) {
        // Messages without a local id or study id are dropped without being stored.
        if (message == null || TextUtils.isEmpty(message.getId()) || TextUtils.isEmpty(message.getStudyId())) {
            return;
        }
        // The check and the add run under one lock, which release also takes. If id "a" is
        // pending, a second call with againSend false returns here, while one with againSend true
        // goes ahead.
        synchronized (pendingMessageIds) {
            if (pendingMessageIds.contains(message.getId()) && !againSend) {
                return;
            }
            pendingMessageIds.add(message.getId());
        }
        // A state-0 message is saved and its id released at once, with nothing sent.
        if (message.getSendState() == 0) {
            store().saveMessage(message);
            release(message);
            return;
        }
        switch (message.getType()) {
            case Voice:
                sendVoice(message);
                break;
            case Image:
                sendImage(message);
                break;
            default:
                deliver(message);
                break;
        }
    }

    /**
     * Without a local file the message is released as it is, neither stored nor sent.
     */
    private void sendVoice(StudyGroupChatMessage message) {
        AudioInfo audio = message.getAudioInfo();
        if (audio == null || TextUtils.isEmpty(audio.getLocalFilePath())) {
            release(message);
            return;
        }
        // A voice message that already has its URL skips the upload.
        if (!TextUtils.isEmpty(audio.getAudioUrl())) {
            deliver(message);
            return;
        }
        // The voice upload is keyed by the audio's key hash, while images use the file name.
        upload(message, audio.getLocalFilePath(), audio.getKeyHash(), url -> {
            audio.setAudioUrl(url);
            deliver(message);
        });
    }

    private void sendImage(StudyGroupChatMessage message) {
        PicInfo pic = message.getPicInfo();
        if (pic == null || TextUtils.isEmpty(pic.getLocalFilePath())) {
            release(message);
            return;
        }
        // An image that already has its original URL is sent without uploading again.
        if (!TextUtils.isEmpty(pic.getOriginalUrl())) {
            deliver(message);
            return;
        }
        File file = new File(pic.getLocalFilePath());
        upload(message, file.getAbsolutePath(), file.getName(), url -> {
            pic.setOriginalUrl(url);
            deliver(message);
        });
    }

    private interface UrlCallback {
        void onUrl(String url);
    }

    private void upload(StudyGroupChatMessage message, String path, String key, UrlCallback next) {
        // State 3 is stored before the upload starts, so the stored row shows the send as running
        // while the file is uploading.
        message.setSendState(3);
        store().saveMessage(message);
        QiniuUploader.getInstance().uploadPath(path, key, new QiniuUploader.ProgressListener() {
            @Override
            public void onProgress(double percent) {
                EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), percent));
            }

            @Override
            public void onSuccess(String url) {
                // Success posts a final 1.0, so the progress reaches full even if the last
                // progress report was lower.
                EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 1.0));
                next.onUrl(url);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.debug(TAG, "upload failed: " + (throwable == null ? "" : throwable.getMessage()));
                // On failure state 2 is saved and the id released, so a later onMessage may retry
                // without againSend.
                message.setSendState(2);
                store().saveMessage(message);
                release(message);
            }
        });
    }

    private void deliver(StudyGroupChatMessage message) {
        message.setSendState(1);
        // The resend flag is cleared before saving, so the stored copy no longer counts as a
        // resend.
        message.setAgainSend(false);
        store().saveMessage(message);
        // The group data source gets the message before it goes out on the socket.
        ChatRepository.getInstance().getStudyGroupDataSource().onGroupMessage(message, false);
        SocketManager.getInstance().sendMessageEvent(SEND_EVENT, message.toJson());
        release(message);
    }

    private void release(StudyGroupChatMessage message) {
        synchronized (pendingMessageIds) {
            pendingMessageIds.remove(message.getId());
        }
    }

    private static StudyGroupMessageStore store() {
        return StudyGroupMessageStore.getInstance();
    }
}

/*
 * Sends the user's outgoing chat messages for one group. onMessage filters and de-duplicates each
 * message, records its id in pendingMessageIds, then picks a path by content type. Voice, image
 * and video content is first uploaded through QiniuUploader, while text, Soled and guide-group
 * media skip the upload. Every path that reaches deliverMessage wraps the message in a ChatMessage
 * and sends it over the socket or through UserChatApi. Send state and progress are saved through
 * MessageDataProvider and posted as EventBus events along the way, and currentGroup is shared
 * between onMessage and deliverMessage.
 */
package com.zero.xbzx.module.chat;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ChatMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.question.StudentAnswerApi;
import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageSender implements MessageListener {
    private static final ChatMessageSender INSTANCE = new ChatMessageSender();
    private AoGroupDao groupDao;
    /**
     * 未完成的发送消息列表
     */
    private List<String> pendingMessageIds = new ArrayList<>();

    public static ChatMessageSender getInstance() {
        return INSTANCE;
    }

    /**
     * Overwritten by both onMessage and deliverMessage with the latest group looked up for a
     * message, so it reflects whichever call ran last.
     */
    private AoGroup currentGroup;

    private ChatMessageSender() {
        groupDao = DatabaseManager.getInstance().getDaoSession().getAoGroupDao();
    }

    /**
     * Runs on the main thread after addAskQuestionMessage succeeds. It writes send state 0 and
     * saves through the repository's message store, so a later onMessage with this message only
     * re-saves it. The response object is not read.
     */
    private void onSupplementSent(AoMessage message, Object result) throws Exception {
        message.setSendState(0);
        ChatRepository.getInstance().getMessageStore().saveMessage(message);
        Logger.debug("IMMessageSenderImpl", "补充问题消息发送成功==");
        pendingMessageIds.remove(message.getId());
    }

    /**
     * Counterpart of onSupplementSent for a failed request: it stores send state 2 and also clears
     * the pending id, so a later onMessage can try the message again.
     */
    private void onSupplementFailed(AoMessage message, Throwable throwable) throws Exception {
        Logger.errorObjects("IMMessageSenderImpl", "补充问题消息发送失败==", throwable.getMessage());
        message.setSendState(2);
        ChatRepository.getInstance().getMessageStore().saveMessage(message);
        pendingMessageIds.remove(message.getId());
    }

    /**
     * Runs as the socket callback set up by deliverMessage when isDebugMode is true and the group
     * status is 4. The isDebugMode flag picks the API: TeacherAnswerApi keyed by answerId,
     * otherwise StudentAnswerApi keyed by groupId. On success the returned group is saved and
     * announced before the message event is posted. On failure the chat event is sent over the
     * socket again.
     */
    private void changeStateAndSend(final AoMessage message, final AoGroup group, final ChatMessage chatMessage) {
        pendingMessageIds.remove(message.getId());

        (ConfigFacade.isDebugMode()
                ? RetrofitHelper.create(TeacherAnswerApi.class).changeStateToCommunicating(group.getAnswerId())
                : RetrofitHelper.create(StudentAnswerApi.class).changeStateToCommunicating(group.getGroupId()))
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null result skips saving the group, but receive_chat_message is still
                    // posted.
                    if (response.getResult() != null) {
                        GroupDataProvider.getInstance().saveGroup(response.getResult(), true);
                        EventBus.getDefault().post(new Event("teacher_answer_event", response.getResult()));
                    }
                    EventBus.getDefault().post(new Event("receive_chat_message", message, true));
                    Logger.debug("IMMessageSenderImpl", "更改聊天状态为进行中成功并发送socket消息==");
                }, throwable -> {
                    Logger.errorObjects("IMMessageSenderImpl", "更改聊天状态为进行中失败==", throwable.getMessage());
                    // A resend happens only while the message is not marked unsent in
                    // MessageDataProvider.
                    if (!MessageDataProvider.getInstance().isUnsent(message.getId())) {
                        SocketManager.getInstance().sendChatMessageEvent("chatevent", chatMessage.toJson());
                    }
                });
    }

    /**
     * Returns without touching send state when there is no audio info or no local file path.
     */
    private void sendVoiceMessage(final AoMessage message, final AoGroup group, final boolean inTest) {
        if (message == null || message.getAudioInfo() == null) {
            return;
        }
        final AudioInfo audioInfo = message.getAudioInfo();

        if (TextUtils.isEmpty(audioInfo.getLocalFilePath())) {
            return;
        }
        // An empty remote URL means the audio still has to be uploaded. A URL that is already set
        // skips the upload and goes straight to delivery.
        if (TextUtils.isEmpty(audioInfo.getAudioUrl())) {
            // State 3 is saved before the upload starts. onSuccess later replaces it with 1, and
            // onError replaces it with 2.
            message.setSendState(3);
            MessageDataProvider.getInstance().saveMessage(message);
            QiniuUploader.getInstance().uploadPath(audioInfo.getLocalFilePath(), audioInfo.getKeyHash(), new QiniuUploader.ProgressListener() {
                @Override
                public void onProgress(double precent) {
                    EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), precent));
                }

                @Override
                public void onSuccess(String url) {
                    audioInfo.setAudioUrl(url);
                    EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 1.0));
                    message.setSendState(1);
                    // createTime becomes AlarmHelper's elapsed time when the upload completes.
                    // deliverMessage then copies this value into the group's update time.
                    message.setCreateTime(AlarmHelper.instance.getElapsedTime());
                    MessageDataProvider.getInstance().saveMessage(message);
                    deliverMessage(message, group, inTest);
                }

                @Override
                public void onError(Throwable throwable) {
                    // Clearing the pending id lets a later onMessage for this message start over.
                    pendingMessageIds.remove(message.getId());
                    message.setSendState(2);
                    MessageDataProvider.getInstance().saveMessage(message);
                }
            });
        } else {
            message.setSendState(1);
            MessageDataProvider.getInstance().saveMessage(message);
            EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 1.0));
            deliverMessage(message, group, inTest);
        }
    }

    private void sendImageMessage(final AoMessage message, final AoGroup group, final boolean inTest) {
        final PicInfo imageInfo = message.getPicInfo();
        // A message with no local image path is dropped from pendingMessageIds and never sent.
        if (TextUtils.isEmpty(imageInfo.getLocalFilePath())) {
            pendingMessageIds.remove(message.getId());
            return;
        }
        if (TextUtils.isEmpty(imageInfo.getOriginalUrl())) {
            File originalFile = new File(imageInfo.getLocalFilePath());
            message.setSendState(3);
            MessageDataProvider.getInstance().saveMessage(message);
            // Progress 0 is posted before the upload begins. onProgress then reports the upload's
            // fraction, and onSuccess ends it at 1.0.
            EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 0));
            // The upload key is the file's bare name. For example, "/sdcard/pic/a.jpg" is uploaded
            // as "a.jpg".
            QiniuUploader.getInstance().uploadPath(originalFile.getAbsolutePath(), originalFile.getName(), new QiniuUploader.ProgressListener() {
                @Override
                public void onSuccess(String url) {
                    message.getPicInfo().setOriginalUrl(url);
                    if (inTest) {
                        EventBus.getDefault().post(new Event("teacher_test_update_tip", ImContentType.Image));
                    }
                    EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 1.0));
                    message.setSendState(1);
                    message.setCreateTime(AlarmHelper.instance.getElapsedTime());
                    MessageDataProvider.getInstance().saveMessage(message);
                    deliverMessage(message, group, inTest);
                }

                @Override
                public void onError(Throwable throwable) {
                    pendingMessageIds.remove(message.getId());
                    message.setSendState(2);
                    MessageDataProvider.getInstance().saveMessage(message);
                }

                @Override
                public void onProgress(double precent) {
                    EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), precent));
                }
            });
        } else {
            message.setSendState(1);
            MessageDataProvider.getInstance().saveMessage(message);
            EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 1.0));
            deliverMessage(message, group, inTest);
        }
    }


    @SuppressLint("CheckResult")
    private void deliverMessage(AoMessage message, final AoGroup group, final boolean inTest) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setToUser(ConfigFacade.isDebugMode() ? message.getSender() : message.getRecevier());
        chatMessage.setDeptId(ConfigFacade.getEnvType());
        chatMessage.setContent(message);


        // Reloads the group row by id from the database. unique() yields null when no row matches,
        // and the update-time refresh below is then skipped.
        currentGroup = groupDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq(message.getGroupId())).limit(1).unique();
        //需同时刷新组内更新时间
        if (null != currentGroup) {
            currentGroup.setUpdateTime(message.getCreateTime());
            groupDao.insertOrReplace(currentGroup);
        }
        // Test messages are not saved to the repository's message store on this path. The pending
        // id is cleared before the unsent check, so a skipped send still frees the id.
        if (inTest) {
            pendingMessageIds.remove(message.getId());
            if (!MessageDataProvider.getInstance().isUnsent(message.getId())) {
                SocketManager.getInstance().sendMessageEvent("testchatevent", chatMessage.toJson());
            }
        } else {
            ChatRepository.getInstance().getMessageStore().saveMessage(message);

            // group is non-null here: onMessage returns early when not in test and the group is
            // missing, and guide sends pass a non-null currentGroup.
            if (!ConfigFacade.isDebugMode() && (group.getStatus() == 0 || group.getStatus() == 1)) {
                RetrofitHelper.create(UserChatApi.class).addAskQuestionMessage(((AoMessage) (chatMessage.getContent())))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> onSupplementSent(message, result), throwable -> onSupplementFailed(message, throwable));
                // Returning here leaves the pending id in place until onSupplementSent or
                // onSupplementFailed removes it.
                return;
            }
            boolean needChangeState = ConfigFacade.isDebugMode() && group.getStatus() == 4;

            if (!needChangeState) {
                // A message marked unsent keeps its pending id and is not sent, but
                // receive_chat_message is still posted below either way.
                if (!MessageDataProvider.getInstance().isUnsent(message.getId())) {
                    SocketManager.getInstance().sendChatMessageEvent("chatevent", chatMessage.toJson());
                    pendingMessageIds.remove(message.getId());
                }
                EventBus.getDefault().post(new Event("receive_chat_message", message, true));
            } else {
                // The pending id for this route is removed inside changeStateAndSend, once the
                // socket callback fires.
                SocketManager.getInstance().sendChatMessageWithCallback(chatMessage.toJson(), () -> changeStateAndSend(message, group, chatMessage));
            }
        }
    }

    /**
     * Used for image and video messages in groups whose id starts with "guide_". No upload is
     * done: the message is marked state 1, its progress is posted as complete, and it is delivered
     * as a non-test message.
     */
    private void sendGuideMessage(final AoMessage message, final AoGroup group) {
        message.setSendState(1);
        MessageDataProvider.getInstance().saveMessage(message);
        EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 1.0));
        deliverMessage(message, group, false);
    }

    private void sendVideoMessage(final AoMessage message, final AoGroup group, final boolean inTest) {
        if (message == null || message.getVideoInfo() == null) {
            return;
        }
        final VideoInfo videoInfo = message.getVideoInfo();
        String localThumbPath = videoInfo.getLocalThumbPath();
        int start = localThumbPath.lastIndexOf("/");
        // The thumbnail key is "thumb_" plus the last path segment. For example, "/x/v/clip.jpg"
        // becomes "thumb_clip.jpg". A path with no "/" gives lastIndexOf -1, so the whole path is
        // used.
        String thumbName = "thumb_" + localThumbPath.substring(start + 1);
        // The upload is two-stage: the thumbnail goes first when it has no URL, and only its
        // success leads on to uploadVideo.
        if (TextUtils.isEmpty(videoInfo.getThumbUrl())) {
            message.setSendState(3);
            MessageDataProvider.getInstance().saveMessage(message);
            EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 0));
            QiniuUploader.getInstance().uploadPath(localThumbPath, thumbName,
                    new QiniuUploader.ProgressListener() {
                        @Override
                        public void onProgress(double precent) {
                            // Thumbnail progress is only logged. The progress bar first moves
                            // during the video upload.
                            Logger.debug("IMMessageSenderImpl", "发送视频缩略中===" + precent);
                        }

                        @Override
                        public void onSuccess(String url) {
                            videoInfo.setThumbUrl(url);
                            uploadVideo(message, group, videoInfo, inTest, true);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            pendingMessageIds.remove(message.getId());
                            message.setSendState(2);
                            MessageDataProvider.getInstance().saveMessage(message);
                            Logger.debug("IMMessageSenderImpl", "发送视频缩略图失败===");
                        }
                    });
        } else {
            uploadVideo(message, group, videoInfo, inTest, false);
        }
    }

    /**
     * isThumbUrl is true only when called right after a thumbnail upload, which has already posted
     * progress 0, so the reset below is skipped then. The video key follows the thumbnail rule
     * with a "video_" prefix: "/x/v/clip.mp4" becomes "video_clip.mp4".
     */
    private void uploadVideo(final AoMessage message, final AoGroup group, final VideoInfo videoInfo, final boolean inTest, final boolean isThumbUrl) {
        String localFilePath = videoInfo.getLocalVideoPath();
        int start = localFilePath.lastIndexOf("/");
        String videoName = "video_" + localFilePath.substring(start + 1);
        if (TextUtils.isEmpty(videoInfo.getVideoUrl())) {
            message.setSendState(3);
            MessageDataProvider.getInstance().saveMessage(message);
            if (!isThumbUrl) {
                EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 0));
            }
            QiniuUploader.getInstance().uploadPath(localFilePath, videoName, new QiniuUploader.ProgressListener() {
                @Override
                public void onSuccess(String url) {
                    videoInfo.setVideoUrl(url);
                    message.setSendState(1);
                    message.setCreateTime(AlarmHelper.instance.getElapsedTime());
                    MessageDataProvider.getInstance().saveMessage(message);
                    if (inTest) {
                        EventBus.getDefault().post(new Event("teacher_test_update_tip", ImContentType.Video));
                    }
                    EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 1.0));
                    deliverMessage(message, group, inTest);
                }

                @Override
                public void onError(Throwable throwable) {
                    pendingMessageIds.remove(message.getId());
                    message.setSendState(2);
                    MessageDataProvider.getInstance().saveMessage(message);
                    Logger.debug("IMMessageSenderImpl", "发送视频失败===");
                }

                @Override
                public void onProgress(double precent) {
                    Logger.debug("IMMessageSenderImpl", "发送视频中===" + precent);
                    EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), precent));
                }
            });
        } else {
            // A video that already has a URL is delivered at once. The thumbnail may still have
            // been uploaded just before, when its URL was empty.
            message.setSendState(1);
            MessageDataProvider.getInstance().saveMessage(message);
            EventBus.getDefault().post(new Event("refresh_message_send_progress", message.getId(), 1.0));
            deliverMessage(message, group, inTest);
        }
    }

    @Override
    public void onMessage(AoMessage message, boolean inTest) {
        if (message == null || TextUtils.isEmpty(message.getGroupId()) || TextUtils.isEmpty(message.getId())) {
            return;
        }

        // The group's update time is refreshed from the message before any filter below, so even a
        // message that is then ignored still touches the group row.
        currentGroup = ChatRepository.getInstance().getGroupRepository().getGroupById(message.getGroupId());
        if (currentGroup != null) {
            currentGroup.setUpdateTime(message.getCreateTime());
            groupDao.insertOrReplace(currentGroup);
        }
        AoGroup group = GroupDataProvider.getInstance().getGroupById(message.getGroupId());
        if (!inTest && group == null) {
            return;
        }

        if (MessageDataProvider.getInstance().isUnsent(message.getId())) {
            return;
        }

        if (pendingMessageIds.contains(message.getId()) && !message.isAgainSend()) {
            return;
        }

        pendingMessageIds.add(message.getId());

        // State 0 is what onSupplementSent stores after a confirmed send, so such a message is
        // only saved again, not sent.
        if (message.getSendState() == 0) {
            MessageDataProvider.getInstance().saveMessage(message);
            return;
        }

        switch (message.getType()) {
            case Voice:
                sendVoiceMessage(message, group, inTest);
                break;
            case Image:
                // Groups whose id starts with "guide_" route image and video content through
                // sendGuideMessage, with no upload.
                if (currentGroup != null && currentGroup.getGroupId().startsWith("guide_")) {
                    sendGuideMessage(message, currentGroup);
                } else {
                    sendImageMessage(message, group, inTest);
                }
                break;
            // Types not listed in this switch are not sent at all, and their id stays in
            // pendingMessageIds.
            case Text:
            case Soled:
                // Text and Soled content needs no upload, so it is marked state 1 and delivered
                // directly.
                message.setSendState(1);
                MessageDataProvider.getInstance().saveMessage(message);
                deliverMessage(message, group, inTest);
                break;
            case Video:
                if (currentGroup != null && currentGroup.getGroupId().startsWith("guide_")) {
                    sendGuideMessage(message, currentGroup);
                } else {
                    sendVideoMessage(message, group, inTest);
                }
                break;
        }

    }
}

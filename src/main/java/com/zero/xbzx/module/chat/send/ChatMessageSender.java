/*
 * Builds outgoing one-to-one chat messages (text, image, voice, video) from an AoGroup and passes
 * them to the repository's message sender. Withdraw and remark messages skip that sender and go
 * straight to the socket as named events. The class also opens web pages, pickers and the camera
 * from the current activity, asking for runtime permissions first where needed. Every message
 * built here gets its id from nextMessageId, which advances the shared static sequence counter, so
 * ids depend on the order in which messages are created across the whole class.
 */
package com.zero.xbzx.module.chat.send;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.RemarksInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ChatMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.WithdrewMessage;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.imageloader.GlideImageLoader;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.utils.BitmapDecoder;
import com.zero.xbzx.ui.chatview.takevideo.CameraActivity;
import com.zero.xbzx.ui.photopicker.PhotoPicker;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class ChatMessageSender {

    /**
     * Shared counter behind the last four digits of every message id; 0 means "not seeded yet", so
     * the next id call reads the stored message count instead of incrementing.
     */
    private static AtomicLong sequence = new AtomicLong(0);

    /**
     * A null message does nothing. Group, message id and seq id are copied from the message. The
     * debug-mode flag then decides the target: the sender with dept 1 and the receiver's nickname
     * (lookup code 2), or the receiver with dept 2 and the sender's nickname (code 1). The object
     * is serialized with the shared Gson and emitted as a "testWithdrew" or "withdrew" event
     * depending on isTest.
     */
    public static void withdrawMessage(AoMessage message, boolean isTest) {
        if (message == null) {
            return;
        }

        WithdrewMessage withdrewMessage = new WithdrewMessage();
        withdrewMessage.setGroupId(message.getGroupId());
        withdrewMessage.setMessageId(message.getId());
        withdrewMessage.setSeqId(message.getSeqId());
        if (ConfigFacade.isDebugMode()) {
            withdrewMessage.setDeptId(1);
            withdrewMessage.setToUser(message.getSender());
            withdrewMessage.setNickname(AvatarProvider.getInstance().getNickname(message.getRecevier(), 2));
        } else {
            withdrewMessage.setDeptId(2);
            withdrewMessage.setToUser(message.getRecevier());
            withdrewMessage.setNickname(AvatarProvider.getInstance().getNickname(message.getSender(), 1));
        }

        String msg = GsonCreator.getGson().toJson(withdrewMessage);
        if (isTest) {
            SocketManager.getInstance().sendWithdrawEvent("testWithdrew", msg);
        } else {
            SocketManager.getInstance().sendWithdrawEvent("withdrew", msg);
        }
    }

    /**
     * Fills the fields every outgoing message shares and returns null if either argument is null;
     * callers only add content. Each call consumes one value from the shared sequence through
     * nextMessageId.
     */
    private static AoMessage createMessage(ImContentType contentType, AoGroup group) {
        if (contentType == null || group == null) {
            return null;
        }

        AoMessage message = new AoMessage();
        message.setSender(group.getUsername());
        message.setRecevier(group.getRecevier());
        message.setGroupId(group.getGroupId());
        // The creation time is shifted by the stored cloud time offset, e.g. local clock 1000500
        // with offset 500 stores 1000000.
        message.setCreateTime(System.currentTimeMillis()
                - UserPrefs.getCloudTime());
        message.setType(contentType);
        // Order number is 2 in debug mode and 1 otherwise; every new message starts in send state
        // 1.
        message.setOrderNum(ConfigFacade.isDebugMode() ? 2 : 1);
        message.setSendState(1);
        message.setId(nextMessageId());
        return message;
    }

    /**
     * Empty text or a null group is ignored silently. needSave is passed through unchanged to the
     * sender's onMessage.
     */
    public static void sendText(String text, AoGroup group, boolean needSave) {
        if (TextUtils.isEmpty(text) || group == null) {
            return;
        }

        AoMessage message = createMessage(ImContentType.Text, group);
        if (message == null) {
            return;
        }

        message.setMessage(text);
        ChatRepository.getInstance().getMessageSender().onMessage(message, needSave);
    }

    /**
     * Only the local file path is recorded in the PicInfo; no other picture field is set here.
     */
    public static void sendImage(String path, AoGroup group, boolean needSave) {
        if (TextUtils.isEmpty(path) || group == null) {
            return;
        }

        AoMessage message = createMessage(ImContentType.Image, group);
        if (message == null) {
            return;
        }

        PicInfo info = new PicInfo();
        info.setLocalFilePath(path);
        message.setPicInfo(info);
        ChatRepository.getInstance().getMessageSender().onMessage(message, needSave);
    }

    public static void sendVoice(String path, AoGroup group, float duration, boolean needSave) {
        if (TextUtils.isEmpty(path) || group == null) {
            return;
        }

        AoMessage message = createMessage(ImContentType.Voice, group);
        if (message == null) {
            return;
        }

        // The key name is built from the current time with an .amr suffix, and the float duration
        // is stored as text, e.g. 3.5f becomes "3.5".
        String name = "audio_" + System.currentTimeMillis() + ".amr";
        AudioInfo info = new AudioInfo();
        info.setLocalFilePath(path);
        info.setKeyHash(name);
        info.setDuration(String.valueOf(duration));
        message.setAudioInfo(info);
        ChatRepository.getInstance().getMessageSender().onMessage(message, needSave);
    }

    public static void sendVideo(String path, AoGroup group, boolean needSave) {
        if (TextUtils.isEmpty(path) || group == null) {
            return;
        }

        AoMessage message = createMessage(ImContentType.Video, group);
        if (message == null) {
            return;
        }

        // The thumbnail target path replaces every "mp4" in the path, not just the extension, so
        // "/mp4/a.mp4" becomes "/jpg/a.jpg". The path returned by extractThumbnail is the one
        // stored.
        String thumb = BitmapDecoder.extractThumbnail(path, path.replace(
                "mp4", "jpg"));
        VideoInfo info = new VideoInfo();
        info.setLocalThumbPath(thumb);
        info.setLocalVideoPath(path);
        message.setVideoInfo(info);

        ChatRepository.getInstance().getMessageSender().onMessage(message, needSave);
    }

    /**
     * Remarks do not go through the message sender. The message is wrapped in a ChatMessage
     * addressed to the sender in debug mode and to the receiver otherwise, tagged with the
     * environment type as dept id, and emitted directly as a "chatevent" socket event. Nothing
     * here stores it locally.
     */
    public static void sendRemarks(RemarksInfo remarks, AoGroup group) {
        if (remarks == null || group == null) {
            return;
        }

        AoMessage message = createMessage(ImContentType.Comment, group);
        if (message == null) {
            return;
        }

        message.setRemarksInfo(remarks);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setToUser(ConfigFacade.isDebugMode() ? message
                .getSender() : message.getRecevier());
        chatMessage.setDeptId(ConfigFacade.getEnvType());
        chatMessage.setContent(message);
        SocketManager.getInstance().sendChatMessageEvent("chatevent",
                chatMessage.toJson());
    }

    /**
     * The web pages below all use the top activity of the stack and do nothing when there is none.
     * The string under "intent_key_for_web_view" selects which page WebViewActivity shows.
     */
    public static void openHelpAndFeedback() {
        Activity activity = ActivityStack.getInstance()
                .getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view",
                    "helpAndFeedback");
            activity.startActivity(intent);
        }
    }

    public static void openRefundProtocol() {
        Activity activity = ActivityStack.getInstance()
                .getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view",
                    "refund_protocol");
            activity.startActivity(intent);
        }
    }

    public static void openUserGuidance() {
        Activity activity = ActivityStack.getInstance()
                .getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view",
                    "userGuidance");
            activity.startActivity(intent);
        }
    }

    /**
     * Same as the other web pages, but also passes the group id under "groupid".
     */
    public static void openComplaint(String groupId) {
        Activity activity = ActivityStack.getInstance()
                .getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view",
                    "complaint");
            intent.putExtra("groupid", groupId);
            activity.startActivity(intent);
        }
    }

    /**
     * 获取下一个消息id
     */
    private static String nextMessageId() {

        // On first use the counter starts from the number of stored AoMessage rows, with no
        // increment. Later calls add one.
        if (sequence.get() == 0) {
            sequence.set(DatabaseManager.getInstance().getDaoSession().getAoMessageDao().count());
        } else {
            sequence.incrementAndGet();
        }

        // Wraps to 1 once past four digits, so the padded suffix below never grows beyond four
        // characters.
        if (sequence.get() > 9999) {
            sequence.set(1);
        }

        // 时间戳 + 用户名后四位 + 四位序号
        String id = UserPrefs.getUserName();
        String temp = System.currentTimeMillis() + "";

        // Appends up to the last four characters of the user name, e.g. "abcdef" adds "cdef" and
        // "abc" adds "abc". An empty name adds nothing.
        if (!TextUtils.isEmpty(id)) {
            if (id.length() > 4) {
                temp = temp + id.substring(id.length() - 4);
            } else {
                temp = temp + id;
            }
        }
        // Zero-pads the counter to four digits. Worked example: counter 12, name "abcdef" and
        // clock t give t + "cdef" + "0012".
        String timeId = String.format(Locale.CHINA, "%04d", sequence.get());

        String messageId = temp + timeId;

        Logger.debugObjects("message", "create messageId==:", messageId);

        return messageId;
    }


    /**
     * Opens the photo picker limited to one photo, with no camera tile, and pre-selects the given
     * paths.
     */
    private static void openPhotoPicker(BaseActivity activity, int requestCode, ArrayList<String> defaultSelected) {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setSelected(defaultSelected)
                .start(activity, requestCode);

    }

    /**
     * Opens the image picker in video mode for a single item, without a camera tile, loading
     * previews through Glide. No permission check is made here.
     */
    public static void pickVideo(BaseActivity activity, int requestCode) {
        com.obnolia.imagepicker.ImagePicker.getInstance()
                .setTitle("视频")
                .showCamera(false)
                .showVideo(true)
                .setMaxCount(1)
                .setImageLoader(new GlideImageLoader())
                .start(activity, requestCode);
    }

    /**
     * 选择图片
     */
    public static void pickPhoto(
            BaseActivity activity, int requestCode, ArrayList<String> defaultSelected) {
        // Camera and both storage permissions must already be granted to open the picker
        // immediately. Otherwise the activity asks with a rationale: a grant opens the picker, a
        // denial shows a toast.
        if (PermissionHelper.hasPermissions(activity, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openPhotoPicker(activity, requestCode, defaultSelected);
        } else {
            activity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, new PermissionListener() {
                @Override
                public void onGetPermission() {
                    openPhotoPicker(activity, requestCode, defaultSelected);
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showPlainToast("拒绝了获取拍照权限");
                }
            });
        }
    }

    /**
     * 拍照
     */
    public static void takePhoto(BaseActivity activity, int requestCode) {
        // Permissions are checked against the application context. This path also needs audio
        // recording, since CameraActivity is started with takeType 0.
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(),
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)) {
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("takeType", 0);
            activity.startActivityForResult(intent, requestCode);
        } else {
            if (activity != null) {
                // Asks with a rationale; on grant it starts the same CameraActivity intent, on
                // denial it shows a toast.
                activity.requestPermission("拍摄需要申请开通系统拍照权限，是否申请开通？", new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
                    @Override
                    public void onGetPermission() {
                        Intent intent = new Intent(activity, CameraActivity.class);
                        intent.putExtra("takeType", 0);
                        activity.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onPermissionDenied() {
                        UIToast.show("拒绝了获取拍照权限");
                    }
                });
            }
        }
    }


    /**
     * 拍照获取成绩
     */
    public static void takePhotoForGrade(BaseActivity activity, int requestCode, ArrayList<String> imageGradeUrls, String imageGradeData) {
        // Same permission flow as takePhoto, but it uses takeType 1. "grade_data" is added only
        // when non-empty, while "image_urls" is always put, even when the list is null.
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(),
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)) {
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("takeType", 1);
            if(!TextUtils.isEmpty(imageGradeData)) {
                intent.putExtra("grade_data", imageGradeData);
            }
            intent.putStringArrayListExtra("image_urls", imageGradeUrls);
            activity.startActivityForResult(intent, requestCode);
        } else {
            if (activity != null) {
                // Grant rebuilds the identical intent inside the callback, so the extras must be
                // kept in step with the branch above.
                activity.requestPermission("拍摄需要申请开通系统拍照权限，是否申请开通？", new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
                    @Override
                    public void onGetPermission() {
                        Intent intent = new Intent(activity, CameraActivity.class);
                        intent.putExtra("takeType", 1);
                        if(!TextUtils.isEmpty(imageGradeData)) {
                            intent.putExtra("grade_data", imageGradeData);
                        }
                        intent.putStringArrayListExtra("image_urls", imageGradeUrls);
                        activity.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onPermissionDenied() {
                        UIToast.show("拒绝了获取拍照权限");
                    }
                });
            }
        }
    }
}

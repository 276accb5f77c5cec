package com.zero.xbzx.module.im.page.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.obnolia.imagepicker.ImagePicker;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.chat.imageloader.GlideImageLoader;
import com.zero.xbzx.module.chat.page.presenter.RepresentActivity;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.usercenter.presenter.ClientServiceActivity;
import com.zero.xbzx.ui.UIToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends text, pictures and videos into a chat through the app's sender (upload, then socket),
 * starts the picker and camera for them, and opens the pages a chat links to from the top
 * activity.
 */
public class MediaSender {

    public static void sendText(String text, AoGroup group, boolean inTest) {
        ChatMessageSender.sendText(text, group, inTest);
    }

    public static void sendImage(String path, AoGroup group, boolean inTest) {
        ChatMessageSender.sendImage(path, group, inTest);
    }

    public static void sendVideo(String path, AoGroup group, boolean inTest) {
        ChatMessageSender.sendVideo(path, group, inTest);
    }

    /**
     * The teacher's question to the student (e.g. whether it is understood) goes out as a text.
     */
    public static void sendAskMessage(String content, AoGroup group) {
        ChatMessageSender.sendText(content, group, false);
    }

    public static void recallMessage(AoMessage message, boolean inTest) {
        ChatMessageSender.withdrawMessage(message, inTest);
    }

    /**
     * Opens the picker for one picture or video; the choice comes back under "selectItems".
     */
    public static void pickMedia(BaseActivity activity, int requestCode) {
        ImagePicker.getInstance()
                .setTitle("图片和视频")
                .showCamera(false)
                .showVideo(true)
                .setMaxCount(1)
                .setImageLoader(new GlideImageLoader())
                .start(activity, requestCode);
    }

    /**
     * Opens the camera for a photo; its path comes back under "take_photo".
     */
    public static void takePhoto(BaseActivity activity, int requestCode) {
        ChatMessageSender.takePhoto(activity, requestCode);
    }

    /**
     * Opens the camera in video mode with the student's pictures to show while recording and the
     * subject code; the video comes back with result code 101 under "video_path".
     */
    public static void recordVideo(BaseActivity activity, int requestCode, List<String> imageUrls, String subjectCode) {
        ChatMessageSender.takePhotoForGrade(activity, requestCode,
                imageUrls == null ? null : new ArrayList<>(imageUrls), subjectCode);
    }

    /**
     * Customer service, to ask about the service time.
     */
    public static void openServiceTime() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, ClientServiceActivity.class));
        }
    }

    /**
     * The teacher's answering rules (FAQ page).
     */
    public static void openRulePage() {
        openWebPage("commonProblem");
    }

    public static void openHelpPage() {
        openWebPage("helpAndFeedback");
    }

    /**
     * The teacher's complaint about the group's question (申诉).
     */
    public static void openGroupDetail(String groupId) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, RepresentActivity.class);
            intent.putExtra("groupId", groupId);
            activity.startActivity(intent);
        }
    }

    /**
     * First action of a chat's bar (as in the other chat screens): help and feedback.
     */
    public static void performPrimaryAction() {
        ChatMessageSender.openHelpAndFeedback();
    }

    /**
     * Second action of a chat's bar (as in the other chat screens): the complaint page.
     */
    public static void performSecondaryAction() {
        openWebPage("complaint");
    }

    /**
     * Request codes of the pickers opened from the top activity, whose onActivityResult gets
     * what was chosen: pictures under "SELECTED_PHOTOS", the camera's photo (result 100,
     * "take_photo") or video (result 101, "video_path"), a file as the result's data Uri.
     */
    public static final int REQUEST_PICK_PHOTO = 1001;
    public static final int REQUEST_CAMERA = 1002;
    public static final int REQUEST_PICK_FILE = 1003;

    /**
     * Opens the camera for a photo on the top activity.
     */
    public static void openCamera() {
        BaseActivity activity = topActivity();
        if (activity != null) {
            takePhoto(activity, REQUEST_CAMERA);
        }
    }

    /**
     * Opens the album on the top activity, for one picture.
     */
    public static void openGallery() {
        BaseActivity activity = topActivity();
        if (activity != null) {
            ChatMessageSender.pickPhoto(activity, REQUEST_PICK_PHOTO, new ArrayList<>());
        }
    }

    /**
     * Opens the camera in video mode on the top activity.
     */
    public static void openVideo() {
        BaseActivity activity = topActivity();
        if (activity != null) {
            recordVideo(activity, REQUEST_CAMERA, null, null);
        }
    }

    /**
     * Opens the system's file chooser on the top activity.
     */
    public static void openFile() {
        BaseActivity activity = topActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_PICK_FILE);
        } catch (ActivityNotFoundException e) {
            UIToast.show("无法打开文件");
        }
    }

    private static BaseActivity topActivity() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    private static void openWebPage(String key) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", key);
            activity.startActivity(intent);
        }
    }
}

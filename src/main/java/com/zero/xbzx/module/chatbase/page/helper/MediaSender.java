package com.zero.xbzx.module.chatbase.page.helper;

import android.content.Intent;
import android.os.Bundle;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.module.chatbase.util.PermissionUtils;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.ChatKeyBoardBase;
import com.zero.xbzx.ui.chatview.takevideo.CameraActivity;

import java.util.ArrayList;

/**
 * Sends text, pictures and videos into the open chat and starts the pickers and the camera for
 * them. Sending goes through the app's message sender (upload, then socket); inTest marks the
 * messages of an ability test.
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

    public static void withdrawMessage(AoMessage message, boolean inTest) {
        ChatMessageSender.withdrawMessage(message, inTest);
    }

    /**
     * Opens the album; the selected paths come back under "SELECTED_PHOTOS".
     */
    public static void pickPhotos(BaseActivity activity, int requestCode, ArrayList<String> selected) {
        ChatMessageSender.pickPhoto(activity, requestCode, selected);
    }

    /**
     * Opens the camera for a photo; its path comes back under "take_photo".
     */
    public static void takePhoto(BaseActivity activity, int requestCode) {
        ChatMessageSender.takePhoto(activity, requestCode);
    }

    /**
     * Opens the camera in video mode (takeType 1) with the given extras (e.g. "image_urls" shown
     * while recording). The video comes back with result code 101 under "video_path". Without the
     * record permissions they are asked for first; onDenied runs if they are refused.
     */
    public static void startRecordVideo(BaseActivity activity, int requestCode, Bundle params, Runnable onDenied) {
        if (activity == null) {
            return;
        }
        if (PermissionUtils.hasRecordPermission()) {
            openVideoCamera(activity, requestCode, params);
            return;
        }
        activity.requestPermission("录制视频需要申请开通相机和录音权限，是否申请开通？", PermissionUtils.RECORD_PERMISSIONS,
                new PermissionListener() {
                    @Override
                    public void onGetPermission() {
                        openVideoCamera(activity, requestCode, params);
                    }

                    @Override
                    public void onPermissionDenied() {
                        if (onDenied != null) {
                            onDenied.run();
                        } else {
                            UIToast.show("拒绝了录制视频权限");
                        }
                    }
                });
    }

    private static void openVideoCamera(BaseActivity activity, int requestCode, Bundle params) {
        Intent intent = new Intent(activity, CameraActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("takeType", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens or closes the function panel (album, camera, video...) of the open chat's input bar.
     */
    public static void switchPanelMode() {
        ChatKeyBoardBase keyboard = ChatSessionManager.getInstance().getKeyboard();
        if (keyboard != null) {
            keyboard.getFuncLayout().toggleFuncView(ChatKeyBoardBase.FUNC_APPS);
        }
    }

    /**
     * A message of the open chat was recalled: the list is read again from the store, where the
     * recall replaced it.
     */
    public static void onMessageRecalled() {
        ChatSessionManager.getInstance().reload();
    }
}

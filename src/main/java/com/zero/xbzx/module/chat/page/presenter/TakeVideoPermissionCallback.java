/*
 * Permission callback for recording a video: once the permissions are granted it calls the
 * activity's takeVideo, and if they are denied it shows a toast.
 */
package com.zero.xbzx.module.chat.page.presenter;

import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.ui.UIToast;

/**
 * Records the video once the camera and microphone permissions are given.
 */
public class TakeVideoPermissionCallback implements PermissionListener {

    private final IMMessageActivity activity;

    public TakeVideoPermissionCallback(IMMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPermission() {
        // The activity does the recording; this callback only decides whether it starts.
        activity.takeVideo();
    }

    @Override
    public void onPermissionDenied() {
        UIToast.show("拒绝了获取拍照权限");
    }
}

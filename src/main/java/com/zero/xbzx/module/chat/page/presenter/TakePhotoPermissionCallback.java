package com.zero.xbzx.module.chat.page.presenter;

import android.content.Intent;

import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.takevideo.CameraActivity;

/**
 * Takes the photo once the camera permissions are given: the camera in photo mode (takeType 0),
 * answering to request 1002 like the photo taken without asking.
 */
public class TakePhotoPermissionCallback implements PermissionListener {

    private final IMMessageActivity activity;

    public TakePhotoPermissionCallback(IMMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPermission() {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("takeType", 0);
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    public void onPermissionDenied() {
        UIToast.show("拒绝了获取拍照权限");
    }
}

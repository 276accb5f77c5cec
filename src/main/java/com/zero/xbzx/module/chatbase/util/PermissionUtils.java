/*
 * Asks PermissionHelper, with the application context, whether the app holds the camera, audio
 * recording and external storage write permissions that recording an explanation video needs.
 */
package com.zero.xbzx.module.chatbase.util;

import android.Manifest;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;

/**
 * 聊天页面用到的权限检查
 */
public class PermissionUtils {

    /**
     * 录制讲解视频需要的权限：相机、录音和存储。
     */
    public static final String[] RECORD_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasRecordPermission() {
        return PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), RECORD_PERMISSIONS);
    }
}

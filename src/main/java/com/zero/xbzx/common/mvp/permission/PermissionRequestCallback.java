/*
 * Interface the caller implements so dispatchPermissionResult can report whether a request was all
 * granted, partly granted or all denied.
 */
package com.zero.xbzx.common.mvp.permission;

import androidx.core.app.ActivityCompat;

import java.util.List;

public interface PermissionRequestCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
    void onPermissionGranted(int requestCode, List<String> grantedPermissions);

    void onPermissionDenied(int requestCode, List<String> deniedPermissions);

    void onPermissionAllGranted();
}

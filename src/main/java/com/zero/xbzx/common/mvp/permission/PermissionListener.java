/*
 * Two-method listener that reports whether a permission was obtained or refused.
 */
package com.zero.xbzx.common.mvp.permission;

public interface PermissionListener {
    void onGetPermission();
    void onPermissionDenied();
}

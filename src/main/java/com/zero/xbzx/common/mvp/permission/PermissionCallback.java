package com.zero.xbzx.common.mvp.permission;

/**
 * The same callbacks as PermissionListener, under the name some screens use; anything that takes
 * a PermissionListener accepts it.
 */
public interface PermissionCallback extends PermissionListener {
}

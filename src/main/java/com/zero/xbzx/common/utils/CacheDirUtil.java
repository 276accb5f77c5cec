package com.zero.xbzx.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Named folders in the app's cache: the external cache when it is mounted, else the internal one.
 * The folder is not created here.
 */
public final class CacheDirUtil {

    private CacheDirUtil() {
    }

    public static File getCacheDir(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        return new File(root, name);
    }
}

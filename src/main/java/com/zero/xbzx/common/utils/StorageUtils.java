package com.zero.xbzx.common.utils;

import android.content.Context;

import java.io.File;

/**
 * App storage locations.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * A file or folder named name in the app's cache: the external cache when it is mounted,
     * otherwise the internal one. Nothing is created.
     */
    public static File getCacheFile(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, name);
    }
}

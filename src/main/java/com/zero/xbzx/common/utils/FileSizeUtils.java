package com.zero.xbzx.common.utils;

import java.io.File;

/**
 * Size of a file or a folder (all files under it) in a chosen unit.
 */
public class FileSizeUtils {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    private FileSizeUtils() {
    }

    /**
     * The size of path in the unit sizeType (SIZETYPE_B ... SIZETYPE_GB, 1024 based), e.g. 3 for
     * megabytes. A missing path has size 0; an unknown type gives bytes.
     */
    public static double getFileSize(String path, int sizeType) {
        if (path == null) {
            return 0;
        }
        return convert(sizeOf(new File(path)), sizeType);
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    private static double convert(long bytes, int sizeType) {
        switch (sizeType) {
            case SIZETYPE_KB:
                return bytes / 1024d;
            case SIZETYPE_MB:
                return bytes / (1024d * 1024d);
            case SIZETYPE_GB:
                return bytes / (1024d * 1024d * 1024d);
            default:
                return bytes;
        }
    }
}

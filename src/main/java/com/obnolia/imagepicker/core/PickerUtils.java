/*
 * Static helpers for the picker: they resolve a storage root and its images and videos subfolders,
 * read the screen size in pixels, and format a video length as mm:ss. The storage root is the
 * app's external files directory when external storage is mounted and that directory is available.
 * Otherwise it falls back to a folder under the internal cache directory.
 */
package com.obnolia.imagepicker.core;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PickerUtils {

    /**
     * Each branch calls mkdirs only when the directory is absent, and returns the absolute path
     * either way.
     */
    public static String getStoragePath(Context context) {
        if (isSdCardMounted()) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                if (!file.exists()) {
                    file.mkdirs();
                }
                return file.getAbsolutePath();
            } else {
                file = new File(context.getCacheDir(), "XBZX");
                if (!file.exists()) {
                    file.mkdirs();
                }
                return file.getAbsolutePath();
            }
        } else {
            File file = new File(context.getCacheDir(), "XBZX");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }
    }

    public static String getImageDir(Context context) {
        return getStoragePath(context) + File.separator + "images";
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return new int[]{outMetrics.widthPixels, outMetrics.heightPixels};
    }

    public static String getVideoDir(Context context) {
        return getStoragePath(context) + File.separator + "videos";
    }

    /*
      * 检测sdcard是否可用
      *
      * @return true为可用，否则为不可用
      */
    private static boolean isSdCardMounted() {
        String sStorageStatus = Environment.getExternalStorageState();
        return sStorageStatus.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 视频时长格式化
     *
     * @param duration 视频时长
     * @return 时间字符串 00:00
     */
    public static String formatDuration(long duration) {
        // Anything under one second, including 0 and negative values, prints as 00:01.
        if (duration < 1000) {
            return "00:01";
        }
        Date date = new Date(duration);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // UTC keeps the device's offset out of the result; without it a +05:30 zone would add 30
        // minutes. Only minutes within the hour are printed, so 75,000 ms gives 01:15 and
        // 3,725,000 ms gives 02:05.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }
}

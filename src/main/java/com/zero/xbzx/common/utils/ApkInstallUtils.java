package com.zero.xbzx.common.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads an update APK through the system DownloadManager (progress in the notification bar)
 * and hands the finished file to the package installer.
 */
public class ApkInstallUtils {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    private ApkInstallUtils() {
    }

    /**
     * Queues the download into the app's external Downloads folder and returns its id, or 0 when
     * the system has no DownloadManager.
     */
    public static long enqueueDownload(Context context, String url, String fileName, String title,
                                       String description) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return 0;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        return manager.enqueue(request);
    }

    /**
     * Stops a queued or running download and deletes what it wrote.
     */
    public static void cancelDownload(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null && downloadId > 0) {
            manager.remove(downloadId);
        }
    }

    /**
     * Opens the installer for a finished download; returns false when the download is unknown,
     * not finished, or no installer can open it.
     */
    public static boolean installDownloadedApk(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = manager == null || downloadId <= 0 ? null : manager.getUriForDownloadedFile(downloadId);
        if (uri == null) {
            ToastUtils.showToast("安装包不存在，请重新下载");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("无法打开安装程序");
            return false;
        }
    }
}

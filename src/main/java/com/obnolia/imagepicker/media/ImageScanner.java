/*
 * Queries MediaStore's external images table once per scan() call and turns each row into an
 * ImageItem. Rows are kept only when their size is positive and their MIME type is one of the five
 * listed, and they come back newest first. Each item gets a millisecond timestamp and a duration
 * of zero. The query and the file checks run on the calling thread and block it, so scan() belongs
 * on a background thread.
 */
package com.obnolia.imagepicker.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obnolia.imagepicker.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the images of external storage from MediaStore, newest first.
 */
public class ImageScanner {

    private static final Uri SCAN_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED
    };

    // 只扫描常见的静态/动态图片格式，跳过空文件
    private static final String SELECTION = MediaStore.Images.Media.SIZE + ">0 AND "
            + MediaStore.Images.Media.MIME_TYPE + " IN (?,?,?,?,?)";

    /**
     * These five values fill the five ? placeholders of SELECTION in order; adding a format needs
     * both a new argument and a new placeholder.
     */
    private static final String[] SELECTION_ARGS = {
            "image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif"
    };

    private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private final Context context;

    public ImageScanner(Context context) {
        // Keeps the application context when one exists, so a scanner created from an Activity
        // does not hold that Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Runs the query synchronously. Rows whose file no longer exists are skipped. An unavailable
     * provider or a query error gives an empty list.
     */
    public ArrayList<ImageItem> scan() {
        ArrayList<ImageItem> images = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(SCAN_URI, PROJECTION, SELECTION, SELECTION_ARGS, ORDER);
            if (cursor == null) {
                return images;
            }
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws when a column is absent, which lands in the catch
                // below; rows already added stay in the returned list.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                // DATE_ADDED is in seconds
                long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)) * 1000L;
                // dateTime was scaled from seconds, e.g. 1700000000 becomes 1700000000000 ms. The
                // duration of 0 marks a still image, though ImageItem.isVideo decides by MIME type
                // alone.
                images.add(new ImageItem(path, name, mimeType, size, dateTime, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Reached on every exit from the try, including a failure part way through the
                // rows, so the cursor is always released.
                cursor.close();
            }
        }
        return images;
    }
}

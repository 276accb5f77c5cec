/*
 * Queries MediaStore's external video table and turns each row into an ImageItem. Rows are kept
 * when their size is positive, with no MIME filter, and they come back newest DATE_ADDED first.
 * Each item carries a millisecond timestamp and the stored duration. The query and the per-row
 * file checks block the calling thread.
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
 * Reads the videos of external storage from MediaStore, newest first, with their durations.
 */
public class VideoScanner {

    private static final Uri SCAN_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION
    };

    // 跳过空文件
    private static final String SELECTION = MediaStore.Video.Media.SIZE + ">0";

    /**
     * Newest first, so when this list is grouped into folders in order, each folder's first item
     * and cover (ImageFolder.getCover) is its newest video.
     */
    private static final String ORDER = MediaStore.Video.Media.DATE_ADDED + " DESC";

    private final Context context;

    public VideoScanner(Context context) {
        // Keeps the application context when one exists, so the scanner does not hold a
        // short-lived Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Runs the query synchronously. Rows whose file no longer exists are skipped. An unavailable
     * provider or a query error gives an empty list.
     */
    public ArrayList<ImageItem> scan() {
        ArrayList<ImageItem> videos = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // SELECTION has no placeholders, so the arguments are null; unlike the image query,
            // every video MIME type is accepted.
            cursor = resolver.query(SCAN_URI, PROJECTION, SELECTION, null, ORDER);
            if (cursor == null) {
                return videos;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "video/*";
                }
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // DATE_ADDED is in seconds, DURATION in milliseconds
                long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000L;
                // Kept as stored, e.g. 90000 for a clip of one minute thirty seconds.
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // dateTime was scaled from seconds, e.g. 1700000000 becomes 1700000000000 ms, the
                // same unit as the image items, so merged lists sort together.
                videos.add(new ImageItem(path, name, mimeType, size, dateTime, duration));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Runs on every exit from the try, including a failure part way through the rows.
                cursor.close();
            }
        }
        return videos;
    }
}

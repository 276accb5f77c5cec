/*
 * Runnable that scans images and then videos, one after the other, on the thread that runs it. It
 * merges both lists through ResultBuilder.buildImagesAndVideos and passes the result to the
 * callback on that same thread.
 */
package com.obnolia.imagepicker.scan;

import android.content.Context;

import com.obnolia.imagepicker.media.ImageLoadCallback;
import com.obnolia.imagepicker.media.ImageScanner;
import com.obnolia.imagepicker.media.ResultBuilder;
import com.obnolia.imagepicker.media.VideoScanner;

import java.util.ArrayList;

public class ImageVideoScanTask implements Runnable {

    private Context context;
    private ImageLoadCallback callback;
    private ImageScanner imageScanner;
    private VideoScanner videoScanner;

    public ImageVideoScanTask(Context context, ImageLoadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.imageScanner = new ImageScanner(context);
        this.videoScanner = new VideoScanner(context);
    }

    @Override
    public void run() {
        ArrayList images = new ArrayList<>();
        ArrayList videos = new ArrayList<>();

        // The callback fires once, only after both scans finish, so a slow video scan delays the
        // image results too; a UI callback must post to the main thread itself.
        if (imageScanner != null) {
            images = imageScanner.scan();
        }
        if (videoScanner != null) {
            videos = videoScanner.scan();
        }
        if (callback != null) {
            callback.onResult(ResultBuilder.buildImagesAndVideos(context,images, videos));
        }
    }
}

/*
 * Runnable that scans videos on the thread that runs it and builds the result with
 * ResultBuilder.buildVideos and the context. It calls the callback once on that same thread, so
 * any view updates there must be posted to the main thread.
 */
package com.obnolia.imagepicker.scan;

import android.content.Context;

import com.obnolia.imagepicker.media.ImageLoadCallback;
import com.obnolia.imagepicker.media.ResultBuilder;
import com.obnolia.imagepicker.media.VideoScanner;

import java.util.ArrayList;

public class VideoScanTask implements Runnable {

    private Context context;
    private ImageLoadCallback callback;
    private VideoScanner videoScanner;

    public VideoScanTask(Context context, ImageLoadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.videoScanner = new VideoScanner(context);
    }

    @Override
    public void run() {
        ArrayList videos = new ArrayList<>();
        if (videoScanner != null) {
            videos = videoScanner.scan();
        }
        if (callback != null) {
            callback.onResult(ResultBuilder.buildVideos(context, videos));
        }
    }
}

/*
 * Runnable that scans images on whatever thread runs it and turns the raw list into a result
 * through ResultBuilder with the context. It hands that result to the callback on the same thread,
 * so a UI callback must switch to the main thread itself.
 */
package com.obnolia.imagepicker.scan;

import android.content.Context;

import com.obnolia.imagepicker.media.ImageLoadCallback;
import com.obnolia.imagepicker.media.ImageScanner;
import com.obnolia.imagepicker.media.ResultBuilder;

import java.util.ArrayList;

public class ImageScanTask implements Runnable {

    private Context context;
    private ImageLoadCallback callback;
    private ImageScanner scanner;

    public ImageScanTask(Context context, ImageLoadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.scanner = new ImageScanner(context);
    }

    @Override
    public void run() {
        ArrayList images = new ArrayList<>();
        if (scanner != null) {
            images = scanner.scan();
        }
        if (callback != null) {
            callback.onResult(ResultBuilder.buildImages(context, images));
        }
    }
}

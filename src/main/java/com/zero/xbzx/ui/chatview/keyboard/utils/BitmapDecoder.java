package com.zero.xbzx.ui.chatview.keyboard.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails for chat media.
 */
public class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Saves the first frame of the video at videoPath as a JPEG at thumbPath and returns
     * thumbPath, or null when no frame can be read or written.
     */
    public static String extractThumbnail(String videoPath, String thumbPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            return null;
        }
        File file = new File(thumbPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumbPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            frame.recycle();
        }
    }
}

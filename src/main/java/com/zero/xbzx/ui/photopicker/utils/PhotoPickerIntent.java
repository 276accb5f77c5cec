package com.zero.xbzx.ui.photopicker.utils;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Each setter stores one extra on the given intent, replacing any earlier value under the same
 * key.
 */
@Deprecated
public class PhotoPickerIntent {

    /**
     * Set the final select photo
     */
    public static void setSelected(Intent intent, ArrayList<String> originalPhotos) {
        intent.putExtra("ORIGINAL_PHOTOS", originalPhotos);
    }

    /**
     * The maximum number of selected photos
     */
    public static void setPhotoCount(Intent intent, int count) {
        intent.putExtra("MAX_COUNT", count);
    }

    /**
     * Whether to display the camera
     */
    public static void setShowCamera(Intent intent, boolean show) {
        intent.putExtra("SHOW_CAMERA", show);
    }

    /**
     * Whether to display gif pictures
     */
    public static void setShowGif(Intent intent, boolean showGif) {
        intent.putExtra("SHOW_GIF", showGif);
    }

    /**
     * Grid display column
     */
    public static void setColumn(Intent intent, int column) {
        // This key is lowercase, unlike the others; the reader must use the same spelling.
        intent.putExtra("column", column);
    }
}

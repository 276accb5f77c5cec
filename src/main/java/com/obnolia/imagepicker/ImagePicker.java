package com.obnolia.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.obnolia.imagepicker.activity.ImagePickerActivity;
import com.obnolia.imagepicker.core.ImageLoader;
import com.obnolia.imagepicker.manager.PickerConfig;

/**
 * Entry point of the picker. Chain the setters, then start(); the picked items come back in
 * onActivityResult as an ArrayList of ImageItem under "selectItems".
 * <p>
 * showCamera and showVideo choose what is scanned: images only (showCamera), videos only
 * (showVideo), or both.
 */
public class ImagePicker {

    private static volatile ImagePicker instance;

    private String title;
    private boolean showCamera;
    private boolean showVideo;
    private int maxCount;
    private ImageLoader imageLoader;

    private ImagePicker() {
        reset();
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Writes the chained settings into PickerConfig and opens the picker for a result. The
     * settings then return to their defaults, so the next chain starts clean.
     */
    public void start(Activity activity, int requestCode) {
        PickerConfig config = PickerConfig.getInstance();
        // the picker screen shows getSavePath as its title and reads isEnableOriginal as "scan videos"
        config.setSavePath(title);
        config.setShowCamera(showCamera);
        config.setEnableOriginal(showVideo);
        config.setSelectMode(maxCount > 1 ? 1 : 0);
        config.setMaxSelectCount(Math.max(1, maxCount));
        if (imageLoader != null) {
            config.setImageLoader(imageLoader);
        }
        reset();
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void reset() {
        title = null;
        showCamera = true;
        showVideo = false;
        maxCount = 1;
        imageLoader = null;
    }
}

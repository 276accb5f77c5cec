package com.obnolia.imagepicker.core;

import com.obnolia.imagepicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the list to preview from the picker to ImagePreActivity without putting it in an Intent,
 * where a large folder could exceed the binder transaction limit.
 */
public class ImageDataHolder {

    private static volatile ImageDataHolder instance;

    private List<ImageItem> images = new ArrayList<>();

    private ImageDataHolder() {
    }

    public static ImageDataHolder getInstance() {
        if (instance == null) {
            synchronized (ImageDataHolder.class) {
                if (instance == null) {
                    instance = new ImageDataHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps a copy, so later changes to the caller's list (a folder switch) do not reach the
     * preview. null is stored as an empty list.
     */
    public void setImages(List<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : new ArrayList<>(images);
    }

    public List<ImageItem> getImages() {
        return images;
    }
}

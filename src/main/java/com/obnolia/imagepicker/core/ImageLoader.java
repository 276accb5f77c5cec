/*
 * Contract for drawing an image path into an ImageView, in the grid or in a preview, and for
 * clearing the loader's memory cache.
 */
package com.obnolia.imagepicker.core;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    //显示图片
    void loadImage(ImageView imageView, String imgPath);

    void loadPreImage(ImageView imageView, String imgPath);

    void clearMemoryCache();
}

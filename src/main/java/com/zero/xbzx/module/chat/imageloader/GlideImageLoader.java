/*
 * Implements the image picker's ImageLoader with Glide. Thumbnails are center-cropped, prefer
 * RGB_565 decoding, show no animation, and use placeholder and error drawables. Previews bypass
 * the memory cache and set only an error drawable.
 */
package com.zero.xbzx.module.chat.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.obnolia.imagepicker.core.ImageLoader;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;

/**
 * ImageLoader backed by Glide; both option sets are built once and reused for every request.
 */
public class GlideImageLoader implements ImageLoader {

    private RequestOptions mOptions;
    private RequestOptions mPreOptions;

    public GlideImageLoader() {
        mOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.icon_image_default)
                .error(R.mipmap.icon_image_error);
        mPreOptions = new RequestOptions()
                .skipMemoryCache(true)
                .error(R.mipmap.icon_image_error);
    }

    @Override
    public void loadImage(ImageView imageView, String path) {
        // Glide.with on the view's context ties the request to that context's lifecycle.
        Glide
                .with(imageView.getContext())
                .load(path)
                .apply(mOptions)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext())
                .load(path)
                .apply(mPreOptions)
                .into(imageView);
    }


    @Override
    public void clearMemoryCache() {
        // Uses the application context, so no view is needed; only Glide's memory cache is
        // cleared, not its disk cache.
        Glide.get(AppContext.getInstance().getContext()).clearMemory();
    }


    
}

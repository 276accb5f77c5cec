package com.zero.xbzx.module.chat.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.obnolia.imagepicker.core.ImageLoader2;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;

/**
 * ImageLoader2 backed by Glide; both option sets are built once and reused for every request.
 */
public class GlideImageLoader implements ImageLoader2 {

    private RequestOptions mOptions;
    private RequestOptions mPreOptions;

    public GlideImageLoader() {
        // Full images decode with PREFER_RGB_565, which uses two bytes per pixel instead of four,
        // at the cost of alpha and colour depth.
        mOptions = new RequestOptions()
                .e()
                .l()
                .q(DecodeFormat.PREFER_RGB_565)
                .a0(R.mipmap.icon_image_default)
                .o(R.mipmap.icon_image_error);
        // Preview options set only j0(true) and the error image, with no decode format.
        mPreOptions = new RequestOptions()
                .j0(true)
                .o(R.mipmap.icon_image_error);
    }

    @Override
    public void loadImage(ImageView imageView, String path) {
        Glide
                .u(imageView.getContext())
                .s(path)
                .c(mOptions)
                .o(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String path) {
        Glide.u(imageView.getContext())
                .s(path)
                .c(mPreOptions)
                .o(imageView);
    }


    @Override
    public void clearMemoryCache() {
        // Uses the application context, not a view's, so the call does not depend on any screen
        // still being alive.
        Glide.d(AppContext.getInstance().getContext()).c();
    }


    
}

package com.zero.xbzx.widget;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zero.xbzx.format.BlurUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image (used for blurred header backgrounds). The bitmap is
 * scaled down by SAMPLING before blurring, which both speeds it up and widens the blur.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.zero.xbzx.widget.BlurTransformation";
    private static final float RADIUS = 25f;
    private static final int SAMPLING = 4;

    private final Context context;

    public BlurTransformation(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        try {
            return BlurUtils.blur(context, toTransform, RADIUS, width, height);
        } catch (RuntimeException e) {
            // RenderScript unavailable: keep the image unblurred rather than failing the load
            return toTransform;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}

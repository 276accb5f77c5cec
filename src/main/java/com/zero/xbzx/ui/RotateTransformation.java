/*
 * Rotates a Glide-loaded bitmap through a Matrix. Glide tells transformations apart and caches
 * their results by the disk-cache key, equals and hashCode. All three are built from the class id
 * and the angle, so each angle gets its own cache entry.
 */
package com.zero.xbzx.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rotates the image clockwise by the given angle in degrees, e.g. a
 * photo taken in portrait whose pixels are stored landscape.
 */
public class RotateTransformation extends BitmapTransformation {

    private static final String ID = "com.zero.xbzx.ui.RotateTransformation";

    private final float rotateAngle;

    public RotateTransformation(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Any multiple of 360, including 0 and -360, returns the input bitmap unchanged.
        if (rotateAngle % 360 == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateAngle);
        // A 90° turn swaps width and height; filter = true smooths the resampled pixels.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the id followed by the angle, e.g. the id plus "90.0".
        messageDigest.update((ID + rotateAngle).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).rotateAngle == rotateAngle;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(rotateAngle);
    }
}

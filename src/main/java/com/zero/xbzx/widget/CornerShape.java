/*
 * transform paints the source through a clamped BitmapShader onto a pooled bitmap of the source's
 * own size, not outWidth/outHeight. The shape is a round rect for ALL, or a path rounded only at
 * the top for TOP. equals, hashCode and updateDiskCacheKey all depend on radius and corner type.
 * Glide therefore keeps separate cached results for each radius/type pair and reuses them for
 * equal ones.
 */
package com.zero.xbzx.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a bitmap: all four, or only the top two. Use it
 * after a crop transformation so the corners fall on the visible edge.
 */
public class CornerShape extends BitmapTransformation {

    public enum CornerType {
        ALL,
        TOP
    }

    private static final String ID = "com.zero.xbzx.widget.CornerShape";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;
    private final CornerType cornerType;

    /**
     * @param radius corner radius in px of the output bitmap
     */
    public CornerShape(float radius, CornerType cornerType) {
        // A negative radius is clamped to 0, giving square corners. A null type falls back to ALL,
        // so cornerType is never null in hashCode or updateDiskCacheKey.
        this.radius = Math.max(0f, radius);
        this.cornerType = cornerType != null ? cornerType : CornerType.ALL;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        // Pixels outside the drawn shape stay transparent, so the bitmap has to report alpha for
        // the cut corners to show through.
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        RectF rect = new RectF(0, 0, width, height);
        if (cornerType == CornerType.TOP) {
            // Values are x/y radius pairs for top-left, top-right, bottom-right and bottom-left in
            // that order. The first four round the top two corners, and the zeros keep the bottom
            // square.
            float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
            Path path = new Path();
            path.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // Detaches the canvas from the result bitmap before it is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerShape)) {
            return false;
        }
        CornerShape other = (CornerShape) o;
        return other.radius == radius && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + Float.floatToIntBits(radius) * 31 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: the 4-byte float radius followed by the 4-byte ordinal. For example, radius
        // 12 with TOP writes the bits of 12f and then 1.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(cornerType.ordinal()).array());
    }
}

package com.jalmemex.libjepgturbo.jepgcompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;

/**
 * Synchronous JPEG compression: decodes the picture (sub-sampled while far too large), turns it
 * upright by its EXIF orientation, scales it to fit the size box and writes it as a JPEG into the
 * target directory.
 */
public class JpegCompressUtil {

    /** JPEG quality of the written file. */
    static final int QUALITY = 80;

    private static final Random RANDOM = new Random();

    /**
     * The box maxWidth x maxHeight is turned to match the picture's orientation, so with 3000 x
     * 2000 a landscape photo fits 3000 x 2000 and a portrait one 2000 x 3000. A bound of 0 or less
     * leaves that side unbounded. Returns the new file; throws IOException when the source cannot
     * be decoded or the file cannot be written.
     */
    public static File compress(Context context, File src, File targetDir, int maxWidth, int maxHeight) throws IOException {
        if (src == null || !src.isFile()) {
            throw new IOException("source file not found: " + src);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + src);
        }
        int degrees = readRotation(src);
        // size of the picture once upright
        boolean quarterTurn = degrees == 90 || degrees == 270;
        int width = quarterTurn ? bounds.outHeight : bounds.outWidth;
        int height = quarterTurn ? bounds.outWidth : bounds.outHeight;

        int boxLong = Math.max(maxWidth, maxHeight);
        int boxShort = Math.min(maxWidth, maxHeight);
        int boxW = width >= height ? boxLong : boxShort;
        int boxH = width >= height ? boxShort : boxLong;
        if (maxWidth <= 0 || maxHeight <= 0) {
            // one side unbounded: keep the given bound on its own axis
            boxW = maxWidth > 0 ? maxWidth : Integer.MAX_VALUE;
            boxH = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE;
        }
        float scale = Math.min(1f, Math.min(boxW / (float) width, boxH / (float) height));
        int targetW = Math.max(1, Math.round(width * scale));
        int targetH = Math.max(1, Math.round(height * scale));

        // sub-sample by powers of two while the decoded picture stays at least as large as the target
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (width / (sample * 2) >= targetW && height / (sample * 2) >= targetH) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (decoded == null) {
            throw new IOException("not a decodable image: " + src);
        }

        Matrix matrix = new Matrix();
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        int decodedW = quarterTurn ? decoded.getHeight() : decoded.getWidth();
        float finalScale = targetW / (float) decodedW;
        if (Math.abs(finalScale - 1f) > 0.001f) {
            matrix.postScale(finalScale, finalScale);
        }
        Bitmap result = matrix.isIdentity() ? decoded
                : Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (result != decoded) {
            decoded.recycle();
        }
        try {
            return write(context, result, targetDir, QUALITY);
        } finally {
            result.recycle();
        }
    }

    /**
     * Writes the bitmap as JPEG into targetDir (the app cache when null), under a fresh name.
     */
    static File write(Context context, Bitmap bitmap, File targetDir, int quality) throws IOException {
        File dir = targetDir != null ? targetDir : new File(context.getCacheDir(), "jpeg_compress");
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, String.format(Locale.US, "IMG_%d_%04d.jpg", System.currentTimeMillis(), RANDOM.nextInt(10000)));
        Bitmap opaque = bitmap;
        if (bitmap.hasAlpha()) {
            // JPEG has no alpha: draw transparent pictures over white instead of black
            opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            opaque.eraseColor(0xFFFFFFFF);
            new android.graphics.Canvas(opaque).drawBitmap(bitmap, 0, 0, null);
        }
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!opaque.compress(Bitmap.CompressFormat.JPEG, quality, stream)) {
                throw new IOException("JPEG encoding failed");
            }
        } finally {
            stream.close();
            if (opaque != bitmap) {
                opaque.recycle();
            }
        }
        return out;
    }

    static int readRotation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}

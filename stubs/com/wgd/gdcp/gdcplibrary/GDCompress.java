// Stand-in for com.wgd.gdcp.gdcplibrary.GDCompress of the GDCompress image library (not served by
// the registry). Creating one compresses the image at path into a JPEG at savePath on a worker
// thread, using android.graphics.Bitmap: the image is turned upright by its EXIF orientation,
// scaled down so its longer side is at most 1920 px, and written at quality 80. The listener is
// told on that worker thread.
package com.wgd.gdcp.gdcplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GDCompress {

    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;
    private static final int ERROR = 1;

    private final Context context;
    private final String path;
    private final String savePath;
    private final GDCompressImageListener listener;

    public GDCompress(Context context, String path, String savePath, GDCompressImageListener listener) {
        this.context = context;
        this.path = path;
        this.savePath = savePath;
        this.listener = listener;
        Thread worker = new Thread(this::compress, "GDCompress");
        worker.setDaemon(true);
        worker.start();
    }

    private void compress() {
        try {
            File source = path == null ? null : new File(path);
            if (source == null || !source.isFile()) {
                listener.OnError(ERROR, "image does not exist: " + path);
                return;
            }
            if (savePath == null) {
                listener.OnError(ERROR, "no save path");
                return;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                listener.OnError(ERROR, "not a readable image: " + path);
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                listener.OnError(ERROR, "cannot decode image: " + path);
                return;
            }
            bitmap = upright(bitmap, rotation(path));
            bitmap = fit(bitmap);
            File target = new File(savePath);
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            boolean written;
            try (OutputStream out = new FileOutputStream(target)) {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            if (!written) {
                listener.OnError(ERROR, "cannot encode JPEG to " + savePath);
                return;
            }
            listener.OnSuccess(savePath);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            listener.OnError(ERROR, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Largest power of two that keeps the decoded longer side at or above MAX_SIDE.
     */
    private static int sampleSize(int width, int height) {
        int longer = Math.max(width, height);
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static int rotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap upright(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static Bitmap fit(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / longer;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}

package com.jalmemex.libjepgturbo.jepgcompress;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous JPEG compressor. Built with with(context), then compress(file, listener): the work
 * runs on a background thread and every callback arrives on the main thread.
 * <p>
 * Unless ignoreSizeLimit(true) is set, a JPEG or PNG already under SIZE_LIMIT bytes that fits the
 * size box is copied as it is instead of being re-encoded. The result is always a new file in the
 * cache directory.
 */
public class JpegCompress {

    /** Files at or below this size (100 KB) are left as they are unless the limit is ignored. */
    public static final long SIZE_LIMIT = 100 * 1024;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "jpeg-compress");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnCompressListener<T> {

        void onStart();

        void onError(String msg);

        void onSuccess(T result);
    }

    private final Context context;
    private final boolean ignoreSizeLimit;
    private final int maxWidth;
    private final int maxHeight;
    private final String cacheDir;

    private JpegCompress(Builder builder) {
        this.context = builder.context;
        this.ignoreSizeLimit = builder.ignoreSizeLimit;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.cacheDir = builder.cacheDir;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void compress(final File file, final OnCompressListener<File> listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File result = null;
                String error = null;
                try {
                    result = compressNow(file);
                } catch (Throwable e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final File done = result;
                final String message = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (done != null) {
                            listener.onSuccess(done);
                        } else {
                            listener.onError(message);
                        }
                    }
                });
            }
        });
    }

    private File compressNow(File file) throws Exception {
        if (file == null || !file.isFile()) {
            throw new IllegalArgumentException("file not found: " + file);
        }
        File dir = TextUtils.isEmpty(cacheDir) ? null : new File(cacheDir);
        if (!ignoreSizeLimit && file.length() <= SIZE_LIMIT && fitsAsIs(file)) {
            // callers may delete the source once they have the result, so it is always a new file
            return copy(file, dir);
        }
        return JpegCompressUtil.compress(context, file, dir, maxWidth, maxHeight);
    }

    private File copy(File file, File dir) throws IOException {
        File target = dir != null ? dir : new File(context.getCacheDir(), "jpeg_compress");
        if (!target.exists() && !target.mkdirs() && !target.isDirectory()) {
            throw new IOException("cannot create " + target);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(target, "IMG_" + System.currentTimeMillis() + "_" + (System.nanoTime() % 10000)
                + (dot >= 0 ? name.substring(dot) : ".jpg"));
        InputStream in = new FileInputStream(file);
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
        return out;
    }

    /**
     * A small JPEG/PNG that is upright and within the box needs no work.
     */
    private boolean fitsAsIs(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        String mime = bounds.outMimeType;
        if (bounds.outWidth <= 0 || mime == null
                || !(mime.equals("image/jpeg") || mime.equals("image/png"))) {
            return false;
        }
        if (JpegCompressUtil.readRotation(file) != 0) {
            return false;
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        int boxLong = Math.max(maxWidth, maxHeight);
        int boxShort = Math.min(maxWidth, maxHeight);
        return (boxLong <= 0 || longSide <= boxLong) && (boxShort <= 0 || shortSide <= boxShort);
    }

    public static class Builder {

        private final Context context;
        private boolean ignoreSizeLimit;
        private int maxWidth;
        private int maxHeight;
        private String cacheDir;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** true: always re-encode, even files under SIZE_LIMIT. */
        public Builder ignoreSizeLimit(boolean ignore) {
            this.ignoreSizeLimit = ignore;
            return this;
        }

        /** Bound of the output's width (0: none); turned with the picture, see JpegCompressUtil. */
        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        /** Directory of the output files; the app cache when not set. */
        public Builder cacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public JpegCompress build() {
            return new JpegCompress(this);
        }
    }
}

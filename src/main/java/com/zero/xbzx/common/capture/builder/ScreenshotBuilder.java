package com.zero.xbzx.common.capture.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zero.xbzx.common.listener.ImageLoadListener;
import com.zero.xbzx.common.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;

/**
 * Builds a screenshot task for one view: the visible part, or with setWholePage(true) the whole
 * scrollable content. start() draws the view on the calling (main) thread, writes the PNG to the
 * save path (when one is set) on a worker thread and then reports on the main thread:
 * onStart, then onBitmapLoaded(bitmap, false) or onError(code, message).
 */
public class ScreenshotBuilder {

    public static final int ERROR_NO_VIEW = 1;
    public static final int ERROR_EMPTY = 2;
    public static final int ERROR_SAVE = 3;

    private final Context context;
    private View view;
    private boolean wholePage;
    private String savePath;
    private ImageLoadListener listener;

    public ScreenshotBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public ScreenshotBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public ScreenshotBuilder setWholePage(boolean wholePage) {
        this.wholePage = wholePage;
        return this;
    }

    public ScreenshotBuilder setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public ScreenshotBuilder setListener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public Task build() {
        return new Task(view, wholePage, savePath, listener);
    }

    /** One screenshot; start() may be called once. */
    public static final class Task {
        private final View view;
        private final boolean wholePage;
        private final String savePath;
        private final ImageLoadListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Task(View view, boolean wholePage, String savePath, ImageLoadListener listener) {
            this.view = view;
            this.wholePage = wholePage;
            this.savePath = savePath;
            this.listener = listener;
        }

        public void start() {
            if (listener != null) {
                listener.onStart();
            }
            if (view == null) {
                fail(ERROR_NO_VIEW, "no view to capture");
                return;
            }
            Bitmap bitmap = wholePage ? captureWholePage(view) : BitmapUtils.loadBitmapFromView(view);
            if (bitmap == null) {
                fail(ERROR_EMPTY, "view has no size");
                return;
            }
            if (savePath == null || savePath.isEmpty()) {
                if (listener != null) {
                    listener.onBitmapLoaded(bitmap, false);
                }
                return;
            }
            new Thread(() -> {
                try {
                    BitmapUtils.saveBitmap(bitmap, new File(savePath));
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onBitmapLoaded(bitmap, false);
                        }
                    });
                } catch (IOException e) {
                    mainHandler.post(() -> fail(ERROR_SAVE, String.valueOf(e.getMessage())));
                }
            }, "screenshot-save").start();
        }

        private void fail(int code, String message) {
            if (listener != null) {
                listener.onError(code, message);
            }
        }

        /**
         * Draws the full content height: the view's own scroll range, or for a container the
         * height its children measure to.
         */
        private static Bitmap captureWholePage(View view) {
            int width = view.getWidth();
            if (width <= 0) {
                return BitmapUtils.loadBitmapFromView(view);
            }
            int height = view.getHeight();
            int range = contentHeight(view);
            if (range > height) {
                height = range;
            }
            if (height <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // Drawn directly, the view lays its content out from the top (callers scroll it to
            // the top first).
            view.draw(canvas);
            return bitmap;
        }

        private static int contentHeight(View view) {
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) {
                View child = ((ViewGroup) view).getChildAt(0);
                return child.getHeight() + view.getPaddingTop() + view.getPaddingBottom();
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return view.getMeasuredHeight();
        }
    }
}

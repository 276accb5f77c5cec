/*
 * Renders the view with the given id under root into a new ARGB_8888 bitmap of its current size.
 * Returns null when no view has that id.
 */
package com.zero.xbzx.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewCapture {

    public static Bitmap captureView(View root, int viewId, View hideView) {
        View v = root.findViewById(viewId);
        if (v == null) {
            return null;
        }
        // hideView is visible only during the draw, and it ends INVISIBLE whatever its state was
        // before.
        if (hideView != null) {
            hideView.setVisibility(View.VISIBLE);
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts by the negative scroll offset, as a parent does, so the bitmap shows the
        // scrolled-to region.
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        if (hideView != null) {
            hideView.setVisibility(View.INVISIBLE);
        }

        return bitmap;
    }
}

/*
 * Keeps a crop rectangle in image coordinates and the matrix that maps it into the owning view,
 * and caches the mapped rectangle in drawRect for drawing. setup must run before draw, getHit or
 * handleMotion, because they use the matrix, crop rectangle and image bounds it stores. The view
 * calls getHit on touch down to learn which edges or the inside were grabbed, then calls
 * handleMotion on each move. handleMotion converts view pixels to image units and either shifts
 * the rectangle or grows it about its centre, clamped to the image and a minimum size. Each change
 * recomputes drawRect and invalidates the owning view.
 */
package com.zero.xbzx.ui.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.TypedValue;
import android.view.View;

/**
 * The crop box over a CropImageView: a rectangle in image coordinates, drawn in view coordinates
 * through the view's matrix, with the area outside it dimmed. It can be moved by dragging its
 * inside and resized by dragging its edges or corners.
 */
public class HighlightView {

    /**
     * Bit flags returned by getHit and passed to handleMotion. Edge flags are ORed onto GROW_NONE,
     * so a hit on the left and top edges gives 1 | 2 | 8 = 11, and only a result of exactly
     * GROW_NONE means no edge.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 1 << 1;
    public static final int GROW_RIGHT_EDGE = 1 << 2;
    public static final int GROW_TOP_EDGE = 1 << 3;
    public static final int GROW_BOTTOM_EDGE = 1 << 4;
    public static final int MOVE = 1 << 5;

    /** Smallest box side, in view pixels. */
    private static final float MIN_SIZE_DP = 40f;
    /**
     * Touch slop around each edge in dp, turned into pixels in the constructor. A point counts as
     * on an edge when it is closer than this.
     */
    private static final float HYSTERESIS_DP = 24f;

    private final View context;
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final float hysteresis;
    private final float minSize;

    /** The box in image coordinates. */
    RectF cropRect;
    /** The image bounds in image coordinates. */
    private Rect imageRect;
    /** The box in view coordinates. */
    Rect drawRect;
    private Matrix matrix;
    private boolean maintainAspectRatio;
    /**
     * Width over height of the box given to setup. Resizing keeps this ratio when
     * maintainAspectRatio is set.
     */
    private float initialAspectRatio;
    private boolean focused;

    public HighlightView(View context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        hysteresis = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HYSTERESIS_DP,
                context.getResources().getDisplayMetrics());
        // minSize is in view pixels: 40 dp at density 2 is 80 px. growBy turns it into image
        // units.
        minSize = MIN_SIZE_DP * density;
        // Semi-transparent black that dims the image outside the box.
        outsidePaint.setColor(0x88000000);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setAntiAlias(true);
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        // The matrix and image bounds are copied, but the crop rectangle is kept as given, so
        // moves and resizes change the caller's RectF.
        this.matrix = new Matrix(m);
        this.cropRect = cropRect;
        this.imageRect = new Rect(imageRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // Height is floored at 1 so an empty box does not divide by zero. A 400x300 box gives
        // 1.33.
        this.initialAspectRatio = cropRect.width() / Math.max(1f, cropRect.height());
        drawRect = computeLayout();
    }

    void setMatrix(Matrix m) {
        this.matrix = new Matrix(m);
        drawRect = computeLayout();
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public boolean hasFocus() {
        return focused;
    }

    /** The box in image pixels, multiplied by scale. */
    public Rect getScaledCropRect(float scale) {
        // Each side is truncated toward zero, so left 101 at scale 0.5 becomes 50.
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        matrix.mapRect(r);
        // Rounds each side to whole view pixels.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    void draw(Canvas canvas) {
        if (drawRect == null) {
            return;
        }
        canvas.save();
        Path path = new Path();
        path.addRect(new RectF(drawRect), Path.Direction.CW);
        // Clipping to everything except the box lets one full-canvas fill dim only the outside.
        // restore drops the clip so the outline is drawn unclipped.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), outsidePaint);
        canvas.restore();
        outlinePaint.setColor(focused ? Color.WHITE : Color.LTGRAY);
        canvas.drawRect(drawRect, outlinePaint);
    }

    /** Which part of the box (edges, inside) the view point (x, y) grabs. */
    int getHit(float x, float y) {
        Rect r = computeLayout();
        int retval = GROW_NONE;
        // An edge counts only when the point also lies within the box's span on the other axis,
        // widened by the slop. A touch far along an edge's extended line therefore hits nothing.
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);
        // With a slop of 48 px and a box from 100 to 300, x = 110 is within 10 px of the left edge
        // and sets GROW_LEFT_EDGE. x = 200 hits no edge and, being inside, becomes MOVE.
        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // MOVE replaces the result only when no edge was hit, so a touch near an edge resizes
        // rather than moves.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /** Applies a drag of (dx, dy) view pixels to the grabbed part. */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == MOVE) {
            // View deltas are scaled to image units by the box's image-to-view size ratio. A box
            // 1000 image px wide drawn 250 px wide turns a 10 px drag into 40.
            moveBy(dx * (cropRect.width() / Math.max(1, r.width())),
                    dy * (cropRect.height() / Math.max(1, r.height())));
            return;
        }
        // Zeroing the axis with no grabbed edge means dragging a side edge changes only the width.
        if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
            dx = 0;
        }
        if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
            dy = 0;
        }
        float xDelta = dx * (cropRect.width() / Math.max(1, r.width()));
        float yDelta = dy * (cropRect.height() / Math.max(1, r.height()));
        // Dragging the left or top edge outward gives a negative delta, and the sign flip turns it
        // into growth. Because growBy insets both sides, a delta of 40 widens the box by 80.
        growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
                (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // Keeps the box inside the image.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        // This second pass pulls the box back left or up past the right or bottom bounds. The
        // first pass handled the left and top bounds.
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        context.invalidate();
    }

    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                // With the ratio locked, a horizontal change sets the vertical one. A vertical
                // drag is used only when there is no horizontal change.
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        // Grows symmetrically about the centre, so both opposite edges move.
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            // Caps growth at the room left, split across both sides. Width 800 in a 1000-wide
            // image with dx 150 becomes dx 100.
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        r.inset(-dx, -dy);
        // Converts the view-pixel minimum to image units. 80 px at 4 image px per view px gives
        // 320.
        float min = minSize * (cropRect.width() / Math.max(1f, computeLayout().width()));
        if (r.width() < min) {
            r.inset(-(min - r.width()) / 2F, 0F);
        }
        if (r.height() < min) {
            r.inset(0F, -(min - r.height()) / 2F);
        }
        // A box that crossed the image bounds is shifted, not shrunk, so it keeps the size just
        // computed.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0F);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }
        cropRect.set(r);
        drawRect = computeLayout();
        context.invalidate();
    }
}

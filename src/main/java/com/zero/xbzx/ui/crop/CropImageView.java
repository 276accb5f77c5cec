/*
 * Displays a bitmap scaled to fit and centred in the view, and draws crop boxes on top that
 * single-finger drags are routed to. setImageRotateBitmapResetBase stores the bitmap and its
 * rotation. updateBaseMatrix runs then, or on a layout change, and builds the image matrix from
 * the rotation, a fit scale and centring. It gives each box the same scale and centring without
 * the rotation, so box rectangles are in rotated-image coordinates. On touch down the first box
 * whose hit test succeeds takes the gesture, each move sends it the step since the last event, and
 * up or cancel releases it.
 */
package com.zero.xbzx.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

/**
 * Shows a RotateBitmap fitted into the view and the crop boxes (HighlightViews) over it; the user
 * moves and resizes a box with one finger.
 */
public class CropImageView extends AppCompatImageView {

    /** Told when the view lets go of a bitmap it was showing. */
    public interface Recycler {
        void recycle(Bitmap bitmap);
    }

    /**
     * Drawn in list order. On touch down, the first box that reports a hit gets the gesture.
     */
    public final ArrayList<HighlightView> highlightViews = new ArrayList<>();

    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the bitmap being shown and its rotation. It starts empty, so the first
     * setImageRotateBitmapResetBase has no old bitmap to hand to the recycler.
     */
    private final RotateBitmap bitmapDisplayed = new RotateBitmap(null, 0);
    private Recycler recycler;
    /**
     * The box being dragged. motionEdge holds the hit flags from getHit, and lastX and lastY hold
     * the previous touch point so each move passes only the new step.
     */
    private HighlightView motionHighlightView;
    private int motionEdge;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        // MATRIX scale type makes the view draw with the matrix set in updateBaseMatrix instead of
        // fitting the image itself.
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        this.recycler = recycler;
    }

    /**
     * Shows the bitmap fitted into the view. resetSupp also drops the crop boxes.
     */
    public void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetSupp) {
        Bitmap old = bitmapDisplayed.getBitmap();
        bitmapDisplayed.setBitmap(bitmap == null ? null : bitmap.getBitmap());
        bitmapDisplayed.setRotation(bitmap == null ? 0 : bitmap.getRotation());
        super.setImageBitmap(bitmapDisplayed.getBitmap());
        // The old bitmap goes to the recycler only when it differs from the new one, so passing
        // the same bitmap again does not release the one still on screen.
        if (old != null && old != bitmapDisplayed.getBitmap() && recycler != null) {
            recycler.recycle(old);
        }
        if (resetSupp) {
            highlightViews.clear();
        }
        // Before the first layout the width is zero and the fit cannot be computed, so onLayout
        // computes it later.
        if (getWidth() > 0) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        if (bitmapDisplayed.getBitmap() != null && getWidth() > 0 && getHeight() > 0) {
            float w = bitmapDisplayed.getWidth();
            float h = bitmapDisplayed.getHeight();
            // The smaller ratio is used so the whole image shows. For example, a 1000x500 rotated
            // image in a 500x500 view gives min(0.5, 1) = 0.5, which is 500x250 with 125 px above
            // and below.
            float scale = Math.min(getWidth() / w, getHeight() / h);
            // The rotation is applied first, so the rotated width and height are what gets scaled
            // and centred.
            baseMatrix.postConcat(bitmapDisplayed.getRotateMatrix());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
        }
        setImageMatrix(baseMatrix);
        for (HighlightView hv : highlightViews) {
            // Boxes get the unrotated matrix because their rectangles are already in rotated-image
            // coordinates.
            hv.setMatrix(getUnrotatedMatrix());
        }
        invalidate();
    }

    /**
     * Maps image coordinates of the rotated image to view coordinates.
     */
    public Matrix getUnrotatedMatrix() {
        Matrix unrotated = new Matrix();
        if (bitmapDisplayed.getBitmap() != null && getWidth() > 0 && getHeight() > 0) {
            float w = bitmapDisplayed.getWidth();
            float h = bitmapDisplayed.getHeight();
            float scale = Math.min(getWidth() / w, getHeight() / h);
            unrotated.postScale(scale, scale);
            unrotated.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
        }
        return unrotated;
    }

    public void add(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }

    /** Removes every crop box. */
    public void remove() {
        highlightViews.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : highlightViews) {
            hv.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (HighlightView hv : highlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != HighlightView.GROW_NONE) {
                        motionEdge = edge;
                        motionHighlightView = hv;
                        lastX = event.getX();
                        lastY = event.getY();
                        hv.setFocus(true);
                        // Stops a scrolling parent from taking the rest of the gesture once a box
                        // is grabbed.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // This leaves only the loop, so no later box is tested once one is
                        // grabbed.
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlightView != null) {
                    // Passes the step since the previous event, not the distance since touch down.
                    motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionHighlightView = null;
                performClick();
                break;
            default:
                break;
        }
        // Consuming every event, including a down that hits no box, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The displayed image's bounds in view coordinates. */
    public RectF getImageBounds() {
        RectF r = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
        // Maps the rotated image's full rectangle through the same scale and centring that the
        // boxes use.
        getUnrotatedMatrix().mapRect(r);
        return r;
    }
}

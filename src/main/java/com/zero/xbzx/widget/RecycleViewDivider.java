/*
 * Draws divider lines or images between RecyclerView items and reserves the room they occupy.
 * getItemOffsets makes a gap next to each child during layout. onDraw then paints into those gaps
 * through drawHorizontal, drawVertical or drawGrid, chosen by orientation. Each drawing method
 * picks a nine-patch, a plain bitmap, a dashed path or a solid line from useDrawable, useNinePatch
 * and the dash settings. They all share one stroke Paint whose width is dividerSize, and drawFirst
 * and drawLast add gaps before the first item and after the last.
 */
package com.zero.xbzx.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Adds a dividerSize gap before the first item or first row in getItemOffsets; no drawing
     * method reads it, so that gap gets no line.
     */
    private boolean drawFirst;
    /**
     * 分割线宽度
     */
    private int dividerSize;
    /**
     * 使用的Drawable图片，0表示系统Divider，非0代表自定义drawable
     */
    private int useDrawable = 0;
    /**
     * 分割线颜色
     */
    private int color = Color.parseColor("#bdbdbd");
    /**
     * 分割线虚线长度
     */
    private int dashLength = 0;
    /**
     * 分割线虚线相位
     */
    private int dashPhase = 0;
    /**
     * 是否使用9.9图
     */
    private Boolean useNinePatch = false;
    /**
     * 是否绘制最后一根分割线
     */
    private boolean drawLast;
    /**
     * 分割线图片
     */
    private Bitmap bitmap;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * nine patch
     */
    private NinePatch ninePatch;
    /**
     * Mode read by getItemOffsets and onDraw: 0 gives horizontal lines below items, 1 vertical
     * lines at item right edges, 2 grid lines, and 3 staggered-grid spacing with nothing drawn;
     * any other value reserves no space and draws nothing.
     */
    private int orientation;

    //有参构造方法
    public RecycleViewDivider(int orientation, int lineColor, int dividerSize, int dashLength, int dashPhase) {
        // Color, size and dash settings are fixed here, since this class has no setters for them;
        // initPaint must run after they are stored because it reads color and dividerSize.
        this.orientation = orientation;
        this.color = lineColor;
        this.dividerSize = dividerSize;
        this.dashLength = dashLength;
        this.dashPhase = dashPhase;
        initPaint();
    }

    /**
     * Orientation 2: each attached child gets a line below unless it is in the last row, and one
     * at its right edge unless it is in the last column. With a layout manager other than the two
     * grid types, totalColum stays 1, every child counts as last-column, and only horizontal lines
     * appear.
     */
    private void drawGrid(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int totalColum = 1;//默认的一列
        //如果是网格布局，需要获取布局管理器的总列数
        if (parent.getLayoutManager() instanceof GridLayoutManager)
            totalColum = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager)
            totalColum = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // isLastRow compares against allCount - 1; e.g. 7 items in 3 columns put the last row
        // where index / 3 == 2.
        int allCount = parent.getAdapter().getItemCount();//总条目数
        if (useDrawable != 0) {
            if (useNinePatch) {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int right = child.getRight();
                    int bottom = child.getBottom();
                    if (!isLastRow(i, allCount, totalColum)) {
                        // Strip from the parent's left edge, x 0, to the child's right edge, one
                        // bitmap height tall, just under the child.
                        Rect rect = new Rect(0, bottom, right, bottom + bitmap.getHeight());
                        ninePatch.draw(canvas, rect);
                    }
                    // In the last row the vertical strip stops at the child's bottom, since no
                    // strip lies below; elsewhere it extends by the bitmap height to cover the
                    // crossing with the horizontal strip.
                    if (isLastRow(i, allCount, totalColum) && !isLastColumn(i, totalColum)) {
                        Rect rect = new Rect(right, child.getTop(), right + bitmap.getWidth(), bottom);
                        ninePatch.draw(canvas, rect);
                    } else if (!isLastColumn(i, totalColum)) {
                        Rect rect = new Rect(right, child.getTop(), right + bitmap.getWidth(), bottom + bitmap.getHeight());
                        ninePatch.draw(canvas, rect);
                    }
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int right = child.getRight();
                    int bottom = child.getBottom();
                    if (!isLastRow(i, allCount, totalColum)) {
                        // The bitmap is drawn at its natural size with its top-left at the child's
                        // bottom-left corner.
                        canvas.drawBitmap(bitmap, child.getLeft(), bottom, paint);
                    }
                    if (!isLastColumn(i, totalColum)) {
                        canvas.drawBitmap(bitmap, right, child.getTop(), paint);
                    }
                }
            }
        } else {
            if (dashLength != 0 || dashPhase != 0) {
                // Pattern is on 0, off 0, then a dashLength dash and a dividerSize space, shifted
                // by dashPhase; e.g. dashLength 10 and dividerSize 4 give 10 px dashes with 4 px
                // spaces. The effect stays set on the shared paint.
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{0, 0, dashLength, dividerSize}, dashPhase);
                paint.setPathEffect(dashPathEffect);

                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // Half of dividerSize centres the stroke, which is dividerSize wide, in the
                    // gap reserved by getItemOffsets: child right 200 with dividerSize 6 puts the
                    // line at x 203, covering 200 to 206.
                    int right = child.getRight() + dividerSize / 2;

                    int bottom = child.getBottom() + dividerSize / 2;

                    if (!isLastRow(i, allCount, totalColum)) {
                        Path p = new Path();
                        // Starts at the parent's left edge, x 0, not at the child's left edge.
                        p.moveTo(0, bottom);
                        p.lineTo(right, bottom);
                        canvas.drawPath(p, paint);
                    }

                    // Both branches draw the same child-height dash; only the last-column test
                    // decides whether one is drawn.
                    if (isLastRow(i, allCount, totalColum) && !isLastColumn(i, totalColum)) {
                        Path p = new Path();
                        p.moveTo(right, child.getTop());
                        p.lineTo(right, child.getBottom());
                        canvas.drawPath(p, paint);
                    } else if (!isLastColumn(i, totalColum)) {
                        Path p = new Path();
                        p.moveTo(right, child.getTop());
                        p.lineTo(right, child.getBottom());
                        canvas.drawPath(p, paint);
                    }
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int right = child.getRight() + dividerSize / 2;

                    int bottom = child.getBottom() + dividerSize / 2;

                    if (!isLastRow(i, allCount, totalColum)) {
                        // Runs dividerSize past the child's right edge so the line also spans the
                        // column gap beside it.
                        canvas.drawLine(child.getLeft(), bottom, child.getRight() + dividerSize, bottom, paint);
                    }

                    // In the last row the vertical line stops at the child's bottom; in other rows
                    // it reaches bottom, the centre of the horizontal gap, so the two lines meet.
                    if (isLastRow(i, allCount, totalColum) && !isLastColumn(i, totalColum)) {
                        canvas.drawLine(right, child.getTop(), right, child.getBottom(), paint);
                    } else if (!isLastColumn(i, totalColum)) {
                        canvas.drawLine(right, child.getTop(), right, bottom, paint);
                    }
                }
            }
        }

    }

    /**
     * Row-major test: pos is in the last row when its row, pos / column, equals the row of the
     * last index amount - 1. E.g. amount 7, column 3: index 6 is in row 2, so only pos 6
     * qualifies; with amount 6, pos 3 to 5 do. column must be nonzero.
     */
    private boolean isLastRow(int pos, int amount, int column) {
        amount -= 1;
        return pos / column == amount / column;
    }

    /**
     * True for every column-th position, e.g. pos 2, 5 and 8 with 3 columns; each item is counted
     * as one span.
     */
    private boolean isLastColumn(int pos, int column) {
        return (pos + 1) % column == 0;
    }

    /**
     * Orientation 0: a horizontal line under each attached child, spanning the parent's full
     * width, with the same four ways of drawing as drawGrid.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        if (useDrawable != 0) {
            if (useNinePatch) {
                // When drawLast is false the last attached child is left out of the loop; with no
                // children childCount becomes -1 and the loop does not run.
                if (!drawLast) childCount -= 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int bottom = child.getBottom();

                    // The nine-patch is stretched across the parent's full width and is one bitmap
                    // height tall.
                    Rect rect = new Rect(0, bottom, parent.getWidth(), bottom + bitmap.getHeight());

                    ninePatch.draw(canvas, rect);
                }
            } else {
                if (!drawLast) childCount -= 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int bottom = child.getBottom();
                    canvas.drawBitmap(bitmap, 0, bottom, paint);
                }
            }
        } else {
            if (dashLength != 0 || dashPhase != 0) {
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{0, 0, dashLength, dividerSize}, dashPhase);
                paint.setPathEffect(dashPathEffect);
                if (!drawLast) childCount -= 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // Centres the dividerSize-wide stroke in the bottom gap reserved by
                    // getItemOffsets.
                    int bottom = child.getBottom() + dividerSize / 2;

                    Path p = new Path();
                    p.moveTo(0, bottom);
                    p.lineTo(parent.getWidth(), bottom);
                    canvas.drawPath(p, paint);
                }
            } else {
                if (!drawLast) childCount -= 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int bottom = child.getBottom() + dividerSize / 2;

                    canvas.drawLine(0, bottom, parent.getWidth(), bottom, paint);
                }
            }
        }
    }

    /**
     * Orientation 1: a full-height vertical line at each attached child's right edge, with the
     * same drawLast rule and the same four ways of drawing.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        if (useDrawable != 0) {
            if (useNinePatch) {
                if (!drawLast) childCount -= 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int right = child.getRight();

                    // Strip as tall as the parent and one bitmap width wide, at the child's right
                    // edge.
                    Rect rect = new Rect(right, 0, right + bitmap.getWidth(), parent.getHeight());

                    ninePatch.draw(canvas, rect);
                }
            } else {
                if (!drawLast) childCount -= 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int right = child.getRight();
                    canvas.drawBitmap(bitmap, right, 0, paint);
                }
            }
        } else {
            if (dashLength != 0 || dashPhase != 0) {
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{0, 0, dashLength, dividerSize}, dashPhase);
                paint.setPathEffect(dashPathEffect);
                if (!drawLast) childCount -= 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int right = child.getRight() + dividerSize / 2;

                    Path p = new Path();
                    p.moveTo(right, 0);
                    p.lineTo(right, parent.getHeight());
                    canvas.drawPath(p, paint);
                }
            } else {
                if (!drawLast) childCount -= 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int right = child.getRight() + dividerSize / 2;

                    canvas.drawLine(right, 0, right, parent.getHeight(), paint);
                }
            }
        }
    }

    /**
     * STROKE style with width dividerSize makes drawLine and drawPath paint a band exactly as
     * thick as the gap getItemOffsets reserves.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dividerSize);
    }

    public void setDrawFirst(boolean drawFirst) {
        this.drawFirst = drawFirst;
    }

    public void setDrawLast(boolean drawLast) {
        this.drawLast = drawLast;
    }

    /**
     * Reserves the gaps the draw methods paint into; the two must agree on which items get a gap,
     * or lines land over item content.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            // 最后一条不画
            if (parent.getChildPosition(view) != parent.getAdapter().getItemCount() - 1) {
                // Every item except the last gets a bottom gap, the bitmap height or dividerSize;
                // the item at adapter position 0 also gets a top gap when drawFirst is set.
                if (useDrawable != 0)
                    outRect.set(0, 0, 0, bitmap.getHeight());
                else
                    outRect.set(0, 0, 0, dividerSize);
                if ((drawFirst) && (parent.getChildAdapterPosition(view) == 0))
                    outRect.top = dividerSize;
            } else {
                // The last item gets a top gap only when it is also the only item, and a bottom
                // gap only when drawLast is set.
                if ((drawFirst) && parent.getAdapter().getItemCount() == 1 && (parent.getChildPosition(view) == 0))
                    outRect.top = dividerSize;
                if (drawLast) outRect.bottom = dividerSize;
            }
        } else if (orientation == 1) {
            // Same rules as orientation 0, moved to the right and left sides.
            if (parent.getChildPosition(view) != parent.getAdapter().getItemCount() - 1) {
                if (useDrawable != 0) {
                    outRect.set(0, 0, bitmap.getWidth(), 0);
                } else
                    outRect.set(0, 0, dividerSize, 0);
                if ((drawFirst) && (parent.getChildAdapterPosition(view) == 0))
                    outRect.left = dividerSize;
            } else {
                if ((drawFirst) && parent.getAdapter().getItemCount() == 1 && (parent.getChildPosition(view) == 0))
                    outRect.left = dividerSize;
                if (drawLast) outRect.right = dividerSize;
            }
        } else if (orientation == 2) {
            int totalColumn = 1;

            //如果是网格布局，需要获取布局管理器的总列数
            if (parent.getLayoutManager() instanceof GridLayoutManager)
                totalColumn = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager)
                totalColumn = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int allCount = parent.getAdapter().getItemCount();//总条目数
            // Drawable case: a right gap of bitmap width unless in the last column, and a bottom
            // gap of bitmap height unless in the last row.
            if (useDrawable != 0) {
                if (isLastRow(parent.getChildPosition(view), allCount, totalColumn)
                        && isLastColumn(parent.getChildPosition(view), totalColumn)) {
                    // 如果是最后一行的最后一列，则不需要绘制右边和底部
                    outRect.set(0, 0, 0, 0);
                } else if (isLastRow(parent.getChildPosition(view), allCount, totalColumn)) {
                    // 如果是最后一行，则不需要绘制底部
                    outRect.set(0, 0, bitmap.getWidth(), 0);
                } else if (((parent.getChildPosition(view) + 1) % totalColumn) == 0) {
                    // 如果是最后一列，则不需要绘制右边
                    outRect.set(0, 0, 0, bitmap.getHeight());
                } else {
                    // 如果不是最后一列和最后一行，则绘制右边和底部
                    outRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            } else {
                boolean isLastRow = isLastRow(parent.getChildPosition(view), allCount, totalColumn);
                // Splits the column gaps so all cells keep equal width: dividerSize 9 and 3
                // columns give w 6 and a step of 3, so columns get left/right 0/6, 3/3 and 6/0,
                // and neighbours add up to 9.
                int w = (dividerSize * (totalColumn - 1)) / totalColumn;
                int left = (parent.getChildPosition(view) % totalColumn) * (dividerSize - w);
                // Only the first row gets a top gap, and only with drawFirst; views without an
                // adapter position get none.
                int top = ((drawFirst) && parent.getChildAdapterPosition(view) != RecyclerView.NO_POSITION
                        && parent.getChildAdapterPosition(view) < totalColumn) ? dividerSize : 0;
                int right = w - left;
                // Every row gets a bottom gap except the last, and with drawFirst set the last row
                // gets one too.
                int bottom = !isLastRow || drawFirst ? dividerSize : 0;
                outRect.set(left, top, right, bottom);
            }

        } else if (orientation == 3) {
            int half = dividerSize / 2;
            int totalColumn = 1;
            // Only StaggeredGridLayoutManager sets the column count here; with any other manager
            // totalColumn stays 1 and the method returns after setting the top and bottom gaps.
            if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager)
                totalColumn = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            if ((drawFirst) && parent.getChildAdapterPosition(view) != RecyclerView.NO_POSITION
                    && parent.getChildAdapterPosition(view) < totalColumn)
                outRect.top = dividerSize;
            // 如果是最后一行，则不需要绘制底部
            int allCount = parent.getAdapter().getItemCount();
            // Bottom gap is 0 only for the last row when drawFirst is off.
            if (isLastRow(parent.getChildPosition(view), allCount, totalColumn) && !drawFirst)
                outRect.bottom = 0;
            else
                outRect.bottom = dividerSize;

            if (totalColumn == 1)
                return;
            // Reverses the span index so it runs from totalColumn at the first column down to 1 at
            // the last.
            int spanIndex = totalColumn - (parent.getLayoutManager() instanceof StaggeredGridLayoutManager ?
                    ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() :
                    ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex());
            // With 3 columns, spans 0, 1 and 2 map to 3, 2 and 1: the first column gets a right
            // half-gap, the middle both halves, and the last a left half-gap, so neighbours share
            // one dividerSize gap.
            if (spanIndex == totalColumn) {
                outRect.right = half;
            } else if (spanIndex == 1) {
                outRect.left = half;
            } else {
                outRect.left = half;
                outRect.right = half;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Reapplies color to the shared paint each pass before dispatching; orientation 3 only
        // sets offsets and draws nothing.
        paint.setColor(color);
        if (orientation == 0) {
            drawHorizontal(c, parent);
        } else if (orientation == 1) {
            drawVertical(c, parent);
        } else if (orientation == 2) {
            drawGrid(c, parent);
        }
    }
}

/*
 * Lets the user drag any child around inside this layout with ViewDragHelper and, on release,
 * animates it to a clamped position that may dock to a screen edge. The helper intercepts and
 * processes touches. onViewReleased computes leftPos and topPos, settleCapturedViewAt starts the
 * animation, and computeScroll keeps invalidating until settling ends. Once a release has stored a
 * position, onLayout stops running the FrameLayout pass, so children are not pulled back to their
 * laid-out positions. The docking side and the visible share come from the direction and
 * showPercent attributes.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.zero.xbzx.R;

/**
 * 能拖动并能固定在边界的FrameLayout.使用方法：
 * <pre>
 *     &lt;com.zero.xbzx.widget.DraggableFrameLayout
 *         android:layout_width="40dp"
 *         android:layout_height="40dp"
 *         android:background="@drawable/bg_oval"
 *         app:direction="right"
 *         app:showPercent="0.3">
 *
 *         &lt;--把需要能拖动的view放到里面->
 *         &lt;TextView
 *             android:layout_width="match_parent"
 *             android:layout_height="match_parent"
 *             android:gravity="center"
 *             android:text="离线缓存"
 *             android:textAlignment="center"
 *             android:textColor="#fff"/>
 *         &lt;/com.zero.xbzx.widget.DraggableFrameLayout>
 * </pre>
 */
public class DraggableFrameLayout extends FrameLayout {

    /**
     * Created in the constructor after the attributes are read; all touch, scroll and release
     * handling goes through it.
     */
    private ViewDragHelper dragHelper;

    /**
     * 停靠方向:默认为保持在屏幕原地不动
     */
    private int direction = 0;

    /**
     * Full display width in pixels, read once at construction. The docking math uses it rather
     * than this layout's own width, so docked positions match the screen edges only when this
     * layout starts at the screen's left edge and spans its width.
     */
    private int screenWidth;

    /**
     * 显示比例：停靠时 view 露出的比例，默认为 1，即完全显示。
     */
    private float showPercent = 1.0f;

    /**
     * 最后一次拖动停留的位置
     */
    private int leftPos = -1, topPos = -1;

    public DraggableFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public DraggableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DraggableFrameLayout);
        // 0 keeps the release position, 1 docks left, 2 docks right and 3 docks to whichever side
        // is nearer; any other value behaves like 0 because the switch has no case for it.
        direction = typedArray.getInt(R.styleable.DraggableFrameLayout_direction, 0);
        // Fraction of the child that stays on screen when docked; 1.0 keeps it fully visible.
        showPercent = typedArray.getFloat(R.styleable.DraggableFrameLayout_showPercent, 1.0f);
        typedArray.recycle();

        initDragHelper();
    }

    private void initDragHelper() {
        screenWidth = getScreenWidth(getContext());
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View view, int i) {
                // 捕获任意被拖动的子 view
                return true;
            }

            @Override
            public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // 处理水平方向上的移动，此处返回left，表示随手指移动，并可以移动到父布局的最大横边界处
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // 处理垂直方向上的移动，此处返回top，表示随手指移动，并可以移动到父布局的最大竖边界处
                return top;
            }

            /**
             * 返回 child view 水平方向可拖动的最大值
             */
            @Override
            public int getViewHorizontalDragRange(View child) {
                // ViewDragHelper uses this range when checking drag slop for touches it may
                // capture; a child as wide as this layout gives 0.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);

                int childWidth = releasedChild.getWidth();
                int childHeight = releasedChild.getHeight();
                int childLeft = releasedChild.getLeft();
                int childTop = releasedChild.getTop();
                // Positions from dragging past the top or left edge are first raised to 0. The
                // next two checks then pull back any overflow at the bottom and right, so without
                // docking a child that fits settles fully inside.
                topPos = childTop < 0 ? 0 : childTop;
                leftPos = childLeft < 0 ? 0 : childLeft;

                // 保证 view 不超出父布局边界
                if (topPos + childHeight > getHeight()) {
                    // E.g. height 800, child 100, released at top 750: 750 + 100 > 800, so topPos
                    // becomes 700.
                    topPos = getHeight() - childHeight;
                }

                if (leftPos + childWidth > getWidth()) {
                    leftPos = getWidth() - childWidth;
                }

                // Docking only replaces leftPos; topPos keeps the clamped vertical position in
                // every case.
                switch (direction) {
                    // With childWidth 100 and showPercent 0.3, leftPos = -(int)(100 * 0.7) = -70,
                    // leaving 30 px visible at the left edge.
                    case 1:
                        // 将 view 的 (1 - showPercent) 部分移到屏幕左侧外
                        leftPos = -(int) (childWidth * (1.0f - showPercent));
                        break;
                    case 2:
                        // With screenWidth 1080, childWidth 100 and showPercent 0.3, leftPos =
                        // 1080 - 30 = 1050, so 30 px show at the right edge.
                        leftPos = screenWidth - (int) (childWidth * showPercent);
                        break;
                    case 3:
                        leftPos = -(int) (childWidth * (1.0f - showPercent));
                        // Compares the child's centre at release, before clamping, with the screen
                        // centre. On a 1080 px screen, childLeft 600 and width 100 give 650 > 540,
                        // so the child docks right; otherwise the left value set just above stays.
                        if (childLeft + childWidth / 2 > screenWidth / 2) {
                            leftPos = screenWidth - (int) (childWidth * showPercent);
                        }
                        break;
                }

                // 在拖动释放后，基于释放的位置，指定view在滑动后停留在哪个位置。
                dragHelper.settleCapturedViewAt(leftPos, topPos);

                // 请求重新绘制，执行 computeScroll
                invalidate();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both positions stay -1 until the first release, so the normal FrameLayout pass runs
        // before any drag. Afterwards the pass is skipped and children keep the offsets the helper
        // gave them, which a fresh layout pass would otherwise reset.
        if (leftPos == -1 && topPos == -1) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * 重写computeScroll方法,在其中调用ViewDragHelper的continueSettling方法,使view可以在释放手指后可以自动移动到指定位置
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        // continueSettling advances the settle animation one step and returns true while the child
        // is still moving. invalidate schedules the next draw, which calls computeScroll again
        // until continueSettling returns false.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * 判断是否拦截事件交给ViewDragHelper处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Hands gesture detection to the helper; it returns true once a drag on a child has begun,
        // which takes the rest of the gesture away from the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the helper, but the return value says whether the touch is over a
        // child. A DOWN on empty space returns false, so the rest of that gesture is not delivered
        // here.
        dragHelper.processTouchEvent(event);
        return isTouchOnChild(event);
    }

    private boolean isTouchOnChild(MotionEvent event) {
        // 在触摸位置时，判断是否在子view上。
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // getX and getY include translation, so the bounds match where the child is drawn; the
            // touch point is compared in this layout's coordinates.
            rect.set((int) child.getX(), (int) child.getY(), (int) child.getX() + child.getWidth(), (int) child.getY() + child.getHeight());
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取屏幕的宽
     */
    public int getScreenWidth(Context context) {
        // Reads the default display's width in pixels through WindowManager; initDragHelper calls
        // it once.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}

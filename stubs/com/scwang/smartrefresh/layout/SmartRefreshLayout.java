// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout of SmartRefreshLayout 1.x
// (com.scwang.smartrefresh:SmartRefreshLayout, not served by the registry): a ViewGroup around one
// content child with a header above it (pull down to refresh) and a footer below it (pull up, or
// scroll to the end, to load more). The app's listeners are fired and the finish calls end the states.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike this stub, the real SmartRefreshLayout also implements the nested-scrolling parent and
 * child interfaces. This stub takes no part in nested scrolling: it starts a pull only from its
 * own touch events, after asking the content and each parent view whether they can still scroll
 * that way.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Finger movement is halved while pulling. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    protected View mContent;
    protected RefreshHeader mHeader;
    protected RefreshFooter mFooter;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    protected boolean mNoMoreData = false;
    protected boolean mRefreshing = false;
    protected boolean mLoading = false;

    /** Current pull offset: above 0 shows the header, below 0 shows the footer. */
    protected float mOffset;
    private long mLastOpenTime;
    /** Bumped whenever a state opens, so a stale delayed finish does nothing. */
    private int mGeneration;

    private final int mTouchSlop;
    private float mTouchStart;
    /** 1 while pulling the header, -1 while pulling the footer, 0 otherwise. */
    private int mDragging;
    private ValueAnimator mAnimator;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = this::checkAutoLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    /** The horizontal variant pulls sideways; this one pulls up and down. */
    protected boolean isHorizontal() {
        return false;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ---------------------------------------------------------------- children

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(mHeader != null && child == mHeader.getView())
                        && !(mFooter != null && child == mFooter.getView())) {
                    mContent = child;
                    break;
                }
            }
        }
        if (mHeader == null) {
            setRefreshHeader(sHeaderCreator != null
                    ? sHeaderCreator.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext()));
        }
        if (mFooter == null) {
            setRefreshFooter(sFooterCreator != null
                    ? sFooterCreator.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext()));
        }
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null && mHeader.getView().getParent() == this) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        if (header != null) {
            View view = detach(header.getView());
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null && mFooter.getView().getParent() == this) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        if (footer != null) {
            View view = detach(footer.getView());
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.setNoMoreData(mNoMoreData);
        }
        return this;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    // ---------------------------------------------------------------- measure / layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            width = mContent.getMeasuredWidth();
            height = mContent.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (mContent != null && mContent.getVisibility() != GONE) {
            // The content fills the layout whatever it asked for.
            mContent.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent || child.getVisibility() == GONE) {
                continue;
            }
            if (isHorizontal()) {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        View header = mHeader != null ? mHeader.getView() : null;
        View footer = mFooter != null ? mFooter.getView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == header) {
                // Placed just outside the top (or left) edge; the pull offset brings it in.
                if (isHorizontal()) {
                    child.layout(left - w, top, left, top + h);
                } else {
                    child.layout(left, top - h, left + w, top);
                }
            } else if (child == footer) {
                if (isHorizontal()) {
                    child.layout(right, top, right + w, top + h);
                } else {
                    child.layout(left, bottom, left + w, bottom + h);
                }
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    private int headerSize() {
        View v = mHeader != null ? mHeader.getView() : null;
        return v == null ? 0 : (isHorizontal() ? v.getMeasuredWidth() : v.getMeasuredHeight());
    }

    private int footerSize() {
        View v = mFooter != null ? mFooter.getView() : null;
        return v == null ? 0 : (isHorizontal() ? v.getMeasuredWidth() : v.getMeasuredHeight());
    }

    /**
     * Whether the content can still scroll towards direction (-1 start, 1 end): the content itself or, when it
     * is a group around the list (a list and its empty view), a view shown in it.
     */
    private boolean canContentScroll(int direction) {
        return mContent != null && canScroll(mContent, direction) != null;
    }

    /** The view that can scroll towards direction: view itself or one shown in it, or null. */
    private View canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        if (isHorizontal() ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View scrolling = canScroll(((ViewGroup) view).getChildAt(i), direction);
                if (scrolling != null) {
                    return scrolling;
                }
            }
        }
        return null;
    }

    /** Whether a scrolling view holding this layout (a page that scrolls) can still scroll towards direction. */
    private boolean canParentScroll(int direction) {
        for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
            View v = (View) p;
            if (isHorizontal() ? v.canScrollHorizontally(direction) : v.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    private void moveSpinner(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isHorizontal()) {
                child.setTranslationX(offset);
            } else {
                child.setTranslationY(offset);
            }
        }
        if (offset > 0 && !mRefreshing && mHeader != null && headerSize() > 0) {
            mHeader.onPulling(offset / headerSize());
        } else if (offset < 0 && !mLoading && mFooter != null && footerSize() > 0) {
            mFooter.onPulling(-offset / footerSize());
        }
    }

    private void animateSpinner(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(a -> moveSpinner((Float) a.getAnimatedValue()));
        mAnimator.start();
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (mContent == null || !isEnabled()) {
            return super.dispatchTouchEvent(e);
        }
        float pos = isHorizontal() ? e.getX() : e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStart = pos;
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0 && !mRefreshing && !mLoading) {
                    float delta = pos - mTouchStart;
                    // As the real layout hands a scroll to the page around it first, a pull starts once
                    // neither the content nor that page can scroll further that way.
                    if (delta > mTouchSlop && mEnableRefresh && !canContentScroll(-1) && !canParentScroll(-1)) {
                        mDragging = 1;
                    } else if (delta < -mTouchSlop && mEnableLoadMore && !canContentScroll(1) && !canParentScroll(1)) {
                        mDragging = -1;
                    }
                    if (mDragging != 0) {
                        // From here on the gesture belongs to this layout, not the content nor a page
                        // scrolling around it.
                        mTouchStart = pos;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (mAnimator != null) {
                            mAnimator.cancel();
                        }
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging != 0) {
                    // The pull follows the finger at a fixed half rate, with no upper limit. The
                    // real layout damps the pull, so it grows ever more slowly once it passes the
                    // header or footer height, up to a maximum drag rate.
                    float offset = (pos - mTouchStart) * DRAG_RATE;
                    moveSpinner(mDragging > 0 ? Math.max(0f, offset) : Math.min(0f, offset));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    int direction = mDragging;
                    mDragging = 0;
                    onReleased(direction);
                    return true;
                }
                break;
            default:
                break;
        }
        // A finger-down that nothing in the content takes (an empty list's hint) is taken here, so the
        // moves of a pull still come to this layout.
        return super.dispatchTouchEvent(e) || e.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    private void onReleased(int direction) {
        if (direction > 0 && headerSize() > 0 && mOffset >= headerSize()) {
            startRefresh();
        } else if (direction < 0 && !mNoMoreData && footerSize() > 0 && -mOffset >= footerSize()) {
            startLoadMore();
        } else {
            animateSpinner(0);
        }
    }

    /** Starts loading by itself once the content has been scrolled to its end. */
    private void checkAutoLoadMore() {
        if (mContent == null || mRefreshing || mLoading || mNoMoreData || !mEnableLoadMore
                || mLoadMoreListener == null || mDragging != 0) {
            return;
        }
        // The real layout has a setEnableAutoLoadMore switch for this automatic loading. This stub
        // has no such switch: whenever load-more is enabled and a listener is set, reaching the
        // end always starts loading. The check also requires that the content can scroll back, so
        // content too short to scroll never loads by itself here.
        if (!canContentScroll(1) && canContentScroll(-1)) {
            startLoadMore();
        }
    }

    // ---------------------------------------------------------------- states

    private void startRefresh() {
        mRefreshing = true;
        mGeneration++;
        mLastOpenTime = SystemClock.uptimeMillis();
        if (mHeader != null) {
            mHeader.onRefreshing();
        }
        animateSpinner(headerSize());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mLoading = true;
        mGeneration++;
        mLastOpenTime = SystemClock.uptimeMillis();
        if (mFooter != null) {
            mFooter.onLoading();
        }
        animateSpinner(-footerSize());
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private int defaultFinishDelay() {
        long open = SystemClock.uptimeMillis() - mLastOpenTime;
        return (int) Math.min(Math.max(0, 300 - open), 300);
    }

    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading || !mEnableRefresh) {
            return false;
        }
        // Posted, so a listener set right after this call is the one fired, and the header has
        // been measured by the time it opens.
        post(() -> {
            if (!mRefreshing && !mLoading && mEnableRefresh) {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(defaultFinishDelay(), true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(success ? defaultFinishDelay() : 0, success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        final int generation = mGeneration;
        postDelayed(() -> {
            if (!mRefreshing || generation != mGeneration) {
                return;
            }
            int shown = mHeader != null ? mHeader.onFinish(this, success) : 0;
            postDelayed(() -> {
                if (!mRefreshing || generation != mGeneration) {
                    return;
                }
                mRefreshing = false;
                animateSpinner(0);
            }, Math.max(0, shown));
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(defaultFinishDelay(), true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(success ? defaultFinishDelay() : 0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        final int generation = mGeneration;
        postDelayed(() -> {
            if (!mLoading || generation != mGeneration) {
                if (noMoreData) {
                    setNoMoreData(true);
                }
                return;
            }
            if (noMoreData) {
                setNoMoreData(true);
            }
            int shown = mFooter != null ? mFooter.onFinish(this, success) : 0;
            postDelayed(() -> {
                if (!mLoading || generation != mGeneration) {
                    return;
                }
                mLoading = false;
                // The rows just loaded sit under the footer: scroll them into view as it closes.
                int distance = (int) -mOffset;
                View scrolling = success && distance > 0 && mContent != null ? canScroll(mContent, 1) : null;
                if (scrolling != null) {
                    if (isHorizontal()) {
                        scrolling.scrollBy(distance, 0);
                    } else {
                        scrolling.scrollBy(0, distance);
                    }
                    // The opening animation may still run (a fast answer); it must not open the footer again.
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    moveSpinner(0);
                } else {
                    animateSpinner(0);
                }
            }, Math.max(0, shown));
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(defaultFinishDelay(), true, true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Setting a load-more listener turns load-more on unless the app decided it explicitly.
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }
}

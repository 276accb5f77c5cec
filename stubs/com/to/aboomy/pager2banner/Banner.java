// Stand-in for com.to.aboomy.pager2banner.Banner of pager2banner (com.to.aboomy:pager2banner, not served by
// the registry): a RelativeLayout around a ViewPager2 that turns the pages by itself at a set interval
// (wrapping from the last page to the first), can show the neighbouring pages at the sides, and keeps
// an Indicator in step.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends RelativeLayout {

    private static final long DEFAULT_AUTO_TIME = 2500;

    private final ViewPager2 mViewPager;
    private Indicator mIndicator;
    private RecyclerView.Adapter<?> mAdapter;
    private long mAutoTurningTime = DEFAULT_AUTO_TIME;
    private boolean mTurning;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = getItemCount();
            if (!mTurning || count <= 1) {
                return;
            }
            // When the last page is reached, this stub jumps straight back to page 0 without
            // animation, for example from page 2 of 3 to page 0. The library's Banner instead
            // loops seamlessly by padding the adapter with extra pages at both ends.
            int next = (mViewPager.getCurrentItem() + 1) % count;
            mViewPager.setCurrentItem(next, next != 0);
            postDelayed(this, mAutoTurningTime);
        }
    };

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataChanged();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mIndicator != null) {
                    mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mIndicator != null) {
                    mIndicator.onPageScrollStateChanged(state);
                }
            }
        });
        addView(mViewPager);
    }

    private int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    private void onDataChanged() {
        if (mIndicator != null) {
            mIndicator.initIndicatorCount(getItemCount());
            mIndicator.onPageSelected(mViewPager.getCurrentItem());
        }
        startTurning();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        onDataChanged();
    }

    /** Places the indicator over the pages (at its own params). */
    public Banner setIndicator(Indicator indicator) {
        if (mIndicator != null && mIndicator.getView().getParent() == this) {
            removeView(mIndicator.getView());
        }
        mIndicator = indicator;
        if (indicator != null) {
            View view = indicator.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, indicator.getParams());
            indicator.initIndicatorCount(getItemCount());
            indicator.onPageSelected(mViewPager.getCurrentItem());
        }
        return this;
    }

    /** Time between two automatic page turns, in ms. */
    public Banner setAutoTurningTime(long autoTurningTime) {
        mAutoTurningTime = autoTurningTime;
        return this;
    }

    /**
     * Shows multiWidth pixels of the neighbouring pages at each side, with pageMargin pixels
     * between the pages.
     */
    public Banner setPageMargin(int multiWidth, int pageMargin) {
        View child = mViewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            int padding = multiWidth + pageMargin;
            recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
            recyclerView.setClipToPadding(false);
        }
        mViewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public Banner registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        mViewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    /** Position of the page shown now. */
    public int getCurrentPager() {
        return mViewPager.getCurrentItem();
    }

    public void startTurning() {
        removeCallbacks(mTurnTask);
        mTurning = getItemCount() > 1;
        if (mTurning) {
            postDelayed(mTurnTask, mAutoTurningTime);
        }
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pages stand still while a finger is on them.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopTurning();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}

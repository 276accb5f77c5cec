// Stand-in for com.scwang.smartrefresh.layout.footer.ClassicsFooter of SmartRefreshLayout 1.x (not
// served by the registry): a text footer with a spinner ("上拉加载更多" ... "没有更多数据了").
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Unlike the library's ClassicsFooter, which also shows an arrow that turns as the footer is
 * pulled, this stub has only a spinner and the title text.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_FAILED = "加载失败";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    protected final TextView mTitleText;
    protected final ProgressBar mProgressView;
    protected int mFinishDuration = 500;
    protected boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (50 * density));
        mProgressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressView.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams((int) (20 * density), (int) (20 * density));
        progressParams.rightMargin = (int) (10 * density);
        addView(mProgressView, progressParams);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setText(REFRESH_FOOTER_PULLING);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** How long (ms) "加载完成" stays shown before the footer closes. */
    public ClassicsFooter setFinishDuration(int delay) {
        mFinishDuration = delay;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        if (mNoMoreData) {
            return;
        }
        mProgressView.setVisibility(GONE);
        mTitleText.setText(percent >= 1f ? REFRESH_FOOTER_RELEASE : REFRESH_FOOTER_PULLING);
    }

    @Override
    public void onLoading() {
        if (mNoMoreData) {
            return;
        }
        mProgressView.setVisibility(VISIBLE);
        mTitleText.setText(REFRESH_FOOTER_LOADING);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mProgressView.setVisibility(GONE);
        if (mNoMoreData) {
            return 0;
        }
        mTitleText.setText(success ? REFRESH_FOOTER_FINISH : REFRESH_FOOTER_FAILED);
        return mFinishDuration;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mProgressView.setVisibility(GONE);
        mTitleText.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
        return true;
    }
}

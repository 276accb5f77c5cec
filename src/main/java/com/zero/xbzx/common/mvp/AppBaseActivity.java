/*
 * Adds status-bar styling, keyboard dismissal on outside taps, and presenter wiring to
 * BaseActivity. On each touch-down, dispatchTouchEvent asks shouldHideKeyboard whether the touch
 * lies outside the focused EditText and hides the soft keyboard if so, then dispatches normally.
 * After super.onCreate the data binder is given the view delegate, and an ActivityPresenter
 * delegate receives this activity. onDestroy undoes this, disposing the binder and detaching the
 * presenter before super.onDestroy runs.
 */
package com.zero.xbzx.common.mvp;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.ColorInt;

import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.format.StatusBarUtils;

@SuppressWarnings("all")
public class AppBaseActivity<T extends ViewLifecycle, D extends BaseDataBinder> extends BaseActivity<T, D> {
    /**
     * 设置状态栏颜色及状态栏文字、图标颜色
     */

    public void setStatusBarStyle(boolean isStatusTextImgBlack,
                                  @ColorInt int statusColor) {
        StatusBarUtils.setStatusBarColor(this,statusColor);
        StatusBarUtils.setDarkModeForRom(this,isStatusTextImgBlack);
    }

    /**
     * Returns true only when view is an EditText and the touch falls outside its window bounds;
     * the strict comparisons count a touch exactly on an edge as outside. Example: location (100,
     * 200) and size 300x50 give right 400 and bottom 250, so a touch at (150, 260) fails y < 250
     * and returns true. Any other view returns false, so the keyboard stays up.
     */
    protected boolean isOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            return !(event.getX() > left)
                    || !(event.getX() < right)
                    || !(event.getY() > top)
                    || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Whether a touch should hide the keyboard; screens override this or isOutsideEditText().
     */
    protected boolean shouldHideKeyboard(View view, MotionEvent event) {
        return isOutsideEditText(view, event);
    }

    /**
     * Unlike setStatusBarStyle, makes the status bar transparent rather than coloured before
     * setting the icon darkness.
     */
    public void changeStatusBarTextImgColor(boolean isBlack) {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkModeForRom(this,isBlack);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any exception during dispatch is ignored, and the event falls through to onTouchEvent.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (v != null) {
                    if (shouldHideKeyboard(v, event)) {
                        //点击EditText外部区域
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                return super.dispatchTouchEvent(event);
            }
            // Events other than a touch-down go straight to the window, and onTouchEvent sees them
            // only when the window does not consume them.
            if (getWindow().superDispatchTouchEvent(event)) {
                return true;
            }
        } catch (Exception e) {
            // Ignore
        }
        return onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mViewDelegate != null) {
            if (mBinder != null) {
                mBinder.setView(mViewDelegate);
            }
            if (mViewDelegate instanceof ActivityPresenter) {
                ((ActivityPresenter) mViewDelegate).setActivity(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mBinder != null) {
            mBinder.dispose();
        }
        if (mViewDelegate != null && mViewDelegate instanceof ActivityPresenter) {
            ((ActivityPresenter) mViewDelegate).detach();
        }
        super.onDestroy();
    }
}

/*
 * Base screen that wraps layouts, styles the status bar, and redirects on start-up or resume.
 * Every setContentView path ends in showImmersive, so each screen gets a status bar background as
 * soon as content is set; subclasses change this by overriding showImmersive. onCreate opens the
 * splash activity and finishes when ForegroundChecker reports state -1. onResume opens
 * CallActivity whenever a user is logged in.
 */
package com.zero.xbzx.common.mvp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;

import com.zero.xbzx.R;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBindActivity;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.ForegroundChecker;
import com.zero.xbzx.module.rtc.CallActivity;

@SuppressWarnings("all")
public class BaseActivity<T extends ViewLifecycle, D extends DataBinder> extends DataBindActivity<T, D> {
    protected static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Both this and getDataBinder return null; subclasses override them to name their view
     * delegate and binder.
     */
    @Override
    protected Class<T> getViewDelegateClass() {
        return null;
    }

    @Override
    public D getDataBinder() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaunches the splash activity as a launcher entry (ACTION_MAIN, CATEGORY_LAUNCHER) and
        // finishes this screen.
        if (ForegroundChecker.getInstance().getState() == -1) {
            Intent toMainIntent = new Intent(this, ConfigFacade.getSplashActivity());
            toMainIntent.setAction(Intent.ACTION_MAIN);
            toMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(toMainIntent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, while both the logged-in flag and the current
        // user are set; the debug-mode flag is passed as is_open_camera.
        if (AppContext.getInstance().loggedIn && AppContext.getInstance().currentUser != null) {
            Intent intent = new Intent(getApplicationContext(), CallActivity.class);
            intent.putExtra("user_info", AppContext.getInstance().currentUser);
            intent.putExtra("user_other_info", AppContext.getInstance().currentUser);
            intent.putExtra("is_open_camera", ConfigFacade.isDebugMode());
            startActivity(intent);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The inflated layout is added without params to a full-size FrameLayout, so it takes the
        // FrameLayout's match-parent defaults; inflating with a null root drops its own root
        // layout attributes.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(getLayoutInflater().inflate(layoutResID, null));
        setContentView(frameLayout);
    }

    public void setImmerseColor(@ColorInt int color) {
        StatusBarUtils.setStatusBarColor(getWindow(), color);
    }

    public void setImmerseDrawable(int resId, boolean iconBlack) {
        setImmerseDrawable(getDrawable(resId), iconBlack);
    }

    protected void showImmersive() {
        // API 23 and above get a white background and older versions a gray one; both ask for dark
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setImmerseDrawable(getDrawable(R.drawable.shape_white_bg), true);
        } else {
            setImmerseDrawable(getDrawable(R.drawable.shape_gray_status_bg), true);
        }
    }

    protected void setImmerseDrawable(Drawable drawable, boolean iconBlack) {
        StatusBarUtils.setStatusBarDrawable(getWindow(), drawable, iconBlack);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        showImmersive();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        showImmersive();
    }
}

/*
 * Splash-ad page opened with a CommerInfo extra: it loads the ad image and counts down its show
 * time on the skip label. When the count reaches zero or skip is tapped, it opens the next page
 * and finishes. The hasJumped flag, shared by the countdown callback and the click handler, stops
 * the next page from opening twice. Tapping an image that has a link opens the next page and then
 * a web view on top of it. The countdown subscription is disposed when the activity is destroyed.
 */
package com.zero.xbzx.module.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.app.mode.CommerInfo;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 启动页进来的活动页面。
 */
public class CommerActivity extends Activity implements View.OnClickListener {

    /**
     * 活动图片控件。
     */
    private ImageView commerImageView;
    /**
     * 跳过控件。
     */
    private TextView skipTextView;
    /**
     * 标记是否已跳转下一个页面。
     */
    private boolean hasJumped = false;

    private CommerInfo info;
    private Context context;
    /**
     * 活动展示时间。
     */
    private int time;
    /**
     * Held so a restart or onDestroy can stop ticks that would otherwise keep updating views.
     */
    private Disposable mDispose;

    public void startCountdown(final Activity context, int seconds) {

        // Any earlier subscription is disposed first so only one timer decrements time.
        if (mDispose != null) {
            mDispose.dispose();
            mDispose = null;
        }
        time = seconds;
        // interval emits at once and then every second, and each tick pre-decrements time. With
        // seconds=3 the label shows 2s, 1s, 0s, and navigation happens about two seconds after
        // start.
        mDispose = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(tick -> --time)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remaining -> {
                    if (remaining >= 0) {
                        skipTextView.setText(remaining + "s 跳过");
                        // Disposing first stops further ticks, and the hasJumped check prevents a
                        // second navigation if skip already fired.
                        if (remaining == 0) {
                            mDispose.dispose();
                            mDispose = null;
                            if (!hasJumped) {
                                hasJumped = true;
                                jumpToNextPage();
                                finish();
                            }
                        }
                    }
                }, throwable -> mDispose = null);
    }

    /**
     * Safe to call repeatedly; it does nothing once the subscription is cleared.
     */
    public void cancelCountdown() {
        if (mDispose != null) {
            mDispose.dispose();
            mDispose = null;
        }
    }

    /**
     * 展示活动界面。
     */
    private void showCommerView() {
        // With no info, neither image nor countdown starts, and only the skip label can leave the
        // page.
        if (info != null) {
            startCountdown(this, info.getShowTime());
            GlideHelper.withContext(AppContext.getInstance().getContext())
                    .applyDefaultRequestOptions(new RequestOptions()
                            .centerCrop()
                            .fitCenter())
                    .load(info.getImageUrl())
                    .into(commerImageView);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_commer);
        commerImageView = findViewById(R.id.iv_commer_view);
        skipTextView = findViewById(R.id.tv_into);
        skipTextView.setOnClickListener(this);
        commerImageView.setOnClickListener(this);
        // May be null when the launcher passes no extra; showCommerView and onClick both handle
        // that.
        info = (CommerInfo) getIntent().getSerializableExtra("commerInfo");
        showCommerView();
    }

    /**
     * 跳转到下一个界面。
     */
    protected void jumpToNextPage() {
        // The destination depends on login state. Logged-in users go to the main page if debug
        // mode, the test server or filled education allows it, otherwise to the grade-setting
        // screen; logged-out users go to login. It does not finish this activity; each caller does
        // that.
        Intent intent = new Intent();
        if (UserPrefs.isLoggedIn()) {
            if (ConfigFacade.isDebugMode() || ConfigFacade.isTestServer() || UserPrefs.isEducationFilled()) {
                intent.setClass(context, ConfigFacade.getMainActivity());
            } else {
                // The target is given by package and class name string, so a rename of that
                // activity is not caught at compile time.
                intent.setClassName("com.zero.xbzx.student",
                        "com.zero.xbzx.module.chat.presenter.SettingGradeActivity");
            }
        } else {
            TimestampLogger.logWithTimestamp("loginevent");
            intent.setClass(context, ConfigFacade.getLoginActivity());
        }

        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Taps inside the ClickUtils fast-click window are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_commer_view) {
            //点击广告图片
            if (info != null) {
                // An image without a link ignores the tap, and the countdown keeps running.
                if (TextUtils.isEmpty(info.getImageLink())) {
                    return;
                }
                // The next page starts before the web view, so the web view sits on top and
                // backing out of it lands on the next page.
                jumpToNextPage();
                // Set so a countdown tick arriving before finish completes does not navigate
                // again.
                hasJumped = true;
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("intent_key_for_web_view", info.getImageLink());
                startActivity(intent);
                finish();

            }
        } else if (v.getId() == R.id.tv_into) {
            //点击了跳过按钮。
            if (!hasJumped) {
                hasJumped = true;
                jumpToNextPage();
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so no tick touches the skip label after destruction.
        cancelCountdown();
        super.onDestroy();
    }
}

/*
 * Runs the about page: AboutUsView renders it and shows version info on creation, while this class
 * routes taps on its rows. The back icon closes the page, and the version row posts an
 * app_update_event through the app's EventBus. Each of the three document rows opens
 * WebViewActivity with a key naming the page to load.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.module.account3.AboutUsView;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;

/**
 * Presenter for the about page. AboutUsView supplies the layout and shows the version info.
 */
public class AboutUsActivity extends BaseActivity<AboutUsView, DataBinder> {

    @Override
    protected Class<AboutUsView> getViewDelegateClass() {
        return AboutUsView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewDelegate.showVersionInfo();
    }

    @Override
    protected void bindEventListener() {
        // A single handler serves all five view ids; onNavigationClick tells them apart by id.
        mViewDelegate.setOnClickListeners(this::onNavigationClick,
                R.id.iv_navigate_icon, R.id.rl_check_app_version, R.id.rl_law_clause,
                R.id.rl_user_guidance, R.id.rl_privacy_statement);
    }

    private void onNavigationClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigate_icon) {
            finish();
        } else if (id == R.id.rl_check_app_version) {
            // The page does no update check itself; it only posts the event with a true payload.
            EventBus.getDefault().post(new Event("app_update_event", true));
        } else if (id == R.id.rl_law_clause) {
            Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
            // All three document rows use this same extra key; only the value (lawClause,
            // userGuidance or privacy) chooses the page.
            intent.putExtra("intent_key_for_web_view", "lawClause");
            startActivity(intent);
        } else if (id == R.id.rl_user_guidance) {
            Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "userGuidance");
            startActivity(intent);
        } else if (id == R.id.rl_privacy_statement) {
            Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "privacy");
            startActivity(intent);
        }
    }
}

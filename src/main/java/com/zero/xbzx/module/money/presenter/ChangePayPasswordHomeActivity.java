/*
 * Shows whether a payment password is set for the account and lets the user reset it or toggle the
 * close-pay option. initView finds the views, picks debug or release wording, hides rl_layout in
 * debug mode and starts loadAccount. The query runs on the io scheduler, and its result lands on
 * the main thread in onAccountLoaded, which fills the status, title and checkbox. A
 * PayPasswordUpdateListener registered in onCreate reloads the account whenever the bus delivers
 * an event for its tag. onDestroy disposes any query in flight and unregisters the listener, and
 * close-pay changes go through a separate screen started for request code 1001.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChangePayPasswordHomeActivity extends BaseActivity {

    private AccountInfo accountInfo;
    /**
     * Non-null only while a query is in flight; both callbacks set it back to null so the next
     * loadAccount can start another.
     */
    private Disposable accountSubscription;
    private PayPasswordUpdateListener updateListener;
    private TextView passwordTitleView;

    private void loadAccount() {
        // Skips the call when a query is already running, so an update event during a load does
        // not start a second request.
        if (accountSubscription == null) {
            accountSubscription = RetrofitHelper.create(PayApi.class).queryAccount()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onAccountLoaded(response), e -> onAccountLoadError(e));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password_home);
        initView();
        updateListener = new PayPasswordUpdateListener();
        EventBus.getDefault().register(updateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountSubscription != null) {
            accountSubscription.dispose();
            accountSubscription = null;
        }
        if (updateListener != null) {
            EventBus.getDefault().unregister(updateListener);
        }
    }

    private void onResetPasswordClicked(View v) {
        Intent intent = new Intent(this, SetPayPasswordActivity.class);
        startActivity(intent);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onAccountLoaded(ResultResponse response) throws Exception {
        String password = ((AccountInfo) response.getResult()).getPassword();
        accountInfo = (AccountInfo) response.getResult();
        TextView statusView = findViewById(R.id.tv_password_status);
        if (!TextUtils.isEmpty(password)) {
            statusView.setText("已设置");
            if (ConfigFacade.isDebugMode()) {
                passwordTitleView.setText("修改提现密码");
            } else {
                passwordTitleView.setText("修改支付密码");
            }
        } else {
            statusView.setText("未设置");
        }
        // The checkbox mirrors isClosePay only when a password exists; otherwise it keeps its
        // previous state.
        if (response.getResult() != null && !TextUtils.isEmpty(password)) {
            closePayCheckBox.setChecked(((AccountInfo) response.getResult()).isClosePay());
        }
        // The listener captures the password from this response, so a later click checks the state
        // from the latest load, not the live account.
        closePayCheckBox.setOnClickListener((View v) -> onClosePayClicked(password, v));
        accountSubscription = null;
    }

    private void onAccountLoadError(Throwable e) throws Exception {
        Logger.error("AccountInfo", e.getMessage());
        accountSubscription = null;
    }

    private void onClosePayClicked(String password, View v) {
        // Without a password the box is forced unchecked and a toast asks the user to set one
        // first; with one, the current isClosePay value goes out as "pay_open_close".
        if (!TextUtils.isEmpty(password)) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.zero.xbzx.module.grouptaskcenter.presenter.OpenNotPayPasswordActivity");
            // A CheckBox toggles itself before its click listener runs; the real state is shown
            // until the toggle screen returns a result.
            closePayCheckBox.setChecked(accountInfo.isClosePay());
            intent.putExtra("pay_open_close", accountInfo.isClosePay());
            startActivityForResult(intent, 1001);
        } else {
            closePayCheckBox.setChecked(false);
            if (ConfigFacade.isDebugMode()) {
                ToastUtils.showPlainToast("请先设置提现密码！");
            } else {
                ToastUtils.showPlainToast("请先设置支付密码！");
            }
        }
    }

    /**
     * Assigned in initView, which runs before loadAccount, so it is set by the time
     * onAccountLoaded or a click uses it.
     */
    private CheckBox closePayCheckBox;

    private void initView() {
        TextView titleView = findViewById(R.id.tv_title);
        closePayCheckBox = findViewById(R.id.voice_choice_cb);
        passwordTitleView = findViewById(R.id.tv_password_title);
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        if(ConfigFacade.isDebugMode()){
            rlLayout.setVisibility(View.GONE);
            titleView.setText("设置提现密码");
        }else {
            titleView.setText("设置支付密码");
        }
        loadAccount();
        findViewById(R.id.iv_navigate_icon).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.rl_reset_password).setOnClickListener(v -> onResetPasswordClicked(v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present; a missing "pay_password_result"
        // extra reads as false, which unchecks the box and stores false in accountInfo.
        if (requestCode == 1001 && data != null) {
            boolean closed = data.getBooleanExtra("pay_password_result", false);
            closePayCheckBox.setChecked(closed);
            accountInfo.setClosePay(closed);
        }
    }

    private class PayPasswordUpdateListener extends EventHandler {
        @Override
        public void onEvent(Event event) {
            // Any non-null event for this tag triggers a reload, whatever its payload.
            if (event != null) {
                ChangePayPasswordHomeActivity.this.loadAccount();
            }
        }

        @Override
        public String getTag() {
            return "pay_password_update_event";
        }
    }
}

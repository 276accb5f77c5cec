/*
 * Lets the user enter a payment password to turn password-free payment on or off, then returns the
 * resulting state to the caller. initViews wires the password field so a completed entry is
 * AES-encrypted and passed to submitPassword. submitPassword sends one request at a time on an IO
 * thread and handles the reply on the main thread. The payOpened flag is seeded from the launching
 * intent, picks which request is sent, is updated from the reply, and is returned through finish()
 * as the activity result.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.KeyboardUtils;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.PasswordEditView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 开启免密功能
 */
public class OpenNotPayPasswordActivity extends BaseActivity {

    /**
     * openLayout holds the entry form and succeedLayout the success view; a successful reply whose
     * account info reports isClosePay swaps them.
     */
    private LinearLayout openLayout, succeedLayout;
    private PasswordEditView passwordEditView;
    private TextView openFinishView;
    private TextView agreementView;
    /**
     * Seeded from the "pay_open_close" intent extra, or false when the extra is absent, and
     * returned as the "pay_password_result" extra when the activity finishes.
     */
    private boolean payOpened;

    @SuppressLint("SetTextI18n")
    private void initViews() {
        payOpened = getIntent().getBooleanExtra("pay_open_close", false);
        openFinishView = findViewById(R.id.open_finsh);
        openLayout = findViewById(R.id.tv_open);
        succeedLayout = findViewById(R.id.tv_open_succeed);
        agreementView = findViewById(R.id.agreementTv);
        findViewById(R.id.custom_title_bar_left_icon).setOnClickListener(v -> finish());
        openFinishView.setOnClickListener(v -> finish());
        passwordEditView = findViewById(R.id.input_pay_password);
        // The callback receives the entered password, which is encrypted with AesEncryptor before
        // it is handed to submitPassword, so only the encrypted form reaches the API.
        passwordEditView.setOnFinishInput(v -> {
            String password = AesEncryptor.encrypt(v);
            submitPassword(password);
        });
        // Tapping the field posts a focus request 100 ms later instead of requesting it inside the
        // click handler.
        passwordEditView.setOnClickListener(v -> {
            new Handler().postDelayed(() -> passwordEditView.requestFocus(), 100);
        });
        // Focus and the soft keyboard are requested 300 ms after setup instead of immediately
        // inside onCreate.
        new Handler().postDelayed(() -> {
            focusEditText(passwordEditView, true);
        }, 300);
        setAgreementText(this, agreementView, "开通代表您已阅读并同意", "免密协议");

    }

    @Override
    public void finish() {

        Intent intent = new Intent();
        intent.putExtra("pay_password_result", payOpened);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_not_password);
        initViews();
    }

    @Override
    protected void onDestroy() {

        // Disposing the pending request stops its callbacks from touching the views of a destroyed
        // activity.
        super.onDestroy();
        if (payRequest != null) {
            payRequest.dispose();
            payRequest = null;
        }
    }

    /**
     * Non-null only while a request is in flight; both callbacks reset it to null, which lets a
     * later attempt through.
     */
    private Disposable payRequest;

    public void submitPassword(String password) {
        // A second completed entry while a request is pending is dropped rather than sent twice.
        if (payRequest != null) {
            return;
        }
        PayApi payApi = RetrofitHelper.create(PayApi.class);
        payApi.closePayPassWordApi(password);
        // When payOpened is true this sends openPayApi; when it is false it sends
        // closePayPassWordApi, both with the encrypted password.
        Observable<ResultResponse<AccountInfo>> request = payOpened ? payApi.openPayApi(password)
                : payApi.closePayPassWordApi(password);
        // Network work runs on the IO scheduler and the callbacks run on the main thread, because
        // they change views and show toasts.
        payRequest = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            payRequest = null;
            // Success needs both a non-null result and a code of 200; anything else shows the
            // server's message and keeps the form open.
            if (response.getResult() != null && response.getCode().code() == 200) {
                AccountInfo info = response.getResult();
                // Handlers listening for "pay_password_update_event" are told the setting changed
                // before this screen updates itself.
                EventBus.getDefault().post(new Event("pay_password_update_event"));
                // When isClosePay is true the success layout replaces the form and payOpened
                // becomes true; when it is false a toast is shown and the activity finishes.
                if (info.isClosePay()) {
                    succeedLayout.setVisibility(View.VISIBLE);
                    openLayout.setVisibility(View.GONE);
                    payOpened = true;
                } else {
                    ToastUtils.show("关闭成功");
                    finish();
                    payOpened = false;
                }
            } else {
                ToastUtils.show(response.getMessage());
            }
        }, throwable -> {
            ToastUtils.show("开启失败！请稍后重试" + throwable.getMessage());
            payRequest = null;
        });
    }

    /**
     * The field is made focusable, clickable and enabled before focus is requested; the keyboard
     * is shown for whichever activity ActivityStack reports on top.
     */
    public void focusEditText(EditText editText, boolean showSoftInput) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setClickable(true);
            editText.setFocusableInTouchMode(true);
            editText.setEnabled(true);
            editText.requestFocus();
            if (showSoftInput) {
                KeyboardUtils.showSoftInput(ActivityStack.getInstance().getTopActivity());
            }
        }
    }

    /**
     * Sets agreementStr as plain text and appends downloadStr as a span; tapping the span opens
     * WebViewActivity with the "no_pay_pwd" key.
     */
    public void setAgreementText(final Context context, TextView textView, String agreementStr, String downloadStr) {
        textView.setText(agreementStr);
        SpannableString spUnderline = new SpannableString(downloadStr);
        spUnderline.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("intent_key_for_web_view", "no_pay_pwd");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in colorPrimary without an underline.
                ds.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, 0, downloadStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the pressed background; LinkMovementMethod is what routes
        // taps to the ClickableSpan.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.append(spUnderline);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

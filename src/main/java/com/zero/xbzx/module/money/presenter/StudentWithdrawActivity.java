/*
 * Withdraws the user's balance to WeChat or Alipay. The user picks a method, enters an amount, and
 * commits. Commit rejects a bad or too-large amount, then starts authorization: a WeChat SendAuth
 * request, or mBinder.authorizeAlipay once two permissions are granted. An auth string and a type
 * then arrive at PayPasswordUpdateListener through EventBus. Type 0 goes straight to
 * mBinder.withdraw. Type 1 first runs an Alipay AuthTask on a worker thread, whose result reaches
 * handler and, on success, triggers the same withdraw call. onResume shows the balance from the
 * cent amounts passed in the Intent, or asks the binder to load the account when both are zero.
 */
package com.zero.xbzx.module.money.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.money.binder.WithdrawBinder;
import com.zero.xbzx.module.money.model.PayResult;
import com.zero.xbzx.module.money.view.BalanceViewDelegate;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 描述：提现
 */
@SuppressLint("Registered")
public class StudentWithdrawActivity extends AppBaseActivity<BalanceViewDelegate, WithdrawBinder> {

    /**
     * 0 means WeChat and 1 means Alipay; it starts at 0, so a commit with no tap on either method
     * goes to WeChat.
     */
    private int payType;
    /**
     * Cent amount from the "incomeKey" extra, 0 when absent.
     */
    private int incomeAmount;
    /**
     * Cent amount from the "lockIncomeKey" extra, 0 when absent; it is subtracted from
     * incomeAmount to get the withdrawable sum.
     */
    private int lockedIncome;

    /**
     * Created and registered with the configured app id in onCreate, before any requestWechatAuth
     * can run.
     */
    private IWXAPI wxApi;
    /**
     * Registered on EventBus in onCreate and unregistered in onDestroy.
     */
    private PayPasswordUpdateListener authListener;

    /**
     * A Handler built with no Looper argument is bound to the thread that creates the activity, so
     * handleMessage runs on the main thread even though the Alipay auth result is produced on a
     * worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // message.obj is the result map from AuthTask.authV2, sent by authAlipay.
            PayResult payResult = new PayResult((Map) message.obj, true);
            // Authorization counts as successful only when the status is "9000" and the result
            // code is "200"; any other pair ends in the failure toast.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")
                    && TextUtils.equals(payResult.getResultCode(), "200")) {
                String authCode = payResult.getAuthCode();
                Logger.debug("Withdraw", "Ali Pay auth code received");
                // Type 1 marks an Alipay withdrawal. The amount is read from the input again at
                // this moment, in cents, through getAmountInCents.
                mBinder.withdraw(StudentWithdrawActivity.this, authCode, 1, mViewDelegate.getAmountInCents());
            } else {
                // 其他状态值则为授权失败
                ToastUtils.showSystemToast("支付宝授权失败");
            }
        }
    };

    /**
     * Handles the title-bar back icon, the two method choices, and the commit button; any other id
     * does nothing.
     */
    private void onViewClick(View view) {
        if (view.getId() == R.id.custom_title_bar_left_icon) {
            finish();

        } else if (view.getId() == R.id.balance_wechat_tv) {
            payType = 0;
            // The left icon shows the chosen state and the right icon the unchosen one; the Alipay
            // branch swaps them.
            mViewDelegate.iconLeft.setImageResource(R.drawable.icon_wechat_choose);
            mViewDelegate.iconRight.setImageResource(R.drawable.icon_ali_inserviceable);

        } else if (view.getId() == R.id.balance_ali_tv) {
            payType = 1;
            mViewDelegate.iconRight.setImageResource(R.drawable.icon_wechat_choose);
            mViewDelegate.iconLeft.setImageResource(R.drawable.icon_ali_inserviceable);

        } else if (view.getId() == R.id.balance_wallet_commit) {  //确认金额，执行提现操作
            // Rejects an empty or non-numeric amount, and one over the withdrawable limit, before
            // any third-party authorization is opened. A decimal amount is allowed, as
            // getAmountInCents sends it in cents.
            double amount;
            try {
                // An empty or non-numeric entry throws NumberFormatException and is answered with
                // a toast, before any authorization starts.
                amount = Double.valueOf(mViewDelegate.amountInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                ToastUtils.showPlainToast("请输入正确的提现金额");
                return;
            }
            if (mBinder.getWithdrawableAmount() < amount) {
                ToastUtils.showPlainToast("你输入金额大于当前可提现的金额");
                return;
            }
            if (payType == 1) {
                // Alipay authorization starts only with both WRITE_EXTERNAL_STORAGE and
                // READ_PHONE_STATE; otherwise both are requested first.
                if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
                    mBinder.authorizeAlipay();
                } else {  //没有读取手机状态权限
                    String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // On grant this continues exactly as the already-granted path; on denial it
                    // only shows a toast, and no withdrawal starts.
                    requestPermission("本次操作需要读取手机状态权限", permissions, new PermissionListener() {
                        @Override
                        public void onGetPermission() {
                            mBinder.authorizeAlipay();
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(AppContext.getInstance().getContext(), "拒绝了读取手机状态权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } else if (payType == 0) {   //微信授权
                // Any payType other than 0 or 1 would reach neither branch, so nothing would
                // happen.
                requestWechatAuth();
            }
        }
    }

    private void requestWechatAuth() {
        // WeChat returns the state string unchanged with its auth response; the scope asks for
        // user-info authorization.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_recharge";
        wxApi.sendReq(req);
    }


    @Override
    public WithdrawBinder getDataBinder() {
        // A fresh binder on each call.
        return new WithdrawBinder();
    }

    @Override
    protected void bindEventListener() {
        // 给控件设置点击事件
        mViewDelegate.setOnClickListener(
                (view) -> onViewClick(view),
                R.id.custom_title_bar_left_icon,
                R.id.balance_ali_tv,
                R.id.balance_wechat_tv,
                R.id.balance_wallet_commit);
    }

    @Override
    protected Class<BalanceViewDelegate> getViewDelegateClass() {
        return BalanceViewDelegate.class;
    }

    /**
     * 描述：onCreate()方法中初始化操作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化布局控件
        mViewDelegate.initViews();

        // 获取初始金额
        Intent intent = getIntent();
        // 收益
        incomeAmount = intent.getIntExtra("incomeKey", 0);
        // 锁定收益
        lockedIncome = intent.getIntExtra("lockIncomeKey", 0);

        // Registering the app id with WeChat must happen before sendReq in requestWechatAuth.
        wxApi = WXAPIFactory.createWXAPI(this, ConfigFacade.getWxAppId(), true);
        wxApi.registerApp(ConfigFacade.getWxAppId());

        authListener = new PayPasswordUpdateListener();
        // From here until onDestroy, auth events reach authListener.
        EventBus.getDefault().register(authListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authListener != null) {
            EventBus.getDefault().unregister(authListener);
        }

    }

    /**
     * 描述：onResume()方法中加载余额
     */
    @Override
    protected void onResume() {
        super.onResume();
        // With both extras zero, the balance is loaded through the binder; otherwise it is shown
        // from the extras without a request.
        if (incomeAmount == 0 && lockedIncome == 0) {
            mBinder.loadAccount();
        } else {
            // E.g. incomeAmount 12345 becomes 123.45 and prints "123.45".
            double monetDouble = incomeAmount * 1.0;
            monetDouble = monetDouble / 100;
            DecimalFormat df = new DecimalFormat("0.00");
            String amount = df.format(monetDouble);
            // E.g. 12345 minus 2000 locked gives 10345, giving 103.45.
            String withdrawable = (incomeAmount - lockedIncome) * 1.0 / 100 + "";
            // Flooring keeps whole yuan only: 103.45 becomes "103.0", which is then passed to
            // ViewUtils.stripTrailingZeros.
            withdrawable = ViewUtils.stripTrailingZeros(Math.floor(Double.valueOf(withdrawable)) + "");
            StringBuffer buffer = new StringBuffer("当前账户余额：").
                    append(amount).
                    append("元，可提现金额：").
                    append(withdrawable).
                    append("元");
            // The full sentence plus the two amount strings go to the delegate, which receives
            // them separately from the text.
            mViewDelegate.showColoredTip(buffer.toString(), amount, withdrawable);

            // Hands the raw cent values to the binder as well as showing them.
            mBinder.setIncome(incomeAmount, lockedIncome);
        }
    }

    /**
     * EventHandler tagged "pay_password_update_event" that carries an auth string and a type from
     * EventBus into the withdraw flow.
     */
    private class PayPasswordUpdateListener extends EventHandler {

        private void authAlipay(String alipayInfo) {
            // authV2 waits for the Alipay result, so it runs on a new thread and posts the map to
            // handler for the main-thread part.
            Runnable authRunnable = () -> {
                AuthTask authTask = new AuthTask(StudentWithdrawActivity.this);
                Map<String, String> result = authTask.authV2(alipayInfo, true);
                Logger.debug("Withdraw", "Ali Pay auth result received");
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            };
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        }

        @Override
        public void onEvent(Event event) {
            if (event != null) {
                // Expects params[0] to be a String and params[1] an Integer; other types would
                // fail these casts.
                String authInfo = (String) event.getParams()[0];
                int type = (int) event.getParams()[1];
                // A null auth string is ignored, and no withdrawal starts.
                if (authInfo == null) {
                    return;
                }
                // Type 0 is a WeChat code, which is sent straight to withdraw. Type 1 is Alipay
                // info, which must first go through AuthTask. Any other type is ignored.
                if (type == 0) {
                    mBinder.withdraw(StudentWithdrawActivity.this, authInfo, type, mViewDelegate.getAmountInCents());
                } else if (type == 1) {
                    authAlipay(authInfo);
                }
            }
        }

        @Override
        public String getTag() {
            return "pay_password_update_event";
        }
    }
}

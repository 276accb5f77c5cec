/*
 * Recharge screen. onCreate decides from the stored recharge service whether the invite-reward
 * activity mode is on, sets up the view, and asks the binder for account data, plus the recharge
 * config in activity mode. Tapping pay opens a RechargeDialog for the selected tier and sets
 * needRefresh, so the account is reloaded on resume if no result event arrives. Success and
 * failure come back through EventBus subscribers registered in onCreate and unregistered in
 * onDestroy. handleRechargeResult picks between the activity success dialog and the plain result
 * dialog by selectedConfig, and finish returns account info once a recharge has succeeded.
 */
package com.zero.xbzx.module.money.presenter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.PayConfig;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.api.studygroup.model.RechargeServiceBean;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.format.RechargeConfigStore;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.event.PaySuccessListener;
import com.zero.xbzx.module.money.api.RechargeShareDialog;
import com.zero.xbzx.module.money.binder.AccountBinder;
import com.zero.xbzx.module.money.view.RechargePresenter;
import com.zero.xbzx.module.usecenter.presenter.StudentFriendsActivity;
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.RelayoutDialog;
import com.zero.xbzx.widget.StyledDialog;

import me.jessyan.autosize.internal.CustomAdapt;

public class StudentRechargeActivity extends AppBaseActivity<RechargePresenter, AccountBinder> implements CustomAdapt {
    /**
     * Read from the launching intent. When true, a completed plain recharge closes this screen
     * instead of showing the result dialog.
     */
    private boolean isBalanceInsufficient = false;
    /**
     * Set when a pay dialog opens. It is cleared by the success or failure event or by onResume,
     * so the account is reloaded at most once for an attempt that produced no event.
     */
    private boolean needRefresh;
    private RechargeDialog payDialog;
    private CommDialog tipDialog;
    /**
     * Copied, with givenAmount, from the selected tier when pay is tapped.
     * showRechargeResultDialog later shows both.
     */
    private int rechargeAmount;
    private int givenAmount;
    private RechargeShareDialog shareDialog;
    private String voucherId;
    /**
     * Non-null only after showRechargeConfirmDialog. The pay button and the VIP entry reset it, so
     * an ordinary recharge does not take the activity branch in handleRechargeResult.
     */
    private PayConfig selectedConfig;
    private VoucherInfo voucher;
    /**
     * Set once a recharge succeeds. finish then returns RESULT_OK with the view's account info.
     */
    private boolean resultChanged;
    private PaySuccessListener resultListener =
            new PaySuccessListener(this::onRechargeSuccess);

    /**
     * On a failure event the pending refresh is dropped and any open tip dialog is closed.
     */
    private EventHandler payFailSubscriber = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            needRefresh = false;
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
        }

        @Override
        public String getTag() {
            return "receive_pay_fail";
        }
    };

    /**
     * Puts the official WeChat id from ConfigStore on the clipboard and confirms with a toast.
     * Both the message tap and the copy-and-close button use it.
     */
    private void copyOfficialWechat() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(ConfigStore.getConfig().sundry.offcialWX);
        ToastUtils.showPlainToast("已复制到剪切板");
    }

    /**
     * When binder or view is null, the reloads and change events are skipped, but resultChanged is
     * still set so finish reports the change.
     */
    private void onRechargeSuccess(int amount) {
        resultChanged = true;
        needRefresh = false;
        if (mBinder != null && mViewDelegate != null) {
            mBinder.loadConfig();
            mBinder.loadAccount();
            EventBus.getDefault().post(new Event("user_info_has_changed", false));
            EventBus.getDefault().post(new Event("account_money_change"));
        }
    }

    /**
     * Pay type 3 triggers an account reload on close. Clearing payDialog makes the next pay tap
     * build a new dialog for the current tier.
     */
    private void onPayDialogDismiss(DialogInterface dialog) {
        if (payDialog != null && payDialog.getPayType() == 3) {
            mBinder.loadAccount();
        }
        payDialog = null;
    }

    private void handleClick(View v) {
        // Any tap for which isFastClick reports true is ignored before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.layout_delegate_recharge_back) {
            finish();
        } else if (v.getId() == R.id.btn_delegate_recharge_pay) {
            // Clearing selectedConfig keeps this payment on the plain result path in
            // handleRechargeResult.
            selectedConfig = null;
            if (mViewDelegate.getSelectedConfig() == null) {
                ToastUtils.showPlainToast("请选择充值金额");
            } else {
                rechargeAmount = mViewDelegate.getSelectedConfig().getRecharge();
                givenAmount = mViewDelegate.getSelectedConfig().getGivenAmount();
                // An existing dialog is reused as is, so its tier and voucher stay the ones it was
                // built with until a dismiss listener clears it.
                if (payDialog == null) {
                    if (voucher != null) {
                        voucherId = voucher.getId();
                    }
                    payDialog = new RechargeDialog(StudentRechargeActivity.this, mViewDelegate.getSelectedConfig().getId(), "" + mViewDelegate.getSelectedConfig().getActualAmount(), voucherId);
                }
                // Set before showing, so onResume reloads the account if the user comes back
                // without a success or failure event.
                needRefresh = true;
                payDialog.show();
                payDialog.setOnDismissListener(this::onPayDialogDismiss);
            }
        } else if (v.getId() == R.id.tv_delegate_recharge_balance) {
            Intent intent = new Intent(StudentRechargeActivity.this, CommonResultActivity.class);
            intent.putExtra("isCoin", true);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_delegate_recharge_pending) {
            Intent intent = new Intent(StudentRechargeActivity.this, CommonResultActivity.class);
            intent.putExtra("isCoin", false);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_delegate_recharge_expire) {
            mViewDelegate.showExpireIcon();
        } else if (v.getId() == R.id.tv_goto_trade_detail) {
            Intent intent = new Intent(StudentRechargeActivity.this, TradeDetailActivity.class);
            intent.putExtra("detail_type", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_delegate_recharge_share) {
            // In activity mode the icon opens the friend invite screen with type 1 and reports
            // stat event 87. Otherwise it opens the pay centre.
            if (mViewDelegate.activityMode) {
                Intent intent = new Intent(StudentRechargeActivity.this, StudentFriendsActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                StatEventReporter.reportEvent(87);
            } else {
                Intent intent = new Intent(StudentRechargeActivity.this, StudentPayCenterActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.layout_my_vip) {
            // Leaving for the VIP screen drops any activity tier and the view's current selection.
            selectedConfig = null;
            mViewDelegate.clearSelection();
            Intent intent = new Intent(this, SuperVipHomeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_balance_withdraw) {
            Intent intent = new Intent(StudentRechargeActivity.this, StudentWithdrawActivity.class);
            intent.putExtra("incomeKey", mBinder.getDistriIncome());
            intent.putExtra("lockIncomeKey", mBinder.getLockIncome());
            startActivity(intent);
        }
    }

    /**
     * Bound to btn_recharge_confirm in the confirm dialog. It closes that dialog and opens the
     * share dialog instead of paying.
     */
    private void onCancelRechargeClick(Dialog dialog, View v) {
        dialog.dismiss();
        showShareDialog();
        StatEventReporter.reportEvent(86);
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        payDialog = null;
        mBinder.loadAccount();
    }

    /**
     * Pays the confirmed activity tier with an empty voucher id. Its dismiss listener always
     * reloads the account, while onPayDialogDismiss does so only for pay type 3.
     */
    private void onConfirmPayClick(Dialog dialog, PayConfig config, View v) {
        dialog.dismiss();
        payDialog = new RechargeDialog(StudentRechargeActivity.this, config.getId(), "" + config.getActualAmount(), "");
        payDialog.show();
        payDialog.setOnDismissListener(this::onDialogDismissed);
        StatEventReporter.reportEvent(88);
    }

    private void onCopyWechatClick(View view) {
        copyOfficialWechat();
    }

    private void onCopyAndDismissClick(Dialog resultDialog, View v) {
        copyOfficialWechat();
        resultDialog.dismiss();
    }

    private void showRechargeSuccessDialog(PayConfig config) {
        Dialog dialog = new StyledDialog(this, R.style.round_corner_dialog);
        View view = View.inflate(this, R.layout.dialog_recharge_success, null);
        dialog.setContentView(view);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        TextView msg = view.findViewById(R.id.message);
        // The message is built in order: the recharged amount, then either the invite count from
        // the selected tier or the bonus-activity line, then the bonus only when it is positive,
        // and last the official WeChat id, which colorSpans highlights.
        String orignalMsg = MoneyFormat.formatCent(config.getActualAmount()) + "学豆充值成功，";
        if (mViewDelegate.getSelectedTier() > 0) {
            orignalMsg += "您邀请了" + mViewDelegate.getSelectedTier() + "人注册，";
        } else {
            orignalMsg += "您参加了充值送学豆活动，";
        }
        if (config.getGivenAmount() > 0) {
            orignalMsg += "多送您" + MoneyFormat.formatCent(config.getGivenAmount());
        }
        orignalMsg += "另赠送您价值300元的学习资料，添加客服微信:" + ConfigStore.getConfig().sundry.offcialWX + "领取!";
        SpanUtils.colorSpans(msg, orignalMsg, getResources().getColor(R.color.factoryOrange),
                ConfigStore.getConfig().sundry.offcialWX);
        msg.setOnClickListener(this::onCopyWechatClick);
        view.findViewById(R.id.copy_close).setOnClickListener(v -> onCopyAndDismissClick(dialog, v));
        // Touches outside do not close it, so the cancel and copy buttons are the tap ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showRechargeResultDialog(Context context, int value, int givenAmount) {
        Dialog resultDialog = new RelayoutDialog(context, R.style.fullScreenDialog);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.student_recharge_result, null, false);
        TextView result = view.findViewById(R.id.recharge_result_result);
        TextView given = view.findViewById(R.id.rechargr_result_given);
        TextView sure = view.findViewById(R.id.recharge_result_sure);
        result.setText("成功充值" + MoneyFormat.formatCent(value) + "学豆");
        // With no bonus the bonus line is hidden. Otherwise it shows the bonus and the sum: value
        // 1000 with bonus 200 formats 200 and 1200.
        if (givenAmount == 0) {
            given.setVisibility(View.GONE);
        } else {
            given.setText("赠送" + MoneyFormat.formatCent(givenAmount) + "学豆，" + "一共"
                    + MoneyFormat.formatCent(value + givenAmount) + "学豆");
        }
        sure.setOnClickListener(v -> resultDialog.dismiss());
        resultDialog.setContentView(view);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.show();
    }

    /**
     * Nothing is bound here. handleClick is registered by bindClickListeners.
     */
    @Override
    protected void bindEventListener() {

    }

    @Override
    public AccountBinder getDataBinder() {
        return new AccountBinder();
    }

    public void handleRechargeResult() {
        // When neither an activity tier nor a view selection exists, no dialog is shown, but an
        // open pay dialog is still closed below.
        if (selectedConfig != null || mViewDelegate.getSelectedConfig() != null) {
            if (selectedConfig != null && selectedConfig.getType() == 2) {
                RechargeConfigStore.Companion companion = RechargeConfigStore.Companion;
                RechargeServiceBean serviceBean = companion.getRechargeService();
                if (serviceBean != null) {
                    // Recording the recharge in the stored service makes the next onCreate compute
                    // activityMode as false. The current view leaves activity mode right away
                    // through the two lines below.
                    serviceBean.setRecharge(true);
                    companion.saveRechargeService(serviceBean);
                }
                mViewDelegate.activityMode = false;
                mViewDelegate.refreshView();
                int percent = selectedConfig.getGivenAmount() * 100 / selectedConfig.getActualAmount();
                showRechargeSuccessDialog(selectedConfig);

            } else {
                // When opened for insufficient balance, the screen closes instead of showing the
                // result dialog.
                if (isBalanceInsufficient) {
                    finish();
                } else {
                    showRechargeResultDialog(StudentRechargeActivity.this, rechargeAmount, givenAmount);
                }
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        }
        // This runs for every outcome, so an open pay dialog closes and the next pay tap creates a
        // fresh one.
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    /**
     * These ids must match the branches in handleClick.
     */
    public void bindClickListeners() {
        mViewDelegate.setOnClickListeners(this::handleClick, R.id.layout_delegate_recharge_back,
                R.id.btn_delegate_recharge_pay, R.id.tv_delegate_recharge_balance,
                R.id.tv_delegate_recharge_pending, R.id.iv_delegate_recharge_expire,
                R.id.iv_delegate_recharge_share, R.id.layout_my_vip,
                R.id.layout_balance_withdraw, R.id.tv_goto_trade_detail);
    }

    /**
     * Stores the tier so handleRechargeResult later checks its type. The message warns that after
     * recharging, inviting friends gives no further bonus.
     */
    public void showRechargeConfirmDialog(PayConfig config) {
        this.selectedConfig = config;
        Dialog dialog = new StyledDialog(this, R.style.round_corner_dialog);
        View view = View.inflate(this, R.layout.dialog_recharge_confirm, null);
        TextView message = view.findViewById(R.id.message);
        String originMsg = "当前充值可享充" + MoneyFormat.formatCent(config.getActualAmount()) + "学豆";
        if (config.getGivenAmount() > 0) {
            originMsg += "送" + MoneyFormat.formatCent(config.getGivenAmount()) + "学豆，";
        } else {
            originMsg += "，";
        }
        originMsg += "学豆充值成功后将不能继续通过邀请好友注册实现更多学豆赠送。";
        message.setText(originMsg);
        view.findViewById(R.id.btn_recharge_confirm).setOnClickListener(v -> onCancelRechargeClick(dialog, v));
        view.findViewById(R.id.confirm).setOnClickListener(v -> onConfirmPayClick(dialog, config, v));
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void finish() {
        // The result intent is set only after a successful recharge. Otherwise the caller gets the
        // default result.
        if (resultChanged) {
            Intent intent = new Intent();
            intent.putExtra("info", mViewDelegate.accountInfo);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected Class<RechargePresenter> getViewDelegateClass() {
        return RechargePresenter.class;
    }

    /**
     * With AndroidAutoSize, returning false here and 667 below makes the screen scale against a
     * 667 dp design height rather than width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    public void showShareDialog() {
        // Built lazily once and kept, so onActivityResult can reach its listener.
        if (shareDialog == null) {
            shareDialog = new RechargeShareDialog(this);
        }
        shareDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Tencent SDK with the share dialog's listener so share callbacks
        // reach it. It is skipped until the share dialog exists.
        if (shareDialog != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.uiListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBalanceInsufficient = getIntent().getBooleanExtra("is_balance_insufficient", false);
        RechargeServiceBean serviceBean = RechargeConfigStore.Companion.getRechargeService();
        // Activity mode needs a stored service that is open and not yet recharged. A null service
        // means it is off.
        mViewDelegate.activityMode = serviceBean != null && serviceBean.getOpen() && !serviceBean.isRecharge();
        mViewDelegate.initViews();
        mBinder.loadDistriAccount();
        mBinder.loadAccount();
        if (mViewDelegate.activityMode) {
            mBinder.totalRequests = 3;
            mBinder.loadRechargeConfig();
        } else {
            mBinder.totalRequests = 1;
        }

        // Both subscribers are registered after the view and binder are set up. onDestroy
        // unregisters them before calling super.
        EventBus.getDefault().register(resultListener);
        EventBus.getDefault().register(payFailSubscriber);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(resultListener);
        EventBus.getDefault().unregister(payFailSubscriber);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once after a pay attempt that ended without a success or failure event, then
        // clears the flag.
        if (needRefresh) {
            mBinder.loadAccount();
            needRefresh = false;
        }
    }
}

/*
 * Lets the user pay for a homework order, passed as the serialized "work_group" extra, from their
 * coin balance. The account is queried on create and on each resume, which fills accountInfo and
 * balance; the pay button reads both. With no account loaded yet it starts the query again, with
 * too small a balance it opens recharge, and otherwise it either pays at once with an empty
 * password or opens a dialog that collects the pay password. Both Disposable fields act as
 * in-flight flags and are disposed on destroy. A successful payment posts an upload event and
 * closes this screen and QuestionActivity.
 */
package com.zero.xbzx.module.question.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.model.entities.AoGroupChat;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.KeyboardUtils;
import com.zero.xbzx.common.utils.Notifier;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.grouptaskcenter.presenter.OpenNotPayPasswordActivity;
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity;
import com.zero.xbzx.ui.PasswordEditView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.CommonAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;

/**
 * 作业支付界面
 */
public class WorkPayActivity extends BaseActivity {


    /**
     * Non-null while a taskPay request is running; payTask and submitPassword start nothing while
     * it is set, and both callbacks reset it so a later attempt can run.
     */
    private Disposable payDisposable;
    /**
     * Non-null while queryAccount is running, so onCreate and the onResume that follows it share
     * one request instead of starting two.
     */
    private Disposable queryAccountDisposable;
    private TextView balanceText;
    /**
     * Raw account amount in hundredths, the same unit as getMoney(), so the pay check compares
     * them without scaling; it stays 0 until the first query succeeds.
     */
    private double balance;
    /**
     * Null until the first successful query; the pay click relies on this to decide whether to
     * query again.
     */
    private AccountInfo accountInfo;


    /**
     * Builds the balance-payment dialog used when password-free pay is off; the finished password
     * input goes to submitPassword, which owns the dialog afterwards.
     */
    private void showPayByBalanceDialog(AoGroupChat workGroup) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_by_balance, null);
        Dialog dialog = new Dialog(this, R.style.custom_dialog2);
        dialog.show();
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        TextView payMoney = layout.findViewById(R.id.tv_pay_money);
        TextView openPassword = layout.findViewById(R.id.open_not_password);
        TextView tv_job_price = layout.findViewById(R.id.tv_job_price);
        // balance is in hundredths, so 1250 is passed as 12.5 into the string resource's format.
        tv_job_price.setText(AppContext.getInstance().getContext().getString(R.string.text_account_balance_new, balance / 100.0));
        // One decimal place, so 1250 shows as 12.5 and 1234 as 12.3.
        payMoney.setText("" + new DecimalFormat("0.0").format(workGroup.getMoney() * 1.0 / 100));
        PasswordEditView inputPayPassword = layout.findViewById(R.id.input_pay_password);
        // The link to the password-free setting is shown only while password-free pay is off.
        if (accountInfo.isClosePay()) {
            openPassword.setVisibility(View.GONE);
        } else {
            openPassword.setVisibility(View.VISIBLE);
        }
        openPassword.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(this, OpenNotPayPasswordActivity.class);
            // Passes the current state so the opened screen knows which way it is switching.
            intent.putExtra("pay_open_close", accountInfo.isClosePay());
            startActivity(intent);
        });
        inputPayPassword.setOnFinishInput(s -> submitPassword(s, workGroup, dialog, inputPayPassword));
        layout.findViewById(R.id.iv_close_dlg).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        inputPayPassword.setOnClickListener((v) -> {
            // Focus is requested 100 ms after the tap, not inside the click itself.
            new Handler().postDelayed(() -> {
                inputPayPassword.requestFocus();
            }, 100);
        });
        // After 300 ms the input takes focus and the soft keyboard opens, without a tap.
        new Handler().postDelayed(() -> {
            focusInput(inputPayPassword, true);
        }, 300);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_pay);
        // May be null; every load and pay branch below checks it, so with no extra the pay button
        // only toggles its checks.
        AoGroupChat workGroup = (AoGroupChat) getIntent().getSerializableExtra("work_group");
        ImageButton checkedButton = findViewById(R.id.btn_checked_common);
        TextView payButton = findViewById(R.id.btn_pay_question_money);
        TextView coinTotalText = findViewById(R.id.tv_coin_total);
        findViewById(R.id.custom_title_bar_left_icon).setOnClickListener(v -> finish());
        // The single payment method starts selected, and the click below toggles it.
        checkedButton.setSelected(true);
        balanceText = findViewById(R.id.tv_has_money);
        checkedButton.setOnClickListener(v -> {
            if (checkedButton.isSelected()) {
                checkedButton.setSelected(false);
            } else {
                checkedButton.setSelected(true);
            }
        });
        if (workGroup != null) {

            loadAccount(workGroup);
            // The remainder is kept, so 1250 shows as 12.5 and 1234 shows as 12.34.
            String coins = new DecimalFormat("0.##").format(workGroup.getMoney() * 1.0 / 100);
            coinTotalText.setText(coins + "");
            payButton.setText("支付" + coins + "学豆");
        }
        payButton.setOnClickListener(v -> {
            if (!checkedButton.isSelected()) {
                ToastUtils.show("请选择支付方式");
                return;
            }
            // Until the account loads, the query is started again and the click ends. A failure
            // to start the recharge screen is only printed, and the click still ends.
            if (workGroup != null && accountInfo == null) {
                loadAccount(workGroup);
                return;
            }
            // Both values are in hundredths: a balance of 500 against a price of 1250 is too low
            // and opens recharge instead of paying.
            if (workGroup != null && balance < workGroup.getMoney()) {
                UIToast.show("学豆余额不足，请充值！");
                try {
                    // The recharge screen is looked up by class name at run time rather than
                    // referenced directly.
                    startActivity(new Intent(this, Class.forName("com.zero.xbzx.module.money.presenter.StudentRechargeActivity")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (workGroup != null && accountInfo != null) {
                // With password-free pay on, payment is sent straight away; otherwise the password
                // dialog collects it first.
                if (accountInfo.isClosePay()) {
                    payTask(workGroup);
                } else {
                    showPayByBalanceDialog(workGroup);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same intent extra is read again, so a balance changed on another screen, such as
        // after recharge, is reloaded on return.
        AoGroupChat workGroup = (AoGroupChat) getIntent().getSerializableExtra("work_group");
        if (workGroup != null) {
            loadAccount(workGroup);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing drops any pending callback so it cannot touch views or finish an activity that
        // is already gone.
        super.onDestroy();
        if (payDisposable != null) {
            payDisposable.dispose();
            payDisposable = null;
        }
        if (queryAccountDisposable != null) {
            queryAccountDisposable.dispose();
            queryAccountDisposable = null;
        }
    }

    /**
     * Password-free payment: sends an empty password with the order id and price.
     */
    private void payTask(AoGroupChat workGroup) {
        if (payDisposable == null) {
            payDisposable = RetrofitHelper.create(PayApi.class)
                    .taskPay(workGroup.getMoney(), "", workGroup.getOrderId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.getCode().code() == 200) {
                            // Other screens learn of the new payment through this event before
                            // this one closes.
                            EventBus.getDefault().post(new Event("event_home_work_upload"));
                            ToastUtils.show("支付成功!");
                            finish();
                            // The question screen below is closed as well, so the user does not
                            // land back on it.
                            ActivityStack.getInstance().finishActivityOfClass(QuestionActivity.class);
                        } else {
                            ToastUtils.show("支付失败" + result.getMessage());
                        }
                        // Reset on both success and failure so the button can retry.
                        payDisposable = null;
                    }, t -> {
                        ToastUtils.show("支付失败");
                        payDisposable = null;

                    });
        }
    }

    /**
     * Public and repeatable: while a query is in flight, further calls do nothing, and the running
     * query's result serves them all.
     */
    public void loadAccount(AoGroupChat workGroup) {
        if (queryAccountDisposable == null) {
            queryAccountDisposable = RetrofitHelper.create(PayApi.class).queryAccount()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        accountInfo = result.getResult();
                        balance = accountInfo.getAmount();
                        // Two fixed decimals here, so 1250 shows as 12.50, unlike the dialog's
                        // single decimal.
                        balanceText.setText("学豆余额：" + new DecimalFormat("0.00").format(accountInfo.getAmount() * 1.0 / 100) + "学豆");
                        queryAccountDisposable = null;
                    }, t -> {
                        // A failed query is only logged; accountInfo keeps its previous value, and
                        // a pay click still retries while it is null.
                        LogUtils.log("AccountInfo", t.getMessage());
                        queryAccountDisposable = null;

                    });
        }
    }

    /**
     * Re-enables the input and requests focus; with open set it also asks for the keyboard on the
     * top activity, which is expected to be this screen.
     */
    private void focusInput(EditText editText, boolean open) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setClickable(true);
            editText.setFocusableInTouchMode(true);
            editText.setEnabled(true);
            editText.requestFocus();
            if (open) {
                KeyboardUtils.showSoftInput(ActivityStack.getInstance().getTopActivity());
            }
        }
    }

    /**
     * Sends the entered password with the order; ignored while any payment request is still
     * running.
     */
    private void submitPassword(String s, AoGroupChat workGroup, Dialog dialog, PasswordEditView inputPayPassword) {
        if (payDisposable == null) {
            // The password is only sent after passing through AesEncryptor.encrypt.
            String encrypt = AesEncryptor.encrypt(s);
            payDisposable = RetrofitHelper.create(PayApi.class).taskPay(workGroup.getMoney(), encrypt, workGroup.getOrderId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        ResultCode resultCode = result.getCode();
                        if (resultCode.code() == 200) {
                            dialog.dismiss();
                            ToastUtils.show("支付成功!");
                            EventBus.getDefault().post(new Event("event_home_work_upload"));
                            finish();
                            ActivityStack.getInstance().finishActivityOfClass(QuestionActivity.class);
                        } else {
                            // Every non-200 code shows its message once: -2 is left out here and
                            // shown by its own branch below.
                            if (resultCode.code() != -2) {
                                ToastUtils.show(result.getMessage());
                            }
                            // Code -1 means a wrong password: the input is cleared, and the alert
                            // lets the user retry or go to reset the password, closing the pay
                            // dialog.
                            if (resultCode.code() == -1) {
                                inputPayPassword.setText("");
                                CommonAlertDialog alertDialog = new CommonAlertDialog(this, -1);
                                alertDialog.setTile(-1);
                                alertDialog.setMessage("支付密码不正确");
                                alertDialog.setCancel("重新输入");
                                alertDialog.setConfirm("忘记密码");
                                Dialog dialog1 = alertDialog.getDialog();
                                alertDialog.setOnOKListener(v -> {
                                    dialog1.dismiss();
                                    dialog.dismiss();
                                    Intent intent = new Intent(this, SetPayPasswordActivity.class);
                                    startActivity(intent);
                                });
                                alertDialog.setOnCancelListener(v -> {
                                    dialog1.dismiss();
                                });
                                // Re-focus the password input after the alert closes on Xiaomi devices
                                dialog1.setOnDismissListener(dialog111 -> {
                                    // The refocus with the keyboard after the alert closes runs
                                    // only for the one device brand checked here.
                                    if ("xiaomi".equalsIgnoreCase(Notifier.getDeviceBrand())) {
                                        new Handler().postDelayed(() -> {
                                            focusInput(inputPayPassword, true);
                                        }, 300);
                                    }
                                });
                            } else if (resultCode.code() == -2) {
                                ToastUtils.show(result.getMessage());
                            }

                        }
                        // Reached after every coded result, so a wrong password can be entered
                        // again in the same dialog.
                        payDisposable = null;
                    }, t -> {
                        // A transport error closes the pay dialog, so a new attempt starts from
                        // the pay button.
                        dialog.dismiss();
                        ToastUtils.show("支付失败");
                        payDisposable = null;
                    });
        }
    }
}

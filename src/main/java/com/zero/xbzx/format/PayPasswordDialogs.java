/*
 * Builds two payment-password dialogs on the top activity. The verify dialog AES-encrypts the
 * entered password, passes it to a request supplied by the caller, and reacts to the returned
 * result code. The two-step set-password dialog compares its two entries and reports a match
 * through OnPasswordConfirmListener. The set-password input callbacks and confirm button share
 * firstPassword and secondPassword on the instance. setPayPassword sends an encrypted new password
 * to the server separately, and the focus helpers post delayed focus requests so the field gains
 * focus after the dialog is laid out.
 */
package com.zero.xbzx.format;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.KeyboardUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.Notifier;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity;
import com.zero.xbzx.ui.PasswordEditView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.CommonAlertDialog;
import com.zero.xbzx.widget.RelayoutDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;

public class PayPasswordDialogs {
    /**
     * Receives the matching password and the still-open dialog once both set-password entries
     * agree. While it is null, a match is silently ignored.
     */
    private OnPasswordConfirmListener callback;
    /**
     * Last completed entry from the new-password field, compared against secondPassword when the
     * confirm button is pressed.
     */
    private String firstPassword = "";
    /**
     * Last completed entry from the confirm field; it is replaced only when the confirm field
     * finishes input again.
     */
    private String secondPassword = "";

    /**
     * requestVerify receives the encrypted password and returns the server call. onSuccess gets
     * the response result on code 200. onError gets the message and code that NetworkUtils derives
     * from a request failure.
     */
    public interface PayVerifyCallback<T> {
        void onError(String str, ResultCode resultCode);

        Observable<ResultResponse<T>> requestVerify(String str);

        void onSuccess(T t);
    }

    /**
     * onSuccess receives the encrypted text sent to the server, not the plain password.
     */
    public interface SetPasswordCallback {
        void onFailure();

        void onSuccess(String str);
    }

    /**
     * Runs when the new-password field finishes input. It stores the entry and enables the
     * step-one button, which is disabled until then.
     */
    private void setFirstPasswordInput(Button sure1, String pwd) {
        sure1.setClickable(true);
        sure1.setEnabled(true);
        this.firstPassword = pwd;
    }

    /**
     * Runs when the confirm field finishes input. It stores the entry and enables the step-two
     * button that triggers the comparison.
     */
    private void setSecondPasswordInput(Button previous, String pwd) {
        previous.setClickable(true);
        previous.setEnabled(true);
        this.secondPassword = pwd;
    }

    /**
     * A null field is ignored. The keyboard is opened for the activity on top of the stack, not
     * for a specific dialog.
     */
    public void focusEditText(EditText editText, boolean showKeyboard) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setClickable(true);
            editText.setFocusableInTouchMode(true);
            editText.setEnabled(true);
            editText.requestFocus();
            if (showKeyboard) {
                KeyboardUtils.showKeyboard(ActivityStack.getInstance().getTopActivity());
            }
        }
    }

    private void focusOnCreate(PasswordEditView editText) {
        focusEditText(editText, true);
    }

    private void focusAfterSetup(PasswordEditView editText) {
        focusEditText(editText, true);
    }

    private void focusOnShow(PasswordEditView editText) {
        focusEditText(editText, true);
    }

    // 小米手机上弹窗关闭后需要重新获取焦点
    private void refocusOnDismiss(PasswordEditView editText, DialogInterface dialog) {
        // The brand is compared case-insensitively. Other brands get no refocus, and on Xiaomi the
        // refocus with keyboard runs 300 ms after the alert closes.
        if ("xiaomi".equalsIgnoreCase(Notifier.getDeviceBrand())) {
            new Handler().postDelayed(() -> focusPasswordField(editText), 300);
        }
    }

    private void focusPasswordField(PasswordEditView pwdView) {
        focusEditText(pwdView, true);
    }

    /**
     * Used on the confirm step, where focus moves but the keyboard is not explicitly opened again.
     */
    private void focusWithoutKeyboard(PasswordEditView pwdView) {
        focusEditText(pwdView, false);
    }

    /**
     * Does nothing when no activity is on the stack. The amount is shown with exactly two
     * decimals, so 1999 cents reads "19.99" and 5 cents reads "0.05".
     */
    @SuppressLint("CheckResult")
    public <T> void showPayPasswordVerifyDialog(int amountCent, PayVerifyCallback<T> callback2) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_enter_pay_password, (ViewGroup) null);
            Dialog dialog = new RelayoutDialog(activity, R.style.custom_dialog);
            dialog.show();
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) v.findViewById(R.id.tv_amount)).setText(new StringBuilder().append("").append(new DecimalFormat("0.00").format(amountCent * 1.0d / 100.0d)).toString());
            TextView txtTitle = v.findViewById(R.id.txt_title);
            // 4 is View.INVISIBLE, so the title keeps its space but is hidden.
            txtTitle.setVisibility(4);
            PasswordEditView inputView = v.findViewById(R.id.password_edit);
            // There is no confirm button: every completed entry starts a verify request
            // immediately.
            inputView.setOnFinishInput(password -> submitPassword(activity, callback2, dialog, inputView, password));
            v.findViewById(R.id.back).setOnClickListener(view -> dialog.dismiss());
            // A tap on the field re-requests focus after 100 ms, and the initial focus with
            // keyboard follows 300 ms after showing.
            inputView.setOnClickListener(view -> new Handler().postDelayed(inputView::requestFocus, 100));
            new Handler().postDelayed(() -> focusOnShow(inputView), 300);
        }
    }

    /**
     * Moves the set-password dialog from step one to step two. It hides the new field and its
     * button (8 is View.GONE), shows the confirm field and button (0 is View.VISIBLE), turns the
     * tip into a black "enter again" hint, and focuses the confirm field after 300 ms.
     */
    private void showSetupPrompt(TextView txtTitle, TextView errorTip, Activity mActivity, Button showInputNew, Button showInputConfirm, PasswordEditView newPassword, PasswordEditView confirmPassword, View v) {
        txtTitle.setText("请先设置支付密码");
        errorTip.setText("请再次输入密码");
        errorTip.setTextColor(mActivity.getResources().getColor(R.color.text_black));
        showInputNew.setVisibility(8);
        showInputConfirm.setVisibility(0);
        newPassword.setVisibility(8);
        confirmPassword.setVisibility(0);
        confirmPassword.setOnClickListener(view -> new Handler().postDelayed(confirmPassword::requestFocus, 100));
        new Handler().postDelayed(() -> focusWithoutKeyboard(confirmPassword), 300);
    }

    /**
     * On a match, the plain confirm entry and the dialog go to the listener, and the dialog is
     * left open for the listener to handle. On a mismatch, for example "123456" then "123465", the
     * dialog returns to step one. Both fields are emptied, a red tip and a toast appear, and both
     * buttons are disabled until new input finishes. The stored strings are only replaced by later
     * entries.
     */
    private void showPasswordMismatch(Dialog dialog, TextView txtTitle, TextView errorTip, Activity mActivity, Button showInputNew, Button showInputConfirm, PasswordEditView newPassword, PasswordEditView confirmPassword, View v) {
        if (this.firstPassword.equals(this.secondPassword)) {
            OnPasswordConfirmListener onPasswordConfirmListener = this.callback;
            if (onPasswordConfirmListener != null) {
                onPasswordConfirmListener.onConfirm(this.secondPassword, dialog);
                return;
            }
            return;
        }
        txtTitle.setText("请先设置支付密码");
        errorTip.setText("两次密码输入不一致，请重新设置");
        errorTip.setTextColor(mActivity.getResources().getColor(R.color.text_red));
        showInputNew.setVisibility(0);
        showInputConfirm.setVisibility(8);
        newPassword.setVisibility(0);
        newPassword.setText("");
        confirmPassword.setVisibility(8);
        confirmPassword.setText("");
        UIToast.show("两次密码输入不一致！");
        showInputNew.setClickable(false);
        showInputNew.setEnabled(false);
        showInputConfirm.setClickable(false);
        showInputConfirm.setEnabled(false);
    }

    /**
     * Shows a loading dialog before the request. Without callback2 no request is made. The call
     * runs on the io scheduler and is observed on the main thread. A failure dismisses the loading
     * dialog, forwards the mapped message and code to onError, and closes the verify dialog.
     */
    private <T> void submitPassword(Activity activity, PayVerifyCallback<T> callback2, Dialog dialog, PasswordEditView passwordEditView, String password) {
        LoadingDialogUtils.showLoadingWithMessage(activity.getResources().getString(R.string.please_wait));
        String encryptPwd = AesEncryptor.encrypt(password);
        if (callback2 != null) {
            callback2.requestVerify(encryptPwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    response -> onPayResult(dialog, callback2, passwordEditView, activity, response),
                    e -> {
                        LoadingDialogUtils.dismissLoading();
                        NetworkUtils.handleRequestError(e, (errorMessage, resultCode) -> {
                            if (callback2 != null) {
                                callback2.onError(errorMessage, resultCode);
                            }
                            dialog.dismiss();
                        });
                    });
        }
    }

    /**
     * Code 200 closes the dialog, toasts success, posts account_money_change so balances can
     * refresh, and passes the result to onSuccess. Any other code shows the server message if
     * there is one and leaves the dialog open.
     */
    private void onPayResult(Dialog dialog, PayVerifyCallback callback2, PasswordEditView passwordEditView, Activity activity, ResultResponse response) throws Exception {
        LoadingDialogUtils.dismissLoading();
        ResultCode code = response.getCode();
        if (code.code() == 200) {
            dialog.dismiss();
            ToastUtils.showToast("支付成功");
            EventBus.getDefault().post(new Event("account_money_change"));
            if (callback2 != null) {
                callback2.onSuccess(response.getResult());
                return;
            }
            return;
        }
        if (!TextUtils.isEmpty(response.getMessage())) {
            ToastUtils.showPlainToast(response.getMessage());
        }
        // -1 is handled as a wrong password. The field is cleared and an alert is built: "forgot
        // password" closes both dialogs and opens SetPayPasswordActivity, while "retry" closes
        // only the alert.
        if (code.code() == -1) {
            passwordEditView.setText("");
            CommonAlertDialog alertDialog = new CommonAlertDialog(activity, -1);
            alertDialog.setTile(-1);
            alertDialog.setMessage("支付密码不正确");
            alertDialog.setCancel("重新输入");
            alertDialog.setConfirm("忘记密码");
            Dialog confirmDialog = alertDialog.getDialog();
            alertDialog.setOnOKListener(view -> {
                confirmDialog.dismiss();
                dialog.dismiss();
                activity.startActivity(new Intent(activity, SetPayPasswordActivity.class));
            });
            alertDialog.setOnCancelListener(view -> confirmDialog.dismiss());
            confirmDialog.setOnDismissListener(dialogInterface -> refocusOnDismiss(passwordEditView, dialogInterface));
        }
    }

    /**
     * Both step buttons start disabled and only become usable after their field reports finished
     * input, so the comparison never runs on an empty first entry.
     */
    public void showSetPasswordDialog(Activity activity) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_set_pay_password, (ViewGroup) null);
        Dialog dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.show();
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        PasswordEditView newPassword = (PasswordEditView) layout.findViewById(R.id.password_edit_new);
        PasswordEditView confirmPassword = (PasswordEditView) layout.findViewById(R.id.password_edit_confirm);
        TextView txtTitle = (TextView) layout.findViewById(R.id.tv_set_password_tip);
        TextView errorTip = (TextView) layout.findViewById(R.id.error_tip);
        Button showInputNew = (Button) layout.findViewById(R.id.sure1);
        Button showInputConfirm = (Button) layout.findViewById(R.id.sure2);
        showInputNew.setClickable(false);
        showInputNew.setEnabled(false);
        showInputConfirm.setClickable(false);
        showInputConfirm.setEnabled(false);
        new Handler().postDelayed(() -> focusOnCreate(newPassword), 300);
        // Clears an entry left by an earlier dialog on this instance. secondPassword is not
        // cleared here.
        this.firstPassword = "";
        newPassword.setOnFinishInput(str -> setFirstPasswordInput(showInputNew, str));
        confirmPassword.setOnFinishInput(str -> setSecondPasswordInput(showInputConfirm, str));
        showInputNew.setOnClickListener(view -> showSetupPromptPublic(txtTitle, errorTip, activity, showInputNew, showInputConfirm, newPassword, confirmPassword, view));
        // The step-two button performs the comparison that either calls the listener or resets the
        // dialog to step one.
        showInputConfirm.setOnClickListener(view -> showMismatchPublic(dialog, txtTitle, errorTip, activity, showInputNew, showInputConfirm, newPassword, confirmPassword, view));
        layout.findViewById(R.id.iv_close_set_password).setOnClickListener(view -> dialog.dismiss());
        newPassword.setOnClickListener(view -> new Handler().postDelayed(newPassword::requestFocus, 100));
        new Handler().postDelayed(() -> focusAfterSetup(newPassword), 300);
    }

    /**
     * Independent of the dialogs. It encrypts the password, sends it, and on success toasts and
     * passes the encrypted text to onSuccess. On failure it toasts the server message, or "设置密码失败"
     * when that message is empty, and calls onFailure.
     */
    @SuppressLint("CheckResult")
    public void setPayPassword(String password, SetPasswordCallback callback2) {
        String encryptText = AesEncryptor.encrypt(password);
        RetrofitHelper.create(UserAuthApi.class).settingPayPassword(encryptText).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                result -> {
                    ToastUtils.showPlainToast("设置密码成功");
                    if (callback2 != null) {
                        callback2.onSuccess(encryptText);
                    }
                },
                e -> NetworkUtils.handleRequestError(e, (errorMessage, resultCode) -> {
                    if (TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.showPlainToast("设置密码失败");
                    } else {
                        ToastUtils.showPlainToast(errorMessage);
                    }
                    if (callback2 != null) {
                        callback2.onFailure();
                    }
                }));
    }

    /**
     * Must be set before the user confirms the second entry; otherwise a matching pair has no
     * effect.
     */
    public void setCallback(OnPasswordConfirmListener callback2) {
        this.callback = callback2;
    }

    /**
     * Public entry to the step-one to step-two switch; the click listener in showSetPasswordDialog
     * uses it.
     */
    public void showSetupPromptPublic(TextView txtTitle, TextView errorTip, Activity mActivity, Button showInputNew, Button showInputConfirm, PasswordEditView newPassword, PasswordEditView confirmPassword, View v) {
        showSetupPrompt(txtTitle, errorTip, mActivity, showInputNew, showInputConfirm, newPassword, confirmPassword, v);
    }

    /**
     * Public entry to the comparison; the click listener in showSetPasswordDialog uses it.
     */
    public void showMismatchPublic(Dialog dialog, TextView txtTitle, TextView errorTip, Activity mActivity, Button showInputNew, Button showInputConfirm, PasswordEditView newPassword, PasswordEditView confirmPassword, View v) {
        showPasswordMismatch(dialog, txtTitle, errorTip, mActivity, showInputNew, showInputConfirm, newPassword, confirmPassword, v);
    }

    public interface OnPasswordConfirmListener {
        void onConfirm(String str, Dialog dialog);
    }
}

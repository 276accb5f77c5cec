/*
 * Uploads a student's homework from the form held by the FreeQuestionPresenter view. When the
 * server returns an order that still needs paying, it checks the account balance and takes payment
 * with the pay password. uploadJob picks one of two requests, freeQuestionNew or jobReset. The
 * freeQuestionNew result then passes through handleUploadResult, queryAccountAndPay,
 * onAccountLoaded, showPayDialog and payOrder, in that order. mAccountInfo and balance are written
 * when the account is loaded and read later by the pay dialog, so the dialog shows the balance
 * from the most recent query. Other entry points set a pay password, delete a question and load
 * the subject list for the view.
 */
package com.zero.xbzx.module.task.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.entities.AoGroupChat;
import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.question.QuestionApi;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.Notifier;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.activitycenter.view.FreeQuestionPresenter;
import com.zero.xbzx.ui.PasswordEditView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.CommonAlertDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

public class GroupJobPresenter extends BaseDataBinder<FreeQuestionPresenter, UserChatApi> {
    public AskResult askResult;
    /**
     * Account from the last successful queryAccountAndPay call; it stays null until then and is
     * exposed through getAccountInfo.
     */
    private AccountInfo mAccountInfo;
    /**
     * Account amount in the same hundredths unit as the order money: it is compared with getMoney
     * directly and divided by 100 only for display.
     */
    private double balance;

    public void uploadJob(final StudyGroup item) {
        // Every field of the request is read from the view, so nothing is sent without a view or a
        // chosen item.
        if (view == null || item == null) return;
        Random random = new Random();
        int group = random.nextInt(2);
        // The request combines the user's stored avatar and nickname with the uploaded image paths
        // and the selected subject from the form.
        final UploadGroupJob uploadGroupJob = new UploadGroupJob();
        uploadGroupJob.setAvatar(UserPrefs.getAvatar());
        uploadGroupJob.setImageUrls(view.getUploadedPaths());
        uploadGroupJob.setSubjectvalue(view.findSelectedSubject());
        uploadGroupJob.setNickname(UserPrefs.getNickname());

        // The description is set only when the text box has content, so an empty box leaves it
        // unset instead of sending an empty string.
        if (!TextUtils.isEmpty(view.contentEdit.getText().toString()))
            uploadGroupJob.setDescription(view.contentEdit.getText().toString());


        // A square upload is sent with study id "0" and no task id, and it always goes through the
        // free-question path, which may lead on to payment.
        if ("上传广场作业".equals(item.getLastMessage())) {//上传广场作业
            uploadGroupJob.setStudyId("0");
            sendFreeQuestion(uploadGroupJob);
        } else {
            uploadGroupJob.setStudyId(item.getStudyId());
            uploadGroupJob.setTaskId(item.getTaskId());
            // Type 200 items also use the free-question path; every other type resubmits through
            // jobReset, which never asks for payment.
            if (item.getType() == 200) {
                sendFreeQuestion(uploadGroupJob);
            } else {
                resetJob(uploadGroupJob);
            }
        }
    }

    private void sendFreeQuestion(final UploadGroupJob uploadGroupJob) {
        // On failure the upload container is hidden and a fixed toast is shown; a success goes to
        // handleUploadResult.
        subscribe(api.freeQuestionNew(uploadGroupJob), this::onGroupJobUploaded, (message, code) -> {
            Log.i("QuestionDataBinder", "sendQuestionNew: 作业助批上传作业失败" + message);
            if (view != null) view.setContainerVisible(false);
            Toast.makeText(AppContext.getInstance().getContext(), "发布问题失败！", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Passes the raw response on to the typed handler, which reads its result as an AoGroupChat.
     */
    private void onGroupJobUploaded(ResultResponse response) throws JSONException {
        handleUploadResult(response);
    }

    private void handleUploadResult(ResultResponse<AoGroupChat> response) {
        // The container is hidden before the code is checked, so it closes on both success and a
        // rejected upload.
        view.setContainerVisible(false);
        // A code-200 result with status 0 starts the balance check and payment, and the page stays
        // open. Any other result, including a null one, posts work_update and closes the page.
        // Both paths post job_upload_succeed.
        if (response.getCode().code() == 200) {
            AoGroupChat aoGroupChat = response.getResult();
            if (aoGroupChat != null && aoGroupChat.getStatus() == 0) {
                queryAccountAndPay(aoGroupChat);
            } else {
                EventBus.getDefault().post(new Event("work_update"));//作业更新通知
                view.getHostActivity().finish();
            }
            EventBus.getDefault().post(new Event("job_upload_succeed"));
        } else {
            // A non-200 code only shows the server message, and the page stays open.
            ToastUtils.showSystemToast(response.getMessage());
        }
    }

    /**
     * The password is AES-encrypted before it is sent. On failure the dialog is dismissed and a
     * fixed toast is shown.
     */
    public void setPayPassword(final String password, final Dialog dialog) {
        String encryptedPassword = AesEncryptor.encrypt(password);
        subscribe(RetrofitHelper.create(UserAuthApi.class).settingPayPassword(encryptedPassword), result -> onPasswordSetSuccess(password, dialog, result), (message, code) -> {
            dialog.dismiss();
            Logger.debug("QuestionDataBinder", "loginByPassword fail: " + message);
            ToastUtils.showPlainToast("设置密码失败");
        });
    }

    /**
     * On success this only confirms and closes the dialog it was given; payment is not restarted,
     * so the user has to trigger it again.
     */
    private void onPasswordSetSuccess(final String password, final Dialog dialog, final Object result) throws JSONException {
        Logger.debug("QuestionDataBinder", "loginByPassword success.");
        ToastUtils.showPlainToast("设置密码成功");
        dialog.dismiss();
    }

    /**
     * The same order is carried into onAccountLoaded; on failure the server message is shown, or a
     * fixed text when the message is empty.
     */
    public void queryAccountAndPay(final AoGroupChat aoGroupChat) {
        subscribe(RetrofitHelper.create(PayApi.class).queryAccount(), response -> onAccountLoaded(aoGroupChat, response), (message, code) -> {
            ToastUtils.showPlainToast(TextUtils.isEmpty(message) ? "查询余额失败" : message);
        });
    }

    private void onAccountLoaded(final AoGroupChat aoGroupChat, ResultResponse response) throws JSONException {
        mAccountInfo = (AccountInfo) response.getResult();
        if (mAccountInfo == null) {
            ToastUtils.showPlainToast("查询余额失败");
            return;
        }
        String strPass = mAccountInfo.getPassword();
        balance = mAccountInfo.getAmount();

        // Example: balance 500 and money 800 open the recharge screen, loaded by class name, and
        // no payment is attempted. An exception from loading or starting that screen is only
        // printed.
        if (balance < aoGroupChat.getMoney()) {
            UIToast.show("学豆余额不足，请充值！");
            Intent intent = null;
            try {
                intent = new Intent(view.getHostActivity(), Class.forName("com.zero.xbzx.module.money.presenter.StudentRechargeActivity"));
                view.getHostActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty stored password means none has been set yet, so the view asks the user to
            // create one instead of showing the pay dialog.
            if (mAccountInfo != null && TextUtils.isEmpty(mAccountInfo.getPassword())) {
                view.showPasswordDialog();
            } else {
                showPayDialog(view.getHostActivity(), aoGroupChat);
            }
        }

    }

    private void showPayDialog(final Activity activity, final AoGroupChat aoGroupChat) {
        // The dialog is shown before its content is set, and touching outside it does not close
        // it.
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_share_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.dialogs);
        dialog.show();
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialogView.findViewById(R.id.tv_wait)).setVisibility(View.INVISIBLE);
        TextView tvMoney = (TextView) dialogView.findViewById(R.id.tv_money);
        TextView tvBalance = (TextView) dialogView.findViewById(R.id.tv_balance);
        // Both amounts are shown in hundredths divided by 100. For example, a balance of 1250 is
        // formatted as 12.5 in the string resource, and money of 800 becomes "8.0" through the
        // "0.0" pattern.
        tvBalance.setText(AppContext.getInstance().getContext().getString(R.string.account_balance, balance / 100.0));
        DecimalFormat df = new DecimalFormat("0.0");
        tvMoney.setText("" + df.format(aoGroupChat.getMoney() * 1.0 / 100.0));


        final PasswordEditView passwordEditView = (PasswordEditView) dialogView.findViewById(R.id.view_password);

        // Finishing the password entry sends the payment with the typed text; there is no separate
        // submit step.
        passwordEditView.setOnFinishInput(s -> payOrder(aoGroupChat, dialog, passwordEditView, activity, s));

        // The confirm view only closes the dialog, without paying.
        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(view1 -> dialog.dismiss());
        // A tap refocuses the password field after 100 ms. The keyboard is first brought up 300 ms
        // after the dialog opens.
        passwordEditView.setOnClickListener(v -> new Handler().postDelayed(passwordEditView::requestFocus, 100));
        new Handler().postDelayed(() -> showPasswordKeyboard(passwordEditView), 300);


    }

    private void showPasswordKeyboard(PasswordEditView passwordEditView) {
        view.focusEditText(passwordEditView, true);
    }

    private void payOrder(final AoGroupChat aoGroupChat, final Dialog dialog, final PasswordEditView passwordEditView, final Activity activity, final String s) {
        dispose();
        String encryptedPassword = AesEncryptor.encrypt(s);
        // The payment sends the server's order id and money together with the AES-encrypted
        // password.
        subscribe(RetrofitHelper.create(PayApi.class).taskPay(aoGroupChat.getMoney(), encryptedPassword, aoGroupChat.getOrderId()), response -> onPaySuccess(dialog, response), (message, code) -> onPayFailure(passwordEditView, activity, dialog, message, code));
    }

    /**
     * On success two events are posted, work_update for the job list and account_money_change for
     * the balance, and then the page is closed.
     */
    private void onPaySuccess(final Dialog dialog, ResultResponse response) throws JSONException {
        dialog.dismiss();
        EventBus.getDefault().post(new Event("work_update"));//作业更新通知

        EventBus.getDefault().post(new Event("account_money_change")); //更新余额
        ToastUtils.showPlainToast("支付成功!");
        view.finishPage();
    }

    /**
     * Every failure prints the server message, or "支付失败" when it is empty. Only ResultCode.Failure
     * is treated as a wrong password: it clears the input and builds the retry or forgot-password
     * alert.
     */
    private void onPayFailure(final PasswordEditView passwordEditView, final Activity activity, final Dialog dialog, String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        } else {
            view.printMessage("支付失败");
        }
        if (code == ResultCode.Failure) {
            passwordEditView.setText("");
            CommonAlertDialog alertDialog = new CommonAlertDialog(activity, -1);
            alertDialog.setTile(-1);
            alertDialog.setMessage("支付密码不正确");
            alertDialog.setCancel("重新输入");
            alertDialog.setConfirm("忘记密码");
            final Dialog alertDialogWindow = alertDialog.getDialog();
            // "忘记密码" closes both the alert and the pay dialog and opens the set-password screen.
            // "重新输入" closes only the alert, so the pay dialog stays open for another try.
            alertDialog.setOnOKListener(view1 -> dismissPayDialogs(alertDialogWindow, dialog, view1));
            alertDialog.setOnCancelListener(view1 -> alertDialogWindow.dismiss());
            alertDialogWindow.setOnDismissListener(dialogInterface -> onPasswordDialogDismiss(passwordEditView, dialogInterface));
        }
    }

    private void onPasswordDialogDismiss(final PasswordEditView passwordEditView, DialogInterface dialogInterface) {
        // When the alert closes, the password field is refocused after 300 ms only on devices
        // whose brand is xiaomi; on other devices nothing happens.
        if ("xiaomi".equalsIgnoreCase(Notifier.getDeviceBrand())) {
            new Handler().postDelayed(() -> focusPasswordView(passwordEditView), 300);
        }
    }

    private void dismissPayDialogs(final Dialog alertDialogWindow, final Dialog dialog, final View clickedView) {
        alertDialogWindow.dismiss();
        dialog.dismiss();
        view.openSetPayPassword();
    }

    private void focusPasswordView(PasswordEditView passwordEditView) {
        view.focusEditText(passwordEditView, true);
    }

    /**
     * Resubmits an existing job. On success it posts work_update, prints a message, hides the
     * container and closes the page.
     */
    private void resetJob(UploadGroupJob uploadGroupJob) {
        subscribe(api.jobReset(uploadGroupJob), this::onJobUploadSuccess, (message, code) -> onJobUploadFailure(message, code));
    }

    private void onJobUploadSuccess(ResultResponse response) throws JSONException {
        EventBus.getDefault().post(new Event("work_update"));//作业更新通知
        view.printMessage("上传成功!");

        view.setContainerVisible(false);
        view.getHostActivity().finish();
    }

    /**
     * The server message goes through the view when a view is present; otherwise, or when the
     * message is empty, a fixed system toast is shown.
     */
    private void onJobUploadFailure(final String message, final ResultCode code) {
        if (view != null) view.setContainerVisible(false);
        if (view != null && !TextUtils.isEmpty(message)) {
            view.printMessage(message);
        } else {
            Toast.makeText(AppContext.getInstance().getContext(), "上传作业失败！", Toast.LENGTH_SHORT).show();
        }
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    /**
     * Both the result and any failure are ignored.
     */
    public void deleteQuestion(String questionId) {
        subscribe(RetrofitHelper.create(UserChatApi.class).deleteQuestion(questionId), response -> {
        }, (message, code) -> {
        });
    }

    /**
     * Failures are ignored, and a null response leaves the view's subjects unchanged.
     */
    public void loadSubjectList() {
        subscribe(RetrofitHelper.create(QuestionApi.class).getStudentSubjectList(), response -> onSubjectListLoaded(response), (message, code) -> {
        });
    }

    private void onSubjectListLoaded(ResultResponse response) throws JSONException {
        if (response != null) {
            view.setSubjects((List) response.getResult());
        }
    }

    /**
     * Provides the api used by uploadJob and resetJob; the other requests create their own service
     * through RetrofitHelper.
     */
    @Override
    protected UserChatApi createApi() {
        return RetrofitHelper.create(UserChatApi.class);
    }
}

/*
 * Drives the question payment screen: it loads the account, vouchers, question cards, payment
 * methods and teacher cards for a QuestionPayPresenter, then runs whichever payment the user
 * picks. Each load callback bumps a shared finish counter, and checkFinish hides the loading toast
 * once that counter reaches finishTime. The payment paths (balance, password dialog, voucher,
 * first pay, card) disable the activity's pay button, call PayApi, and on success hand the
 * returned group to navigateToChat. navigateToChat opens the chat screen and closes the pay
 * screen. loadAccount must finish before any balance or password payment, since those read
 * accountInfo and payPassword.
 */
package com.zero.xbzx.module.group.data;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.pay.model.PayVoucherInfo;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.api.workcard.WorkCardApi;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.Notifier;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.presenter.StudentChatActivity;
import com.zero.xbzx.module.group.view.QuestionPayPresenter;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.login.presenter.BindPhoneActivity;
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity;
import com.zero.xbzx.module.question.presenter.QuestionActivity;
import com.zero.xbzx.module.question.presenter.QuestionPayActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.OpenNotPayPasswordActivity;
import com.zero.xbzx.ui.PasswordEditView;
import com.zero.xbzx.ui.dialog.CommonAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;

/**
 * Binds payment data to QuestionPayPresenter through the BaseDataBinder subscribe helper, with
 * PayApi as the default API and other Retrofit APIs created on demand.
 */
public class QuestionPayDataBinder extends BaseDataBinder<QuestionPayPresenter, PayApi> {

    /**
     * Set by loadAccount; read by the password dialog, payByBalance and navigateToChat, so those
     * assume the account has already loaded.
     */
    private AccountInfo accountInfo;
    /**
     * Stored pay password: first taken from the account, then replaced by the plain text given to
     * setPayPassword once the server accepts it; navigateToChat reports only whether it is empty.
     */
    private String payPassword;

    /**
     * Account balance copied from accountInfo on load and returned by getBalance.
     */
    private double amount;

    /**
     * Code of the last successful payment path, passed to navigateToChat: 2 balance or password, 3
     * voucher, 1 card, -1 first pay.
     */
    private int payType = 0;

    //学习卡(次卡)
    private LearnCard learnCard;

    /**
     * Present count of a limited card, kept only when that count is above zero; otherwise it keeps
     * its previous value.
     */
    private int presentCount;

    /**
     * The one in-flight password payment; non-null means a request is pending, so further password
     * input is ignored until the callback clears it.
     */
    private Disposable disposable;
    /**
     * Star card from loadLearnAndStarCard; stays null when the education card list is loaded
     * instead.
     */
    private LearnCard starCard;
    /**
     * Number of finished loads so far, success or failure; compared with finishTime by checkFinish
     * and never reset here.
     */
    private int finish = 0;
    // number of finished loads after which the loading toast is dismissed
    public int finishTime = 6;

    @Override
    protected PayApi createApi() {
        // The base class uses this as api for the PayApi calls below; other APIs are built per
        // call with RetrofitHelper.
        return RetrofitHelper.create(PayApi.class);
    }

    public LearnCard getLearnCard() {
        return learnCard;
    }


    /**
     * Fetches the voucher count for the coupon hint; a null result shows zero, and the used count
     * passed is always 0.
     */
    public void loadVoucherList() {
        if (view == null) return;
        subscribe(api.getVoucherPayList(),
                result -> {
                    PayVoucherInfo voucherInfo = result.getResult();
                    int total = 0;
                    int useTotal = 0;
                    if(voucherInfo!=null){
                        total = voucherInfo.getCount();
                    }
                    view.updateCouponHint(total,useTotal);
                    finish++;
                    checkFinish();
                    Logger.debug("nemo","获取代金券信息成功");
                }, (String msg, ResultCode code) -> {
                    view.updateCouponHint(0,0);
                    finish++;
                    checkFinish();
                    Logger.debugObjects("nemo","获取代金券信息失败====",msg);
                }
        );
    }



    /**
     * Pays from the balance without a password, sending an empty string as the password;
     * totalPrice and discount are not used here.
     */
    public void payByBalance(QuestionPayActivity context,AoGroup group, String couponId,int totalPrice, int discount, String group_id, String teacherCardId,String askId) {
        // Cancels any pending password payment first, so the two balance paths never run at the
        // same time.
        disposeRequest();
        if (view != null){
            view.showToastRes(R.string.group_toast_buying);
        }
        // The pay button stays disabled on success because the activity finishes, and is
        // re-enabled only in the error callback.
        context.setPayButtonEnabled(false);
        subscribe(api.accountPay(group.getGroupId(),couponId,group_id, "", teacherCardId,askId),
                result -> {
                    payType = 2;
                    if (view != null){
                        view.dismissToast();
                    }
                    navigateToChat(result.getResult(),context,payType,teacherCardId);
                    // A version below 1 picks the plain success toast, otherwise the password-free
                    // one; this assumes loadAccount has set accountInfo.
                    if(getAccountInfo().getVersion() < 1){
                        ToastUtils.showToast("支付成功！");
                    }else{
                        ToastUtils.showToast("免密支付成功！");
                    }
                }, (String msg, ResultCode code) -> {
                    context.setPayButtonEnabled(true);
                    if (view != null){
                        view.dismissToast();
                        if(!TextUtils.isEmpty(msg)){
                            view.printMessage(msg);
                        }else {
                            view.printMessage("支付失败");
                        }
                    }
                    Logger.debugObjects("QuestionPayDataBinder","获取支付订单失败==payByBalance",msg);
                }
        );
    }

    /**
     * Common success step for every payment path: it turns the paid group into an open chat. With
     * a null group it only hides the loading dialog and returns, leaving the pay screen open.
     */
    private void navigateToChat(AoGroup group,QuestionPayActivity activity,int type,String teacherCardId)  {
        ViewUtils.dismissLoadingDialog();
        if (group == null) {
            return;
        }
        // Records that a question was asked and copies the presenter's auto-push choice onto the
        // group before it is saved and sent on.
        StudentPrefs.setSaveAskState(true);
        group.setAutoPush(view.autoPush);


        // Types 1 and 7 are card payments; the toast text depends on whether the group was paid
        // with the 星星月卡 pay way.
        if(type == 1 || type == 7){
            if(group.getPayWay() == PayWay.星星月卡.getType()){
                ToastUtils.showToast("使用星星月卡提问成功");
            }else {
                ToastUtils.showToast("使用提问次卡提问为你节省学习时间");
            }
        }

        // Announces which teacher card was used, so other screens can react through the event bus.
        if (!TextUtils.isEmpty(teacherCardId)){
            EventBus.getDefault().post(new Event("user_teacher_card", teacherCardId));
        }
        if ("4".equals(group.getMethod())) {
            StatEventReporter.reportEvent(59);
        }

        // Clears the selected teacher once the question has been placed.
        TeacherPrefs.setSelectId("");

        // The intent uses the application context with FLAG_ACTIVITY_NEW_TASK, and the paying
        // activity then starts it.
        Intent intent = new Intent(AppContext.getInstance().getContext(), StudentChatActivity.class);
        intent.putExtra("showRedPackage", true);
        intent.putExtra("groupInfo", group);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only balance payments add these flags: whether this counts as a first balance ask
        // (account version below 1) and whether a pay password exists.
        if(type == 2){
            intent.putExtra("is_first_balance_ask",accountInfo.getVersion() < 1 ? true:false);
            intent.putExtra("is_have_setting_pay_pwd",TextUtils.isEmpty(payPassword) ? false : true);
        }
        activity.startActivity(intent);
        // The group is saved locally before the success events are posted, then QuestionActivity
        // and this pay activity are both finished.
        ChatRepository.getInstance().getGroupRepository().saveGroup(group, false);
        EventBus.getDefault().post(new Event("student_question_success", group));
        ActivityStack.getInstance().finishActivityOfClass(QuestionActivity.class);
        EventBus.getDefault().post(new Event("send_message"));
        EventBus.getDefault().post(new Event("account_money_change"));
        activity.finish();
    }

    /**
     * Shows the pay password dialog and pays from the balance when all digits are typed;
     * totalPrice and discount only set the shown amount.
     */
    public void showPasswordDialog(QuestionPayActivity context,QuestionPayPresenter presenter,AoGroup group, String couponId,int totalPrice, int discount, String group_id, String teacherCardId,String askId) {
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.account_layout_pay_password, null);
        Dialog payPasswordDialog = new Dialog(context, R.style.dialog_translucent);
        payPasswordDialog.show();
        payPasswordDialog.setContentView(root);
        payPasswordDialog.setCanceledOnTouchOutside(false);
        TextView totalPriceText = root.findViewById(R.id.total_price);
        TextView special = root.findViewById(R.id.left);
        // The link to the password-free settings is hidden when accountInfo reports password-free
        // pay as closed; the settings screen returns with request code 1001.
        if(accountInfo.isClosePay()){
            special.setVisibility(View.GONE);
        }else {
            special.setVisibility(View.VISIBLE);
        }
        special.setOnClickListener(v -> {
            payPasswordDialog.dismiss();
            Intent intent = new Intent(context,OpenNotPayPasswordActivity.class);
            intent.putExtra("pay_open_close",accountInfo.isClosePay());
            context.startActivityForResult(intent, 1001);
        });
        // Prices are in hundredths: totalPrice 1250 with discount 200 gives 1050 / 100 = 10.5,
        // shown as "10.5".
        String s = new DecimalFormat("0.0").format((totalPrice - discount) * 1.00 / 100);
        totalPriceText.setText(String.valueOf(s));
        PasswordEditView passwordEditView = root.findViewById(R.id.password_view);


        // Runs each time the password input is completed; the disposable check lets only one
        // request run at a time.
        passwordEditView.setOnFinishInput((String tempPassword) -> {
            // A finished but uncleared disposable is cleared here, so a new attempt can start.
            if (disposable != null && disposable.isDisposed()) {
                disposeRequest();
            }
            if (disposable == null) {
                if (view != null){
                    view.showToastRes(R.string.group_toast_buying);
                }
                context.setPayButtonEnabled(false);
                // The password is AES-encrypted before it is sent; the request is built directly
                // with RxJava, not through subscribe, so the result code can be checked here.
                String encodePWD = AesEncryptor.encrypt(tempPassword);
                disposable = RetrofitHelper.create(PayApi.class).accountPay(group.getGroupId(),couponId,group_id,encodePWD, teacherCardId,askId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (view != null){
                                view.dismissToast();
                            }
                            ResultCode code = result.getCode();
                            // Code 200 is success; any other code re-enables the pay button and
                            // shows the server message.
                            if (code.code() == 200) {
                                payPasswordDialog.dismiss();
                                payType = 2;
                                navigateToChat(result.getResult(),context,payType,teacherCardId);
                            }else{
                                context.setPayButtonEnabled(true);
                                ToastUtils.showPlainToast(result.getMessage());
                                // Code -1 means a wrong password: the input is cleared and an
                                // alert offers to retry or to reset the password.
                                if(code.code() == -1){
                                    passwordEditView.setText("");
                                    CommonAlertDialog dialog = new CommonAlertDialog(context, -1);
                                    dialog.setTile(-1);
                                    dialog.setMessage("支付密码不正确");
                                    dialog.setCancel("重新输入");
                                    dialog.setConfirm("忘记密码");
                                    Dialog rootDialog = dialog.getDialog();
                                    dialog.setOnOKListener((View view1) -> {
                                        rootDialog.dismiss();
                                        payPasswordDialog.dismiss();
                                        // Resetting the pay password needs a bound phone, so
                                        // without one the user is sent to bind a phone first.
                                        if (TextUtils.isEmpty(UserPrefs.getPhone())) {
                                            ToastUtils.showToast("你还为绑定手机号，请先进行绑定");
                                            context.startActivity(new Intent(context, BindPhoneActivity.class));
                                        } else {
                                            context.startActivity(new Intent(context, SetPayPasswordActivity.class));
                                        }
                                    });
                                    dialog.setOnCancelListener((View view1) -> {
                                        rootDialog.dismiss();

                                    });
                                    // On Xiaomi devices the password field gets focus back 300 ms
                                    // after the alert closes, so the keyboard returns for a retry.
                                    rootDialog.setOnDismissListener(dialog1 -> {
                                        if ("xiaomi".equalsIgnoreCase(Notifier.getDeviceBrand())) {
                                            new Handler().postDelayed(() -> {
                                                presenter.focusEditText(passwordEditView, true);
                                            }, 300);
                                        }
                                    });
                                }else if(code.code() == -2){
                                    // For code -2 the server message is shown a second time, on
                                    // top of the toast above.
                                    ToastUtils.showPlainToast(result.getMessage());
                                }
                            }
                            // Cleared after every response so the next completed input can start a
                            // new request.
                            disposable = null;
                        }, throwable -> {
                            if (view != null){
                            view.dismissToast();
                             }
                            context.setPayButtonEnabled(true);
                            payPasswordDialog.dismiss();
                            ToastUtils.showPlainToast("支付失败");
                            disposable = null;
                            Logger.debugObjects("QuestionPayDataBinder","获取支付订单失败==payByBalance",throwable.getMessage());
                        });
            }
        });

        root.findViewById(R.id.ig_close).setOnClickListener(v -> payPasswordDialog.dismiss());
        // Tapping the field requests focus after 100 ms, and the dialog focuses it 300 ms after
        // opening, so the keyboard shows once the dialog is laid out.
        passwordEditView.setOnClickListener(v -> new Handler().postDelayed(passwordEditView::requestFocus, 100));

        new Handler().postDelayed(() -> presenter.focusEditText(passwordEditView, true), 300);
    }

    /**
     * Pays through the firstPay endpoint; on success payType -1 means navigateToChat adds no
     * balance extras and shows no card toast.
     */
    public void payFirst(QuestionPayActivity context,AoGroup group, String couponId, String teacherCardId,String group_id) {
        if(view != null ){
            view.showToastRes(R.string.group_toast_buying);
        }
        context.setPayButtonEnabled(false);
        subscribe(api.firstPay(group.getGroupId(),group_id,teacherCardId,couponId),
                result -> {
                    payType = -1;
                    if (view != null){
                        view.dismissToast();
                    }
                    navigateToChat(result.getResult(),context,payType,teacherCardId);
                }, (msg, code) -> {
                    context.setPayButtonEnabled(true);
                    if (view != null){
                        view.dismissToast();
                        if(TextUtils.isEmpty(msg)){
                            view.printMessage("支付失败");
                        }else {
                            view.printMessage(msg);
                            Logger.debugObjects("QuestionPayDataBinder","获取支付订单失败==payByVoucher",msg);
                        }
                    }
                }
        );
    }

    /**
     * Pays with a voucher through accountPay with a null password, unlike the empty string used by
     * payByBalance.
     */
    public void payByVoucher(QuestionPayActivity context, AoGroup group, String couponId,String group_id,String teacherCardId,String askId) {
        if(view != null){
            view.showToastRes(R.string.group_toast_buying);
        }
        context.setPayButtonEnabled(false);
        subscribe(api.accountPay(group.getGroupId(),couponId,group_id,null,teacherCardId,askId),
                result -> {
                    payType = 3;
                    if (view != null){
                        view.dismissToast();
                    }
                    navigateToChat(result.getResult(),context,payType,teacherCardId);
                }, (msg, code) -> {
                    context.setPayButtonEnabled(true);
                    if (view != null){
                        view.dismissToast();
                    }
                    // Failure text goes to a global toast, so it appears even when the presenter
                    // is gone.
                    if(TextUtils.isEmpty(msg)){
                        ToastUtils.showToast("支付失败");
                    }else {
                        ToastUtils.showToast(msg);
                        Logger.debugObjects("QuestionPayDataBinder","获取支付订单失败==payByVoucher",msg);
                    }
                }
        );
    }


    /**
     * Loads the account, then chains the matching card load. Both branches of the success callback
     * and the failure callback count toward finish.
     */
    public void loadAccount(AskQuestionParams params) {
        if (view == null) return;
        subscribe(api.queryAccount(),
                result -> {
                    if (view != null) {
                        // Stores the account, password and balance used later by the payment
                        // paths, then refreshes the balance text and price display.
                        accountInfo = result.getResult();
                        payPassword = accountInfo.getPassword();
                        amount = accountInfo.getAmount();
                        view.trialText.setText("学豆余额：" + MoneyFormat.formatCent(accountInfo.getAmount()) + "学豆");
                        if (view != null)
                            view.updatePriceText(view.getSelectedMethod(), view.isFree);

                        //获取星星月卡
                        if(((QuestionPayPresenter)view).group.getPayWay() == PayWay.星星月卡.getType() && NewStudentMainActivity.Companion.getStarFlag()){
                            loadLearnAndStarCard(params);
                        }else { //获取次卡信息(并且key中有学科）
                            loadEducationWorkCards(params);
                        }
                    }
                    finish++;
                    checkFinish();
                }, (msg, code) -> {
                    Logger.error("AccountInfo", msg);
                    finish++;
                    checkFinish();
                    loadEducationWorkCards(params);
                }
        );
    }

    /**
     * Loads the question card for the request's subject value and applies it to the panels; a null
     * result object is not counted toward finish.
     */
    public void loadEducationWorkCards(AskQuestionParams params) {
        if (view == null) return;
        subscribe(RetrofitHelper.create(WorkCardApi.class).getMyEducationWorkCardList(params.getSubjectvalue()),
                result -> {
                    if(result != null ){
                        LearnCard learnCard = result.getResult();
                        applyLearnCard(learnCard);
                        finish++;
                        checkFinish();
                    }
                },
                (msg, code) -> {
                    finish++;
                    checkFinish();
                    Logger.error("studentCode", "error msg:" + msg);
                });
    }

    /**
     * Loads both cards in one call: the per-question card is applied as learnCard, and the star
     * card is kept and shown with the returned price.
     */
    public void loadLearnAndStarCard(AskQuestionParams params) {
        if (view == null) return;
        subscribe(RetrofitHelper.create(WorkCardApi.class).getLearnAndStarCard(params.getSubjectvalue()),
                result -> {
                    if(result != null){
                        LearnCard learnCard = result.getResult().getPer();
                        this.starCard = result.getResult().getStar();
                        applyLearnCard(learnCard);
                        if (view != null){
                            view.showLearnCardPrice(starCard,result.getResult().getPrice());
                        }
                        finish++;
                        checkFinish();
                    }
                },
                (msg, code) -> {
                    finish++;
                    checkFinish();
                });
    }

    //设置支付支付方式
    public void loadMethodList(String subject,String subjectvalue) {

        if(view != null ){
            subscribe(RetrofitHelper.create(WorkCardApi.class).getMethodListGet(subject,subjectvalue),
                    result -> {
                        if (result != null && result.getResult() != null){
                            view.bindAskResult(result.getResult());
                        }
                        finish++;
                        checkFinish();
                    },
                    (msg, code) -> {
                        finish++;
                        checkFinish();
                    });
        }
    }

    /**
     * Picks the default pay way and panel state from the card: type 2 is limited, type 0 is
     * unlimited, and null means there is no card.
     */
    private void applyLearnCard(LearnCard learnCard) {
        this.learnCard = learnCard;
        if (this.learnCard != null) {
            if (learnCard.getType() == 2) {//有限次数的卡
                // The remaining uses are limit minus total, for example limit 10 with total 7
                // shows 3; a present count of zero or less is passed as -1.
                int leftTime = this.learnCard.getPresent();
                if(leftTime > 0){
                    view.updateFreeCountHint(this.learnCard.getLimit() - this.learnCard.getTotal(), this.learnCard.getPresent(),learnCard.isNewFlag());
                    presentCount = this.learnCard.getPresent();
                }else {
                    view.updateFreeCountHint(this.learnCard.getLimit() - this.learnCard.getTotal(), -1,learnCard.isNewFlag());
                }
                // While a payment is in progress the pay way is left alone; otherwise a card with
                // uses left becomes the default and shows the card panels.
                if (!view.isPaying) {
                    if (this.learnCard.getLimit() - this.learnCard.getTotal() > 0) { //有剩余次数使用剩余次数提问
                        view.selectDefaultPayWay(true);
                        view.setPanelsVisible(true);
                    } else { //否则使用其他方式提问
                        view.setPanelsVisible(false);
                        view.selectDefaultPayWay(false);
                    }
                }
            } else if (this.learnCard.getType() == 0) {//无限次数的卡
                // An unlimited card always becomes the default and shows the unlimited text, even
                // while a payment is in progress.
                view.selectDefaultPayWay(true);
                view.setPanelsVisible(true);
                view.freeCountText.setText("提问次卡：无限次");
            }
        } else {//没有次卡，使用其他方式提问
            // With no card, the panels are hidden, both hint counts are -1, and another pay way is
            // the default.
            view.setPanelsVisible(false);
            view.updateFreeCountHint(-1, -1,false);
            view.selectDefaultPayWay(false);
        }
    }

    public int getPresentCount() {
        return presentCount;
    }


    /**
     * Hides the loading toast once enough loads have finished; further calls after that only hide
     * it again.
     */
    private void checkFinish() {
        if (finish >= finishTime) {
            if (view != null) {
                view.dismissToast();
            }
        }
    }

    /**
     * Sends the AES-encrypted new pay password; on success the plain password is kept so
     * navigateToChat sees that a password exists.
     */
    public void setPayPassword(String password, Dialog dialog) {
        String encodePWD = AesEncryptor.encrypt(password);
        subscribe(RetrofitHelper.create(UserAuthApi.class).settingPayPassword(encodePWD),
                result -> {
                    Logger.debug("QuestionPayDataBinder", "loginByPassword success.");
                    ToastUtils.showPlainToast("设置密码成功");
                    payPassword = password;
                    // The dialog is dismissed in both outcomes; only the toast differs.
                    dialog.dismiss();
                }, (msg, code) -> {
                    dialog.dismiss();
                    Logger.debug("QuestionPayDataBinder", "loginByPassword fail: " + msg);
                    ToastUtils.showPlainToast("设置密码失败");
                });
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public double getBalance() {
        return amount;
    }

    /**
     * Pays with a question card; tCardId, not teacherCardId, is passed to navigateToChat as the
     * teacher card id.
     */
    public void payByCard(AoGroup group, String teacherCardId,String group_id,String askId,QuestionPayActivity context,String tCardId) {
        if(view != null){
            view.showToastRes(R.string.group_toast_buying);
        }
        context.setPayButtonEnabled(false);
        subscribe(api.cardPay(group.getGroupId(),teacherCardId,group_id,tCardId,askId),
                result -> {
                    if (view != null){
                        view.dismissToast();
                    }
                    ResultCode code = result.getCode();
                    // The server can return a non-200 code in the success callback; that case
                    // re-enables the button and shows its message.
                    if (code.code() == 200) {
                        payType = 1;
                        navigateToChat(result.getResult(),context,payType,tCardId);
                    }
                    else {
                        context.setPayButtonEnabled(true);
                        ToastUtils.showPlainToast(result.getMessage());
                    }
                    // The selected teacher is cleared after any response, success or failure.
                    TeacherPrefs.setSelectId("");
                }, (msg, code) -> {
                    if(view != null){
                        view.dismissToast();
                    }
                    context.setPayButtonEnabled(true);
                    TeacherPrefs.setSelectId("");
                    ToastUtils.showPlainToast("支付失败");
                }
        );
    }

    @Override
    public void dispose() {
        // Cancels the pending password payment before the base class releases its own
        // subscriptions.
        disposeRequest();
        super.dispose();
    }

    // cancels the pending password payment request, if any
    private void disposeRequest() {
        // Reads the field into a local so the same instance is disposed and then cleared.
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
            this.disposable = null;
        }
    }

    public LearnCard getStarCard() {
        return starCard;
    }

    /**
     * Fetches a default teacher card and stores it in the static
     * QuestionPayActivity.teacherCardId, only when no id is set yet.
     */
    private void loadOneTeacherCard(QuestionPayActivity context, boolean first) {
        if (view == null) return;
        subscribe(api.getOneTeacherCard(),
                result -> {
                    if (TextUtils.isEmpty(QuestionPayActivity.teacherCardId)) {
                        QuestionPayActivity.teacherCardId = result.getResult();
                    }
                    // Entrance 2 hides the coupon panel and changes the hint to teacher selection.
                    view.setCouponPanelVisible(2 != context.getEntrance());
                    if(context.getEntrance() == 2){
                        view.hintText.setText("选择批改老师");
                    }
                    // When first is true, this load is not counted toward finish.
                    if(!first){
                        finish++;
                        checkFinish();
                    }
                }, (msg, code) -> {
                    if (!first) {
                        finish++;
                        checkFinish();
                    }
                    if(TextUtils.isEmpty(msg)){
                        ToastUtils.showToast("支付失败");
                    }else {
                        ToastUtils.showToast(msg);
                        Logger.debugObjects("QuestionPayDataBinder","获取支付订单失败==payByVoucher",msg);
                    }

                }
        );
    }


    /**
     * Shows how many teacher choices remain, then loads a default teacher card if none is
     * selected; after a failure it always loads one.
     */
    public void loadTeacherCount(QuestionPayActivity context,boolean first){
        if (view == null) return;
        subscribe(api.getTeacherCardSize(),
                result -> {
                    // As in loadOneTeacherCard, first excludes this load from the finish count.
                    if (!first) {
                        finish++;
                        checkFinish();
                    }
                    if(result.getResult() != null){
                        view.teacherChoiceText.setText("指定喜欢的老师解答（还有" + result.getResult() + "次选择机会）");
                    }

                    if (TextUtils.isEmpty(QuestionPayActivity.teacherCardId)) {
                        loadOneTeacherCard(context,first);
                    }
                }, (msg, code) -> {
                    if (!first) {
                        finish++;
                        checkFinish();
                    }
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtils.showToast(msg);
                    }
                    loadOneTeacherCard(context,first);
                }
        );
    }


}

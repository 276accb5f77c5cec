/*
 * Runs the screen where a student pays for a question before it is posted. Payment runs in one of
 * three modes: 0 is balance with an optional voucher, 1 is a learn card and 2 is a star card. Taps
 * go through handleClick. The select tap checks H264 support for method value 3, goes to
 * dispatchPay, or calls payFirst for a first-time question. dispatchPay branches on payMode and
 * either calls a binder pay method or opens a recharge, VIP or web page. payMode, voucher,
 * teacherCardId and teacherUsername are shared state: taps, the voucher event, onActivityResult
 * and onCreate set them, and the pay methods read them.
 */
package com.zero.xbzx.module.question.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.api.chat.model.StarConfig;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.api.question.model.ReportTeacherEntity;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.event.PaySuccessListener;
import com.zero.xbzx.module.group.data.QuestionPayDataBinder;
import com.zero.xbzx.module.group.view.QuestionPayPresenter;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.vipuser.presenter.StudentVipActivity;
import com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.webrtc.RTCH264Util;

public class QuestionPayActivity extends AppBaseActivity<QuestionPayPresenter, QuestionPayDataBinder> {
    /**
     * Currently chosen voucher, or null for none. Its amount is in cents, the same unit as method
     * prices, since the code subtracts it from getPrice() and divides the result by 100 for
     * display.
     */
    public VoucherInfo voucher;
    /**
     * 0 selects balance/voucher payment (radio_one), 1 the learn card (radio_two or check_layout),
     * 2 the star card (radio_three). dispatchPay branches on this value.
     */
    public int payMode = 0;
    /**
     * Username of the chosen teacher. It is sent with a payment only while checkIconOne is
     * selected, because dispatchPay and payWithBalance blank it when checkIconTwo is selected.
     */
    private String teacherUsername = "";
    private AoGroup groupInfo;
    private AskQuestionParams askParams;
    private RTCH264Util h264Util;
    /**
     * Formatted text shown on the pay button only. Payments always use the method price from the
     * delegate, not this string.
     */
    private String payAmount;
    /**
     * Receives events tagged "select_pay_voucher", posted after the coupon dialog. The first event
     * parameter becomes the voucher, and it may be null, which updateVoucherPrice treats as
     * clearing the voucher.
     */
    private EventHandler voucherListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // An event can arrive after the delegate is gone, and updateVoucherPrice needs its
            // views.
            if (event == null || mViewDelegate == null) {
                return;
            }
            voucher = (VoucherInfo) event.getParams()[0];
            updateVoucherPrice();
        }

        @Override
        public String getTag() {
            return "select_pay_voucher";
        }
    };

    /**
     * 提问入口
     */
    private int entrance;
    /**
     * Static, so the value is shared by every instance and outlives one screen. onCreate
     * overwrites it from the intent, and it can become null when the extra is absent, which the
     * TextUtils.isEmpty checks tolerate.
     */
    public static String teacherCardId = "";

    @Override
    protected Class<QuestionPayPresenter> getViewDelegateClass() {
        return QuestionPayPresenter.class;
    }

    @Override
    protected void bindEventListener() {
        // All twelve ids route to handleClick, so each tap passes the fast-click guard first.
        mViewDelegate.setOnClickListeners(v -> handleClick(v), R.id.radio_one, R.id.radio_two,
                R.id.run, R.id.turn_back, R.id.select, R.id.choose_answer, R.id.check_layout,
                R.id.check_icon_one, R.id.radio_three, R.id.use_vip_item_btn, R.id.star_panel, R.id.v_github_two);
    }

    private void handleClick(View v) {
        // Dropping rapid repeat taps keeps one tap from starting two payments or opening a screen
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        int vid = v.getId();

        // Switching to balance mode recomputes the label. The early return for mode 0 keeps a tap
        // on the already chosen way from doing that again.
        if (R.id.radio_one == vid) {
            if (payMode == 0) {
                return;
            }

            mViewDelegate.isPaying = true;

            // false keeps the current voucher, so the reduced price below still applies after
            // leaving a card mode.
            resetPayMode(false);

            if (mViewDelegate.getSelectedMethod() != null) {
                int price = mViewDelegate.getSelectedMethod().getPrice();//获取当前方式答案费用
                // Price minus voucher in cents. For price 500 and voucher 200 this gives 300,
                // shown as 3.0; for voucher 600 it gives -100, which becomes "0.0".
                int voucherAmount = price - (voucher != null ? voucher.getAmount() : 0);

                if (voucherAmount < 0) {
                    payAmount = "0.0";
                } else {
                    payAmount = MoneyFormat.formatCent(voucherAmount);
                }

                if (!mViewDelegate.isFirstTime) {//是否第一次提问
                    // The amount in cents, not the formatted payAmount, is compared with the balance.
                    if (Math.max(voucherAmount, 0) > getBalance()) {
                        mViewDelegate.payActionText.setText("余额不足 ，去充值！");
                    } else {
                        // On this branch the label shows the voucher-reduced amount.
                        payAmount = "" + new DecimalFormat("0.0").format(Math.max(voucherAmount, 0) * 1.0 / 100);
                        mViewDelegate.payActionText.setText("支付" + payAmount + "学豆");
                    }
                } else {
                    // For a first question the free label is set only when entrance is neither 1
                    // nor 2. For those entrances the label keeps its previous text.
                    if (entrance != 1 && entrance != 2) {
                        mViewDelegate.payActionText.setText("免费提问");
                    }
                }
            } else {
                // With no method chosen there is no price to show, so the label shows zero.
                mViewDelegate.payActionText.setText("支付0学豆");
            }
            mViewDelegate.updatePayWaySelection();
        } else if (R.id.radio_two == vid) {
            // Learn-card mode. Unlike check_layout, this tap never checks whether the card is new.
            if (payMode == 1) {
                return;
            }
            mViewDelegate.isPaying = true;
            payMode = 1;
            mViewDelegate.selectPayWay(mViewDelegate.radioTwo);

            mViewDelegate.payActionText.setText("提问次卡支付");

            mViewDelegate.updatePayWaySelection();

        } else if (R.id.run == vid) {
            mViewDelegate.isPaying = true;
            //立即提问
            if (mViewDelegate.getSelectedMethod() == null || (mViewDelegate.isFirstTime && 4 != mViewDelegate.getSelectedMethod().getValue() && 3 != mViewDelegate.getSelectedMethod().getValue())) {
                if (mViewDelegate.getSelectedMethod() != null) {
                    return;
                } else {
                    ToastUtils.showPlainToast("请选择讲解方式");
                    return;
                }
            }

        } else if (R.id.turn_back == vid) {
            finish();
        } else if (R.id.select == vid) {
            if (mViewDelegate.getSelectedMethod() != null) {
                // Method value 3 must pass the H264 check first, and dispatchPay runs only from
                // its onSupport callback.
                if (mViewDelegate.getSelectedMethod().getValue() == 3) {
                    checkH264Support();
                } else if (4 == mViewDelegate.getSelectedMethod().getValue() || !mViewDelegate.isFirstTime || payMode == 1 || payMode == 2) {
                    dispatchPay();
                } else {
                    // Unlike dispatchPay, this passes teacherUsername and teacherCardId as they
                    // are, even while checkIconTwo is selected.
                    mBinder.payFirst(QuestionPayActivity.this, groupInfo, teacherUsername, teacherCardId, mViewDelegate.getSelectedMethod().getId());
                }
            } else {
                ToastUtils.showPlainToast("请选择讲解方式");
            }
        } else if (R.id.choose_answer == vid) {
            if (mViewDelegate.getSelectedMethod() == null) {
                ToastUtils.showPlainToast("请选择讲解方式");
                return;
            }
            if (askParams == null) {
                return;
            }
            Intent intent = new Intent(this, NewSelectTeacherActivity.class);
            // Requires askParams and a selected method. Request code 1000 is handled in
            // onActivityResult.
            intent.putExtra("subject_value", askParams.getSubjectvalue());
            intent.putExtra("select_Teacher_card_id", teacherCardId);
            // The method value is sent as a string, built by concatenating it with an empty
            // string.
            intent.putExtra("answer_method_key", "" + mViewDelegate.getSelectedMethod().getValue());
            startActivityForResult(intent, 1000);
        } else if (R.id.check_layout == vid) {
            // A new learn card diverts to another screen instead of selecting card mode. That is
            // the pay-success page when the card has a positive limit, or the VIP purchase page
            // otherwise.
            if (mBinder.getLearnCard() != null && mBinder.getLearnCard().isNewFlag()) {
                Intent intent = new Intent();
                if (mBinder.getLearnCard() != null && mBinder.getLearnCard().getLimit() > 0) {
                    intent.setClass(QuestionPayActivity.this, StudentVipPaySuccessActivity.class);
                } else {
                    intent.setClass(QuestionPayActivity.this, StudentVipActivity.class);
                    intent.putExtra("is_finish", true);
                }
                startActivity(intent);
                return;
            }
            mViewDelegate.isPaying = true;


            // Same selection as radio_two, but without its early return when mode 1 is already
            // chosen.
            payMode = 1;
            mViewDelegate.selectPayWay(mViewDelegate.radioTwo);

            mViewDelegate.payActionText.setText("提问次卡支付");

            mViewDelegate.updatePayWaySelection();

        } else if (vid == R.id.check_icon_one) {
            // Selecting checkIconTwo makes later payments send empty teacher fields.
            // teacherUsername stays stored, so choosing a teacher again restores it.
            mViewDelegate.checkIconOne.setSelected(false);
            mViewDelegate.checkIconTwo.setSelected(true);
            mViewDelegate.setHintText("选择答题老师");
        } else if (R.id.radio_three == vid) {
            // Star-card mode. The label changes to the star-card text even before a card is known
            // to exist; dispatchPay handles the missing-card case.
            if (payMode == 2) {
                return;
            }
            payMode = 2;
            mViewDelegate.selectPayWay(mViewDelegate.radioThree);

            mViewDelegate.payActionText.setText("星星月卡支付");
            mViewDelegate.updatePayWaySelection();

        } else if (R.id.use_vip_item_btn == vid) {
            // Opens the VIP pay-success page unconditionally, without changing the pay mode.
            Intent intent = new Intent();
            intent.setClass(this, StudentVipPaySuccessActivity.class);
            startActivity(intent);

        } else if (R.id.v_github_two == vid) {
            // The coupon row: the chosen voucher comes back through voucherListener.
            new SelectPayVoucherDialog(this, voucher != null ? voucher.getId() : "", false).show();
        } else if (R.id.star_panel == vid) {
            Intent intent = null;
            // Acts only when there is no star card and a StarConfig is stored. In every other case
            // the tap does nothing.
            if (mBinder.getStarCard() == null) {
                StarConfig config = SettingsStore.getStarConfig();
                if (config != null) {
                    intent = new Intent(this, WebViewActivity.class);
                    // An empty configured URL falls back to the built-in star pay page, the same
                    // one dispatchPay uses.
                    if (TextUtils.isEmpty(config.getStarPayUrl())) {
                        intent.putExtra("intent_key_for_web_view", "http://apigateway.example/h5/star/pay.html");
                    } else {
                        intent.putExtra("intent_key_for_web_view", config.getStarPayUrl());
                    }
                    intent.putExtra("is_finish", true);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Balance in the same cents unit as method prices, read from the binder, which holds the
     * account state.
     */
    public double getBalance() {
        return mBinder.getBalance();
    }

    private void dispatchPay() {
        // A selected checkIconTwo means no specific teacher, so both the card id and the username
        // go out empty.
        String teacherId = mViewDelegate.checkIconTwo.isSelected()
                ? "" : teacherCardId;
        String teacherUsername1 = mViewDelegate.checkIconTwo.isSelected()
                ? "" : teacherUsername;
        //支付方式
        if (payMode == 0) {
            if (voucher != null) {//有体验券
                // The voucher alone covers the price. For example a 500 voucher against a 500
                // price pays entirely by voucher.
                if (voucher.getAmount() >= mViewDelegate.getSelectedMethod().getPrice()) {
                    //体验券足以支付答案费
                    mBinder.payByVoucher(QuestionPayActivity.this, groupInfo, mViewDelegate.getSelectedMethod().getId(), voucher.getId(), teacherId, teacherUsername1);
                } else {
                    //体验券小于答案费，判断体验券+学豆小于答案费得，跳转充值
                    if ((mBinder.getBalance() + voucher.getAmount()) < mViewDelegate.getSelectedMethod().getPrice()) {
                        // A failure to start the recharge screen is only printed, and the user
                        // stays on this screen.
                        try {
                            Intent intent = new Intent(QuestionPayActivity.this, StudentRechargeActivity.class);
                            intent.putExtra("is_balance_insufficient", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {//体验券小于答案费，体验券+学豆大于答案费得，学豆混合支付
                        payWithBalance();
                    }
                }
            } else {
                // The balance check comes first, so the isFree branch below is reached only when
                // the balance already covers the price.
                if (mBinder.getBalance() < mViewDelegate.getSelectedMethod().getPrice()) {
                    try {
                        Intent intent = new Intent(QuestionPayActivity.this, StudentRechargeActivity.class);
                        intent.putExtra("is_balance_insufficient", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Free questions with a method other than 3 or 4 go through payByVoucher.
                    // voucher is null on this branch, so the id passed is empty.
                    if (mViewDelegate.isFree && mViewDelegate.getSelectedMethod().getValue() != 3 && mViewDelegate.getSelectedMethod().getValue() != 4) {
                        if (mViewDelegate.isFree) {
                            mBinder.payByVoucher(QuestionPayActivity.this, groupInfo, mViewDelegate.getSelectedMethod().getId(), voucher != null ? voucher.getId() : "", teacherId, teacherUsername1);
                        }
                    } else {
                        payWithBalance();
                    }
                }
            }
        } else if (payMode == 1) {
            if (mBinder.getLearnCard() != null) {
                int limit;
                // Gift uses are added to the card limit only when positive. With limit 10, present
                // count 2 and total 11, remaining is 12 - 11 = 1, so the card pays.
                int presentCount = mBinder.getPresentCount();
                if (presentCount > 0) {
                    limit = mBinder.getLearnCard().getLimit() + presentCount;
                } else {
                    limit = mBinder.getLearnCard().getLimit();
                }
                int remaining = limit - mBinder.getLearnCard().getTotal();
                // Any positive present count allows card payment even when the card id is null or
                // remaining is not above zero.
                if ((mBinder.getLearnCard().getId() != null && remaining > 0) || presentCount > 0) {
                    mBinder.payByCard(groupInfo, mViewDelegate.getSelectedMethod().getId(), mBinder.getLearnCard().getId(), teacherUsername1, QuestionPayActivity.this, teacherId);
                } else {
                    try {
                        Intent intent = new Intent(QuestionPayActivity.this, StudentVipActivity.class);
                        intent.putExtra("is_finish", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    Intent intent = new Intent(QuestionPayActivity.this, StudentVipActivity.class);
                    intent.putExtra("is_finish", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (payMode == 2) {
            if (mBinder.getStarCard() != null) {
                // Star-card payments always send empty teacher id and username, so a chosen
                // teacher is not passed on.
                mBinder.payByCard(groupInfo, mViewDelegate.getSelectedMethod().getId(), mBinder.getStarCard().getId(), "", QuestionPayActivity.this, "");
            } else {
                // With no star card this opens the same purchase web page as star_panel, or
                // nothing when no StarConfig is stored.
                StarConfig config = SettingsStore.getStarConfig();
                if (config != null) {
                    Intent intent =  new Intent(this, WebViewActivity.class);
                    if (TextUtils.isEmpty(config.getStarPayUrl())) {
                        intent.putExtra("intent_key_for_web_view", "http://apigateway.example/h5/star/pay.html");
                    } else {
                        intent.putExtra("intent_key_for_web_view", config.getStarPayUrl());
                    }
                    intent.putExtra("is_finish", true);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Chooses how to confirm a balance payment from the pay password and account info. When
     * account info is null, both first conditions fail and the binder's password dialog is used.
     */
    private void payWithBalance() {
        String teacherId = mViewDelegate.checkIconTwo.isSelected()
                ? "" : teacherCardId;
        String teacherUsername1 = mViewDelegate.checkIconTwo.isSelected()
                ? "" : teacherUsername;
        // No pay password stored and account version above 0 opens the delegate's dialog, which
        // receives the binder rather than payment details.
        if (TextUtils.isEmpty(mBinder.getPayPassword()) && (mBinder.getAccountInfo() != null) && mBinder.getAccountInfo().getVersion() > 0) {
            mViewDelegate.showPasswordDialog(QuestionPayActivity.this, mBinder);
        } else if ((mBinder.getAccountInfo() != null && mBinder.getAccountInfo().isClosePay()) || (mBinder.getAccountInfo()!= null && mBinder.getAccountInfo().getVersion() < 1)) {
            mBinder.payByBalance(QuestionPayActivity.this, groupInfo, mViewDelegate.getSelectedMethod().getId(), mViewDelegate.getSelectedMethod().getPrice(), 0, voucher != null ? voucher.getId() : "", teacherId, teacherUsername1);
        } else {

            // The remaining case asks for the password through the binder, which receives the same
            // payment arguments as payByBalance.
            mBinder.showPasswordDialog(QuestionPayActivity.this,
                    mViewDelegate,
                    groupInfo,
                    mViewDelegate.getSelectedMethod().getId(),
                    mViewDelegate.getSelectedMethod().getPrice(),
                    0,
                    voucher != null ? voucher.getId() : "",
                    teacherId,
                    teacherUsername1);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the teacher picker opened with request code 1000. A returned teacher selects
        // checkIconOne, so the username is sent with payments. teacherCardId is not changed here.
        if (requestCode == 1000) {
            if (data != null) {
                if (data.getSerializableExtra("teacher_info") != null) {
                    mViewDelegate.checkIconOne.setSelected(true);
                    mViewDelegate.checkIconTwo.setSelected(false);
                    ReportTeacherEntity entity = (ReportTeacherEntity) data.getSerializableExtra("teacher_info");
                    teacherUsername = entity.getUsername();
                    if (mViewDelegate != null) {
                        mViewDelegate.setHintText(entity.getNickname());
                    }
                }

                // Read whenever data is returned, even without a teacher. A missing extra resets
                // autoPush to false.
                mViewDelegate.autoPush = data.getBooleanExtra("is_auto_push", false);
            }
        } else if (requestCode == 1001) {
            if (data != null) {
                // The current close-pay setting is the default when the extra is absent. This
                // branch requires account info to be loaded already.
                boolean isClose = data.getBooleanExtra("pay_password_result", mBinder.getAccountInfo().isClosePay());
                mBinder.getAccountInfo().setClosePay(isClose);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing entrance extra gives 0, which counts as neither 1 nor 2 in the label and
        // coupon checks.
        entrance = getIntent().getIntExtra("question_entrance", 0);
        groupInfo = (AoGroup) getIntent().getSerializableExtra("groupInfo");
        teacherCardId = getIntent().getStringExtra("select_Teacher_card_id");
        voucher = null;
        // Views are set up before the teacher info below, because setHintText and the check icons
        // belong to the delegate.
        mViewDelegate.initViews(this, groupInfo);
        Serializable teacherInfo = getIntent().getSerializableExtra("question_select_teacher_info");
        // A preselected teacher hides the choose-answer row, so the picker cannot replace that
        // teacher.
        if (teacherInfo instanceof ReportTeacherEntity) {
            ReportTeacherEntity entity = (ReportTeacherEntity) teacherInfo;
            teacherUsername = entity.getUsername();
            mViewDelegate.setHintText(entity.getNickname());
            mViewDelegate.checkIconOne.setSelected(true);
            mViewDelegate.checkIconTwo.setSelected(false);
            mViewDelegate.findView(R.id.choose_answer_layout).setVisibility(View.GONE);
        } else {
            mViewDelegate.checkIconTwo.setSelected(true);
            mViewDelegate.checkIconOne.setSelected(false);
        }
        askParams = (AskQuestionParams) getIntent().getSerializableExtra("questionParms");
        // Both listeners are unregistered in onDestroy. Registering them before the loads lets
        // events from those loads reach this screen.
        EventBus.getDefault().register(voucherListener);
        EventBus.getDefault().register(payEventListener);
        mViewDelegate.showLoading();
        mBinder.loadTeacherCount(this, false);
        if (!TextUtils.isEmpty(teacherCardId)) {
            // finishTime drops by one when a card id is given and by one more when an
            // AskResult replaces loadMethodList.
            mBinder.finishTime--;
            // The coupon panel is hidden only for entrance 2 when a teacher card id is given.
            mViewDelegate.setCouponPanelVisible(
                    2 != entrance
            );
        }
        mBinder.loadVoucherList();
        Serializable askResult = getIntent().getSerializableExtra("AskResult");
        // A passed AskResult supplies the methods directly and skips loadMethodList. Without it,
        // groupInfo must be non-null for the group and subject lookup.
        if (askResult instanceof AskResult) {
            mViewDelegate.bindAskResult((AskResult) askResult);
            mBinder.finishTime--;
        } else {
            mBinder.loadMethodList(groupInfo.getGroupId(), groupInfo.getSubjectvalue());
        }
        // The account is loaded only when askParams has a subject value, the same condition used
        // in onPaySuccess.
        if (askParams != null && !TextUtils.isEmpty(askParams.getSubjectvalue())) {
            mBinder.loadAccount(askParams);
        }

        // Pan mode keeps the pay dialogs visible when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Runs on every pay-success event. It reloads the account, and also the teacher count when no
     * teacher card id was given, passing true there rather than onCreate's false.
     */
    private void onPaySuccess(int i) {
        if (askParams != null && !TextUtils.isEmpty(askParams.getSubjectvalue())) {
            mBinder.loadAccount(askParams);
        }

        if (TextUtils.isEmpty(teacherCardId)) {
            mBinder.loadTeacherCount(this, true);
        }

    }

    /**
     * A voucher with amount 0 counts as none and is cleared. The hint then shows the coupon count
     * again, and the label shows the full price, for example 500 as 3.0 after a 200 voucher is
     * removed.
     */
    private void updateVoucherPrice() {
        if (voucher == null || voucher.getAmount() == 0) {
            voucher = null;
            mViewDelegate.updateCouponHint(mViewDelegate.couponCount, 0);
            // The label changes only in balance mode, because card modes show their own fixed
            // text.
            if (mViewDelegate.getSelectedMethod() != null && payMode == 0) {
                int price = mViewDelegate.getSelectedMethod().getPrice();
                payAmount = "" + new DecimalFormat("0.0").format(price * 1.0 / 100);
                mViewDelegate.payActionText.setText("支付（" + payAmount + "学豆）");
            }
        } else {
            mViewDelegate.updateCouponHint(0, voucher.getAmount());
            if (mViewDelegate.getSelectedMethod() != null && payMode == 0) {
                int price = mViewDelegate.getSelectedMethod().getPrice();
                // Price 300 with voucher 500 clamps to "0.0" rather than showing a negative
                // amount.
                if (price - voucher.getAmount() < 0) {
                    payAmount = "0.0";
                } else {
                    payAmount = "" + new DecimalFormat("0.0").format((price - voucher.getAmount()) * 1.0 / 100);
                }
                mViewDelegate.payActionText.setText("支付（" + payAmount + "学豆）");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registrations in onCreate, so the bus holds no reference to a destroyed
        // screen.
        EventBus.getDefault().unregister(voucherListener);
        EventBus.getDefault().unregister(payEventListener);
        if (h264Util != null) {
            // Detaching the listener stops a late onSupport from calling dispatchPay on a
            // destroyed screen.
            h264Util.setH264Listener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted each time the screen stops, including when it opens the recharge, VIP or teacher
        // screens.
        EventBus.getDefault().post(new Event("send_message"));
    }

    public int getEntrance() {
        return entrance;
    }

    /**
     * Created with the activity instance, so it exists before onCreate registers it.
     */
    private PaySuccessListener payEventListener = new PaySuccessListener(i -> {
        onPaySuccess(i);
    });

    public void checkH264Support() {
        // The util is created once and reused, so the check runs again on each tap with the same
        // listener.
        if (h264Util == null) {
            h264Util = new RTCH264Util();
            h264Util.setH264Listener(new RTCH264Util.IsSupportH264Listener() {
                @Override
                public void onSupport() {
                    // Only a supported device continues to payment. The unsupported and dismiss
                    // callbacks leave the screen as it is.
                    dispatchPay();
                }

                @Override
                public void onNoSupport() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }
        // The text is what the util receives for the unsupported case.
        h264Util.isSupportH264("当前手机暂不支持视频通话功能，建议更换其他手机或选择其他讲解方式");
    }

    @Override
    public QuestionPayDataBinder getDataBinder() {
        // Returns a fresh binder on each call; mBinder holds the balance, cards and account state
        // read throughout.
        return new QuestionPayDataBinder();
    }

    /**
     * Public so other classes can switch back to balance mode. true also drops the voucher and
     * restores the coupon-count hint, while false keeps the voucher.
     */
    public void resetPayMode(boolean changeVoucher) {
        payMode = 0;
        mViewDelegate.selectPayWay(mViewDelegate.radioOne);
        if (changeVoucher) {
            if (voucher != null) {
                voucher = null;
                mViewDelegate.updateCouponHint(mViewDelegate.couponCount, 0);
            }
        }
    }

    /**
     * Safe to call before or after the delegate exists, because a null delegate is skipped.
     */
    public void setPayButtonEnabled(boolean isEnabled) {
        if (mViewDelegate != null) {
            mViewDelegate.payActionText.setEnabled(isEnabled);
        }
    }

    /**
     * Changing entrance later alters the radio_one label choice, but not the coupon panel set in
     * onCreate.
     */
    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }
}

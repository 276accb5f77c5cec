/*
 * Drives the ask-and-pay screen. initViews binds the layout's views and must run before any other
 * method. bindAskResult then filters the answer methods by the group's method and the activity
 * entrance, builds the horizontal method list and sets the price and pay-way state. Several fields
 * link the pay-way radios, the coupon panel and the pay button text: the activity's payMode (0
 * balance, 1 question card, 2 month card), isFirstTime, hasCardQuota and the voucher. A separate
 * two-step dialog sets the payment password: enter it, confirm it, and on a match pass it to the
 * data binder.
 */
package com.zero.xbzx.module.group.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.question.AnswerMethods;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.KeyboardUtils;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.group.data.QuestionPayDataBinder;
import com.zero.xbzx.module.question.adapter.AnswerTypeAdapter;
import com.zero.xbzx.module.question.presenter.QuestionPayActivity;
import com.zero.xbzx.ui.PasswordEditView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.CenterLayoutManager;
import com.zero.xbzx.widget.RecycleViewDivider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestionPayPresenter extends ActivityPresenter<QuestionPayActivity> {

    private RelativeLayout couponEntry;

    public TextView priceText;

    public TextView trialHint;

    private ViewGroup couponGroup;

    public TextView discountText;

    private RelativeLayout panelLayout;

    public TextView hintText;

    public View divider;

    private TextView serviceTitle;

    public ImageButton radioOne;

    public ImageButton radioTwo;

    public ImageView radioThree;

    private TextView couponHint;

    public TextView payActionText;

    public TextView trialText;

    private QuestionPayActivity payActivity;

    /**
     * Only changed by updateCouponHint when there is no deduction amount and the count is
     * non-zero, so it keeps its last non-zero value.
     */
    public int couponCount = 0;

    public ImageView checkIconOne;

    public ImageView checkIconTwo;

    private TextView expireText;

    private RecyclerView methodList;

    private String priceValue;

    private AnswerTypeAdapter methodAdapter;

    /**
     * Set by initMethodList from the ask result. While true, balance mode on a method other than 3
     * or 4 shows free-question text instead of a price.
     */
    public boolean isFirstTime;

    /**
     * Set on each updatePriceText call: true exactly when the method's price is 0.
     */
    public boolean isFree;

    public boolean autoPush;

    /**
     * These hold the two entries of the password dialog, filled by the finish-input callbacks and
     * compared by checkPasswordsMatch. Only firstPassword is cleared when a new dialog opens.
     */
    private String firstPassword = "";
    private String secondPassword = "";

    /**
     * True when updateFreeCountHint saw a positive count of either card kind and hasCard was
     * false. onMethodSelected reads it to decide whether to switch to card payment.
     */
    private boolean hasCardQuota;

    public AoGroup group;

    private CenterLayoutManager layoutManager;

    /**
     * Cached from the activity's voucher on each updatePriceText call, or 0 when there is none,
     * and subtracted from the price.
     */
    private int voucherAmount = 0;

    public TextView freeCountText;
    public TextView teacherChoiceText;

    /**
     * Only read here, in onMethodSelected: while true, the automatic switch to card payment is
     * skipped.
     */
    public boolean isPaying;

    /**
     * Filled by bindAskResult and handed to each new adapter in initMethodList. It is only ever
     * appended to, never cleared.
     */
    List<AnswerMethods> methods = new ArrayList<>();

    private void showKeyboardLater(PasswordEditView editText) {
        focusEditText(editText, true);
    }

    /**
     * Runs when the first password input reports complete input. Only then can the first button be
     * clicked, and the value is kept for the later comparison.
     */
    private void onFirstPasswordFinished(Button button, String s) {
        button.setClickable(true);
        button.setEnabled(true);
        this.firstPassword = s;
    }

    private void onSecondPasswordFinished(Button button, String s) {
        button.setClickable(true);
        button.setEnabled(true);
        this.secondPassword = s;
    }

    private void focusPasswordInput(PasswordEditView editText) {
        focusEditText(editText, false);
    }

    /**
     * Moves the dialog from entry to confirmation. It hides the first input and button, shows the
     * second ones, and after 300 ms focuses the second input without forcing the keyboard. A tap
     * on the second input re-requests focus after 100 ms.
     */
    private void showSetPasswordStep(TextView titleView, TextView hintView, Activity activity, Button firstButton, Button secondButton, PasswordEditView firstPasswordView, PasswordEditView secondPasswordView, View clickedView) {
        titleView.setText("请先设置支付密码");
        hintView.setText("请再次输入密码");
        hintView.setTextColor(activity.getResources().getColor(R.color.color_8c7dff));
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.VISIBLE);
        firstPasswordView.setVisibility(View.GONE);
        secondPasswordView.setVisibility(View.VISIBLE);
        secondPasswordView.setOnClickListener(view -> new Handler().postDelayed(() -> {
            secondPasswordView.requestFocus();
        }, 100));
        new Handler().postDelayed(() -> {
            focusPasswordInput(secondPasswordView);
        }, 300);
    }

    /**
     * On equal entries the binder receives the confirmed password and the dialog, and the dialog
     * state stays as it is. On a mismatch it returns to the first step, clears both inputs, shows
     * an error hint in the alert color plus a toast, and disables both buttons until input
     * finishes again.
     */
    private void checkPasswordsMatch(QuestionPayDataBinder binder, Dialog dialog, TextView titleView, TextView hintView, Activity activity, Button firstButton, Button secondButton, PasswordEditView firstPasswordView, PasswordEditView secondPasswordView, View clickedView) {
        if (firstPassword.equals(secondPassword)) {
            binder.setPayPassword(secondPassword, dialog);
            return;
        }

        titleView.setText("请先设置支付密码");
        hintView.setText("两次密码输入不一致，请重新设置");
        hintView.setTextColor(activity.getResources().getColor(R.color.color_ff6868));

        firstButton.setVisibility(View.VISIBLE);
        secondButton.setVisibility(View.GONE);

        firstPasswordView.setVisibility(View.VISIBLE);
        firstPasswordView.setText("");
        secondPasswordView.setVisibility(View.GONE);
        secondPasswordView.setText("");

        UIToast.show("两次密码输入不一致！");

        firstButton.setClickable(false);
        firstButton.setEnabled(false);

        secondButton.setClickable(false);
        secondButton.setEnabled(false);
    }

    /**
     * Builds the password dialog from its layout. The dialog is shown before setContentView, and
     * touching outside does not cancel it. Both buttons start disabled. Each is enabled only by
     * its input's finish callback, so the first step cannot advance and the second cannot confirm
     * on partial input. Two 300 ms posts each focus the first input and show the keyboard, giving
     * the dialog time to attach before the keyboard request.
     */
    public void showPasswordDialog(Activity activity, QuestionPayDataBinder binder) {
        LinearLayout dialogView;
        dialogView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.comfirm_payment_one, null);
        Dialog dialog = new Dialog(activity, R.style.time_select_dialog2);
        dialog.show();
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);

        PasswordEditView firstPasswordView = dialogView.findViewById(R.id.et_question_pay_set_password_input_one);
        PasswordEditView secondPasswordView = dialogView.findViewById(R.id.et_question_pay_set_password_input_second);
        TextView hintView = dialogView.findViewById(R.id.tv_question_pay_set_password_hint);
        TextView titleView = dialogView.findViewById(R.id.tv_question_pay_set_password_title);
        Button firstButton = dialogView.findViewById(R.id.bt_question_pay_set_password_left);
        Button secondButton = dialogView.findViewById(R.id.bt_question_pay_set_password_right);
        firstButton.setClickable(false);
        firstButton.setEnabled(false);

        secondButton.setClickable(false);
        secondButton.setEnabled(false);

        new Handler().postDelayed(() -> {
            showFirstKeyboard(firstPasswordView);
        }, 300);

        firstPassword = "";
        firstPasswordView.setOnFinishInput(s -> onFirstPasswordFinished(firstButton, s));
        secondPasswordView.setOnFinishInput(s -> onSecondPasswordFinished(secondButton, s));

        // The first button advances to the confirmation step through onSetPasswordClick. The
        // second button's listener receives the binder and the dialog, the same values
        // onConfirmPasswordClick needs.
        firstButton.setOnClickListener(new PasswordSetClickListener(this, titleView, hintView, activity, firstButton, secondButton, firstPasswordView, secondPasswordView));
        secondButton.setOnClickListener(new PasswordConfirmClickListener(this, binder, dialog, titleView, hintView, activity, firstButton, secondButton, firstPasswordView, secondPasswordView));
        dialogView.findViewById(R.id.tv_question_pay_password_cancel).setOnClickListener(view -> dialog.dismiss());

        firstPasswordView.setOnClickListener(view -> new Handler().postDelayed(() -> {
            firstPasswordView.requestFocus();
        }, 100));

        new Handler().postDelayed(() -> {
            showKeyboardLater(firstPasswordView);
        }, 300);
    }

    public void onSetPasswordClick(TextView titleView, TextView hintView, Activity activity, Button firstButton, Button secondButton, PasswordEditView firstPasswordView, PasswordEditView secondPasswordView, View clickedView) {
        showSetPasswordStep(titleView, hintView, activity, firstButton, secondButton, firstPasswordView, secondPasswordView, clickedView);
    }

    public void onConfirmPasswordClick(QuestionPayDataBinder binder, Dialog dialog, TextView titleView, TextView hintView, Activity activity, Button firstButton, Button secondButton, PasswordEditView firstPasswordView, PasswordEditView secondPasswordView, View clickedView) {
        checkPasswordsMatch(binder, dialog, titleView, hintView, activity, firstButton, secondButton, firstPasswordView, secondPasswordView, clickedView);
    }

    /**
     * Used for methods 3 and 4: it hides the pay panel and its divider and resets the pay way
     * without card preference. Method 4 also hides coupons. For any other value, a teacher card id
     * re-shows coupons and sets the hint to choose a grading teacher.
     */
    private void resetMethodPanel(AnswerMethods answerMethods) {
        panelLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        if (answerMethods.getValue() == 4) {
            setCouponPanelVisible(false);
        } else if (!TextUtils.isEmpty(QuestionPayActivity.teacherCardId)) {
            setCouponPanelVisible(true);
            hintText.setText("选择批改老师");
        }
        selectDefaultPayWay(false);
        trialHint.setVisibility(View.GONE);
    }

    /**
     * Handles a tap on a method item. For methods other than 3 and 4 it restores the panel and may
     * switch to card payment. The card switch needs all of these: no payment in progress, card
     * quota present, a balance of zero or less, and card mode not already chosen. The tapped item
     * is then scrolled toward the center through the CenterLayoutManager.
     */
    private void onMethodSelected(AnswerMethods answerMethods, int position) {
        if (answerMethods.getValue() == 4 || answerMethods.getValue() == 3) {
            resetMethodPanel(answerMethods);
        } else {
            if (!isPaying && hasCardQuota && payActivity.getBalance() <= 0 && payActivity.payMode != 1) {
                selectDefaultPayWay(true);
            }
            panelLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(QuestionPayActivity.teacherCardId)) {
                setCouponPanelVisible(true);
            }
            if (isFirstTime) {
                trialHint.setVisibility(View.VISIBLE);
            }
        }
        layoutManager.smoothScrollToPosition(methodList, new RecyclerView.State(), position);
    }

    private void showFirstKeyboard(PasswordEditView editText) {
        focusEditText(editText, true);
    }

    /**
     * Returns early on a null result or method list. Filtering removes items in place from the
     * list the result returns. Because && binds tighter than ||, the first test reads (group
     * method is "4") or (entrance is 2), and only value 4 is kept. The next test keeps only value
     * 3. Otherwise values 3 and 4 are dropped, except an item whose value, as text, equals the
     * group's method, which is remembered.
     */
    public void bindAskResult(AskResult askResult) {
        if (askResult == null || askResult.getMethods() == null) {
            return;
        }
        List<AnswerMethods> answerMethods = askResult.getMethods();
        AnswerMethods groupMethod = null;
        if (this.group != null && TextUtils.equals(this.group.getMethod(), "4") || payActivity.getEntrance() == 2) {
            Iterator<AnswerMethods> iterator = answerMethods.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue() != 4) {
                    iterator.remove();
                }
            }
        }
        else if ((this.group != null && TextUtils.equals(this.group.getMethod(), "3")) || payActivity.getEntrance() == 1) {
            Iterator<AnswerMethods> iterator = answerMethods.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue() != 3) {
                    iterator.remove();
                }
            }
        }
        else {
            Iterator<AnswerMethods> iterator = answerMethods.iterator();
            while (iterator.hasNext()) {
                AnswerMethods next = iterator.next();
                if (this.group != null && TextUtils.equals(this.group.getMethod(), next.getValue() + "")) {
                    groupMethod = next;
                }
                else if (next.getValue() == 4 || next.getValue() == 3) {
                    iterator.remove();
                }
            }
        }
        // The remembered method goes to index 0, so it becomes the default selection below. The
        // entrance is then set from its value: 3 to 1, 4 to 2, anything else to 0.
        if (groupMethod != null) {
            answerMethods.remove(groupMethod);
            answerMethods.add(0, groupMethod);
            if (groupMethod.getValue() == 3) {
                payActivity.setEntrance(1);
            } else if (groupMethod.getValue() == 4) {
                payActivity.setEntrance(2);
            } else {
                payActivity.setEntrance(0);
            }
        }
        // At least one method has to survive the filter, because get(0) on an empty list throws
        // IndexOutOfBoundsException. The first item is checked before initMethodList builds the
        // adapter, and the adapter's data is replaced again with the filtered list at the end.
        methods.addAll(answerMethods);
        answerMethods.get(0).setCheck(true);
        initMethodList(askResult.isFirst());
        updatePriceText(answerMethods.get(0), true);
        methodAdapter.setSelectedAnswer(answerMethods.get(0));
        if (groupMethod != null && (groupMethod.getValue() == 3 || groupMethod.getValue() == 4)) {
            resetMethodPanel(groupMethod);
            setPanelsVisible(false);
        }
        methodAdapter.setDataList(answerMethods);
    }

    /**
     * A non-zero deduction amount takes priority and only changes the text and color, leaving the
     * entry's clickability as it was. Otherwise a non-zero count makes the entry clickable, and
     * zero disables it with grey text.
     */
    public void updateCouponHint(int couponCount, int amount) {
        if (amount != 0) {
            String amountFormat = MoneyFormat.formatCent(amount) + "学豆";
            couponHint.setText("抵扣" + amountFormat);
            couponHint.setTextColor(Color.parseColor("#E5A940"));
        } else if (couponCount != 0) {
            this.couponCount = couponCount;
            String amountFormat = couponCount + "张代金券可用";
            couponHint.setText(amountFormat);
            couponHint.setTextColor(Color.parseColor("#FFE5A940"));
            couponEntry.setClickable(true);
            couponEntry.setFocusable(true);
        } else {
            couponHint.setText("暂无代金券可用");
            couponHint.setTextColor(Color.parseColor("#888888"));
            couponEntry.setClickable(false);
            couponEntry.setFocusable(false);
        }
    }

    /**
     * A true hasCard forces the 0-uses text and no quota. Otherwise negative counts for both kinds
     * show a promotion. For example, hasLearnCard 2 and hasLearnCard4 1 give the combined "2 + 1
     * trial" text. Values -1 and 3 show only the 3 trial uses. Values 0 and -1 fall through to the
     * 0-uses text with the promotion.
     */
    public void updateFreeCountHint(int hasLearnCard, int hasLearnCard4, boolean hasCard) {
        if (hasCard) {
            freeCountText.setText("提问次卡：当日可用0次");
            discountText.setText("首购优惠");
            hasCardQuota = false;
        } else {
            boolean hasLearnCards = hasLearnCard4 > 0 || hasLearnCard > 0;
            hasCardQuota = hasLearnCards;
            if (hasLearnCard < 0 && hasLearnCard4 < 0) {
                discountText.setText("次卡提问更优惠");
                freeCountText.setText("提问次卡");
                discountText.setVisibility(View.VISIBLE);
            } else {
                discountText.setVisibility(View.GONE);
                if (hasLearnCard4 > 0 && hasLearnCard > 0) {
                    freeCountText.setText("提问次卡：当日可用" + hasLearnCard + "次 + " + hasLearnCard4 + "次体验");
                } else if (hasLearnCard4 > 0) {
                    freeCountText.setText("提问次卡：当日可用" + hasLearnCard4 + "次体验");
                } else if (hasLearnCard > 0) {
                    freeCountText.setText("提问次卡：当日可用" + hasLearnCard + "次");
                } else {
                    freeCountText.setText("提问次卡：当日可用0次");
                    discountText.setText("次卡提问更优惠");
                    discountText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Makes the input focusable, clickable and enabled before requesting focus. When flag is true,
     * it also shows the keyboard on whichever activity is on top of ActivityStack.
     */
    public void focusEditText(EditText editText, boolean flag) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setClickable(true);
            editText.setFocusableInTouchMode(true);
            editText.setEnabled(true);
            editText.requestFocus();
            if (flag) {
                KeyboardUtils.showKeyboard(ActivityStack.getInstance().getTopActivity());
            }
        }
    }

    /**
     * Treats the three pay-way views as one radio group: all are cleared first, so exactly the
     * passed view ends up selected.
     */
    public void selectPayWay(View view) {
        radioOne.setSelected(false);
        radioTwo.setSelected(false);
        radioThree.setSelected(false);
        view.setSelected(true);
    }

    public void setHintText(String result) {
        hintText.setText(result);
    }

    @SuppressLint("SetTextI18n")
    public void showLearnCardPrice(LearnCard learnCard, long month) {
        if (learnCard != null) {
            expireText.setText(DateUtils.formatSlashDate(learnCard.getExpireTime()) + "到期");
            expireText.setTextColor(expireText.getContext().getResources().getColor(R.color.color_333333));
        } else {
            expireText.setText("仅需" + MoneyFormat.formatCentLong(month) + "元，去购买");
            expireText.setTextColor(Color.parseColor("#FF9700"));
        }
    }

    /**
     * Null until initMethodList has created the adapter. setCouponPanelVisible treats null as a
     * reason to hide coupons.
     */
    public AnswerMethods getSelectedMethod() {
        if (methodAdapter != null) {
            return methodAdapter.getSelectedAnswer();
        }
        return null;
    }

    /**
     * Creates a new adapter on each call, bound to the shared methods list. The selection falls
     * back to the first method, so methods must not be empty here. The trial hint appears only on
     * a first-time ask with a method other than 3 or 4.
     */
    public void initMethodList(boolean isFirst) {
        isFirstTime = isFirst;
        methodAdapter = new AnswerTypeAdapter(payActivity, this, isFirst);
        methodAdapter.setOnItemClickListener((answerMethods, position) -> onMethodSelected(answerMethods, position));
        methodAdapter.setDataList(methods);
        methodList.setAdapter(methodAdapter);
        AnswerMethods selectedAnswer = methodAdapter.getSelectedAnswer() != null ? methodAdapter.getSelectedAnswer() : methods.get(0);
        if (isFirstTime && selectedAnswer.getValue() != 3 && selectedAnswer.getValue() != 4) {
            trialHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigns every view field that the other methods dereference, so it has to run first. group
     * is read without a null check here, although later methods test it for null.
     */
    public void initViews(QuestionPayActivity payActivity, AoGroup group) {
        this.payActivity = payActivity;
        this.group = group;
        methodList = (RecyclerView) findView(R.id.rv_answer_type);
        couponEntry = (RelativeLayout) findView(R.id.v_github_two);
        priceText = (TextView) findView(R.id.step2_price1);
        trialHint = (TextView) findView(R.id.tv_quick_ask_hint1);
        couponGroup = (ViewGroup) findView(R.id.layout_coupon);
        discountText = (TextView) findView(R.id.tv_quick_ask_hint2);
        panelLayout = (RelativeLayout) findView(R.id.layout_method_panel);
        hintText = (TextView) findView(R.id.edit_campaign_activity_num2);
        divider = findView(R.id.divider);
        serviceTitle = (TextView) findView(R.id.service_type_info);
        radioOne = (ImageButton) findView(R.id.balance_checkbox2);
        radioTwo = (ImageButton) findView(R.id.checkbox_question_card);
        radioThree = (ImageView) findView(R.id.im_question_card_checked);
        couponHint = (TextView) findView(R.id.f_comment);
        payActionText = (TextView) findView(R.id.service_type_price);
        trialText = (TextView) findView(R.id.tv_quick_ask_card_num);
        freeCountText = (TextView) findView(R.id.f_lablequestion);
        teacherChoiceText = (TextView) findView(R.id.tips_layout);
        checkIconOne = (ImageView) findView(R.id.check);
        checkIconTwo = (ImageView) findView(R.id.check_balance);
        expireText = (TextView) findView(R.id.tv_question_card_expire_time);
        serviceTitle.setText("选择服务");
        layoutManager = new CenterLayoutManager(payActivity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        methodList.setLayoutManager(layoutManager);
        // Transparent 10 dp gaps between items, plus one before the first and one after the last
        // item.
        RecycleViewDivider divider = new RecycleViewDivider(
                1, ContextCompat.getColor(payActivity, R.color.transparent),
                ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 10.0F), 0, 0
        );
        divider.setDrawFirst(true);
        divider.setDrawLast(true);
        methodList.addItemDecoration(divider);
        methodList.setHasFixedSize(true);
        ViewGroup freeQuestionLayout = (ViewGroup) findView(R.id.free_question_layout);
        View freeQuestionDivider = findView(R.id.free_question_divider1);
        // The free-question row appears only when the group's pay way is the month-card type and
        // the main screen's star flag is set.
        if (group.getPayWay() == PayWay.星星月卡.getType() && NewStudentMainActivity.Companion.getStarFlag()) {
            freeQuestionLayout.setVisibility(View.VISIBLE);
            freeQuestionDivider.setVisibility(View.VISIBLE);
        } else {
            freeQuestionDivider.setVisibility(View.GONE);
            freeQuestionLayout.setVisibility(View.GONE);
        }
    }

    public void setCouponPanelVisible(boolean visible) {
        TextUtils.isEmpty(QuestionPayActivity.teacherCardId);
        // Hidden when no method is selected, for method 4, in month-card mode or when visible is false.
        // visible alone never forces the panel visible.
        if (getSelectedMethod() == null || getSelectedMethod().getValue() == 4 || this.activity.payMode == 2 || !visible) {
            couponGroup.setVisibility(View.GONE);
            return;
        }
        couponGroup.setVisibility(View.VISIBLE);
    }

    /**
     * flag is not read. The panel hides for entrance 1 or 2, or for a group method of "3" or "4",
     * and shows otherwise.
     */
    public void setPanelsVisible(boolean flag) {
        if (payActivity.getEntrance() == 1 || payActivity.getEntrance() == 2) {
            panelLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (this.group != null && (TextUtils.equals(this.group.getMethod(), "4") || TextUtils.equals(this.group.getMethod(), "3"))) {
            panelLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            panelLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early on null. A price of 0 marks the method free and asks the activity to reset its
     * pay mode. The description resource is chosen by value 4 versus the rest, with the minute
     * count filled in. The button text then follows payMode: balance, month card, or otherwise
     * question card.
     */
    public void updatePriceText(AnswerMethods answerMethods, boolean flag) {
        if (answerMethods == null) {
            return;
        }
        if (answerMethods.getPrice() == 0) {
            isFree = true;
            payActivity.resetPayMode(true);
        } else {
            isFree = false;
        }

        if (payActivity.voucher != null) {
            voucherAmount = payActivity.voucher.getAmount();
        } else {
            voucherAmount = 0;
        }
        if (4 == answerMethods.getValue()) {
            priceText.setText(Html.fromHtml(AppContext.getInstance().getContext().getResources().getString(R.string.quickquestion_type_desc_4, answerMethods.getMinute() + "分钟")));
        } else {
            priceText.setText(Html.fromHtml(AppContext.getInstance().getContext().getResources().getString(R.string.quickquestion_type_desc_2, answerMethods.getMinute() + "分钟")));
        }

        if (payActivity.payMode == 0 && isFirstTime && answerMethods.getValue() != 3 && answerMethods.getValue() != 4) {
            selectPayWay(radioOne);
            payActionText.setText("免费提问");
        } else if (payActivity.payMode == 0) {
            // Price minus voucher, clamped at zero and shown with one decimal. For example, 1500 -
            // 500 = 1000 gives "10.0". DecimalFormat rounds half-even, so 1234 shows "12.3", while
            // the unrounded 1234 is compared against the balance.
            if ((answerMethods.getPrice() - voucherAmount) < 0) {
                priceValue = "0.0";
            } else {
                priceValue = new DecimalFormat("0.0").format((answerMethods.getPrice() - voucherAmount) * 1.0 / 100);
            }
            // The clamped net price is compared with the activity balance in cents, so a zero net
            // price always passes.
            if (Math.max(answerMethods.getPrice() - voucherAmount, 0) > (activity).getBalance()) {
                payActionText.setText("余额不足 ，去充值！");
            } else {
                payActionText.setText("支付" + priceValue + "学豆");
            }
        }
        else if (payActivity.payMode == 2) {
            payActionText.setText("星星月卡支付");
        }
        else {
            payActionText.setText("提问次卡支付");
        }
    }

    /**
     * Sets payMode and the matching radio, in this order of priority: month-card group first, then
     * methods 3 and 4 (balance), then flag (card), else balance. The adapter must exist. In the
     * card branch a first-time ask overrides back to balance, and the free-question text is
     * written only outside entrances 1 and 2. Otherwise the card text stays.
     */
    public void selectDefaultPayWay(boolean flag) {
        if (group.getPayWay() == PayWay.星星月卡.getType()) {
            payActivity.payMode = 2;
            selectPayWay(radioThree);
            payActionText.setText("星星月卡支付");
            updatePayWaySelection();
        }
        else if (methodAdapter.getSelectedAnswer().getValue() == 3 || methodAdapter.getSelectedAnswer().getValue() == 4) {
            payActivity.payMode = 0;
            selectPayWay(radioOne);
        } else if (flag) {
            payActivity.payMode = 1;
            selectPayWay(radioTwo);
            payActionText.setText("提问次卡支付");
            if (isFirstTime) {
                payActivity.payMode = 0;
                radioOne.setSelected(true);
                radioTwo.setSelected(false);
                if (1 != activity.getEntrance() && 2 != activity.getEntrance()) {
                    payActionText.setText("免费提问");
                }
            }
        } else {
            payActivity.payMode = 0;
            selectPayWay(radioOne);
        }
    }

    /**
     * Month-card mode or method 4 hides coupons and marks the second check icon. Otherwise the
     * coupon panel is requested, and setCouponPanelVisible can still hide it by its own checks.
     */
    public void updatePayWaySelection() {
        if (payActivity.payMode == 2 || methodAdapter.getSelectedAnswer().getValue() == 4) {
            setCouponPanelVisible(false);
            checkIconTwo.setSelected(true);
            checkIconOne.setSelected(false);
        } else {
            setCouponPanelVisible(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping_cart;
    }
}

/*
 * The student VIP purchase screen, built on the project's MVP base. StudentVipView is the view
 * delegate (mViewDelegate) and VipPayPresenter is the binder (mBinder). onCreate reads the intent
 * extras, loads the pay configuration for the stored education value and registers
 * payEventListener. Choosing a grade goes through SettingGradeActivity with request code 1, and
 * the result fetches the configuration again for the chosen grade. The monthly card opens a web
 * pay page and sets isMonthCard first. When a pay success event arrives, onPayResult closes the
 * WeChat pay dialog and then either finishes (monthly card) or shows the success dialog.
 */
package com.zero.xbzx.module.vipuser.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.StarConfig;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.presenter.SettingGradeActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.event.PaySuccessListener;
import com.zero.xbzx.module.usercenter.presenter.InviteTeacherActivity;
import com.zero.xbzx.module.vipuser.api.VipPayPresenter;
import com.zero.xbzx.module.vipuser.view.StudentVipView;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.io.Serializable;
import java.util.Date;

import kotlin.Unit;

/**
 * 学生vip activity
 */
public class StudentVipActivity extends AppBaseActivity<StudentVipView, VipPayPresenter> {
    /**
     * Read from the "is_finish" extra in onCreate, defaulting to false.
     */
    public boolean isFinishAfterBuy;
    /**
     * Grade text passed to SettingGradeActivity as "grade_data". It starts from
     * UserPrefs.getGrade() and is replaced by a display name after each selection.
     */
    private String grade;

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.close_button) {
            finish();
        } else if (id == R.id.select_grade) {
            Intent intent = new Intent(this, SettingGradeActivity.class);
            intent.putExtra("update", false);
            intent.putExtra("grade_data", grade);
            intent.putExtra("info", 1);
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent, 1);
        } else if (id == R.id.invite_teacher) {
            Intent intent = new Intent(this, InviteTeacherActivity.class);
            intent.putExtra("invite_user_type", 2);
            startActivity(intent);
            StatEventReporter.reportEvent(53);
        } else if (id == R.id.view_month_vip) {//月会员卡立即支付
            // Without a star configuration, the click does nothing.
            StarConfig starConfig = SettingsStore.getStarConfig();
            if (starConfig != null) {
                // Set before the web page opens so that a later pay event finishes this screen
                // instead of showing the success dialog.
                mViewDelegate.isMonthCard = true;
                Intent intent = new Intent(this, WebViewActivity.class);
                // An empty or null pay URL in the config falls back to a fixed page address.
                if (TextUtils.isEmpty(starConfig.getStarPayUrl())) {
                    intent.putExtra("intent_key_for_web_view", "http://apigateway.study-app.example/h5/star/pay.html");
                } else {
                    intent.putExtra("intent_key_for_web_view", starConfig.getStarPayUrl());
                }
                startActivity(intent);
            }
        }
    }

    private void onPayResult(int code) {
        if (mViewDelegate != null) {
            // The dialog is dismissed first so it does not stay on screen behind the success
            // dialog, or after finish.
            if (mViewDelegate.wechatPayDialog != null) {
                mViewDelegate.wechatPayDialog.dismiss();
            }
            if (mViewDelegate.isMonthCard) {
                finish();
            } else {
                mViewDelegate.showBuySuccessDialog();
            }
        }
    }

    private PaySuccessListener payEventListener = new PaySuccessListener(this::onPayResult);

    /**
     * Returns Kotlin Unit, as a null reference, because the recycler reload callback is a Kotlin
     * function type. It refetches with the stored education value, not the selected grade.
     */
    private Unit reloadData() {
        mBinder.fetchPayConfig(UserPrefs.getEducation());
        return null;
    }

    @Override
    public VipPayPresenter getDataBinder() {
        return new VipPayPresenter();
    }

    public String formatTime(long time) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time));
    }

    @Override
    protected void bindEventListener() {
        // bindClickListeners sends clicks on the listed view ids to onViewClicked.
        mViewDelegate.bindClickListeners(this::onViewClicked, R.id.close_button, R.id.select_grade, R.id.view_month_vip);
    }

    @Override
    protected Class<StudentVipView> getViewDelegateClass() {
        return StudentVipView.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                Serializable seriData = data.getSerializableExtra("grade_data");
                if (seriData instanceof UserLabel) {
                    UserLabel userLabel = (UserLabel) seriData;
                    // Takes the first selected grade, which means the array must have at least one
                    // entry. The raw grade value is used for fetchPayConfig before grade is
                    // overwritten with its display name from Grade.getGradeName, so the order of
                    // these two lines matters.
                    grade = userLabel.getGrades()[0];
                    mBinder.fetchPayConfig(grade);
                    grade = Grade.getGradeName(grade);
                    mViewDelegate.setBalance(userLabel.getAcademic());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFinishAfterBuy = getIntent().getBooleanExtra("is_finish", false);
        // StudentVipPaySuccessActivity sends 1 here from its buy_card button. Without the extra it
        // is 0, and the value goes to initView.
        int type = getIntent().getIntExtra("count", 0);
        mViewDelegate.initView(type);
        mBinder.fetchPayConfig(UserPrefs.getEducation());
        ((IEmptyRecyclerView) mViewDelegate.findView(R.id.vip_buy_grant)).setReloadClickListener(this::reloadData);
        // Without a "time" extra this formats epoch 0, shown in the device time zone as
        // yyyy-MM-dd.
        long time = getIntent().getLongExtra("time", 0);
        String userIn = getIntent().getStringExtra("UserIn");
        // Only the presence of the "UserIn" extra matters; its value is never examined.
        if (userIn != null) {
            mViewDelegate.showNotVip();
        }
        mViewDelegate.setExpireDate(formatTime(time));
        EventBus.getDefault().register(payEventListener);
        grade = UserPrefs.getGrade();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(payEventListener);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resets savedMoney and redraws the list each time the user comes back to this screen.
        mViewDelegate.savedMoney = 0;
        mViewDelegate.notifyAdapterChanged();
    }
}

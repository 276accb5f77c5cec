/*
 * Runs the three-step pay password flow in one container, switching steps with FragmentManager
 * transactions and tracking the visible step in currentFragment. The phone step is added once and
 * only hidden, so either back path can show it again. Moving to the reset step removes the SMS
 * fragment, so going back from either later step returns straight to the phone step. Back presses
 * pop a step until the phone step is current, and then leave the activity. After recreation,
 * onCreate rebuilds the field references from the fragments the manager restored.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;

/**
 * 设置或修改支付密码入口，基于流程：
 * <p>
 * {@linkplain RPPCheckPhoneFragment 手机号输入} -->
 * {@linkplain RPPSmsCodeFragment 短信验证码} -->
 * {@linkplain ResetPayPasswordFragment 密码输入}
 */
public class SetPayPasswordActivity extends AppBaseActivity {
    /**
     * Set by showCheckPhoneFragment or recovered in onCreate. While later steps are visible it
     * stays hidden rather than removed.
     */
    private RPPCheckPhoneFragment checkPhoneFragment;
    private RPPSmsCodeFragment smsCodeFragment;
    private ResetPayPasswordFragment resetPayPasswordFragment;
    /**
     * The visible step. isOutsideEditText, popFragment and onBackPressed all branch on its type.
     */
    private Fragment currentFragment;

    private void showCheckPhoneFragment(FragmentManager manager) {
        checkPhoneFragment = new RPPCheckPhoneFragment();
        manager.beginTransaction().add(R.id.fl_reset_pay_password_container, checkPhoneFragment).commit();
        currentFragment = checkPhoneFragment;
    }

    @Override
    protected boolean isOutsideEditText(View v, MotionEvent event) {
        // Only the SMS and reset steps have an input to test. On the phone step the method returns
        // true.
        View editText = null;
        if (currentFragment instanceof RPPSmsCodeFragment) {
            editText = smsCodeFragment.getViewDelegate().getPasswordView();
        } else if (currentFragment instanceof ResetPayPasswordFragment) {
            editText = resetPayPasswordFragment.getViewDelegate().getPasswordEdit();
        }
        if (editText == null) {
            return true;
        }
        int[] leftTop = {0, 0};
        // 获取输入框当前的location位置
        editText.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + editText.getHeight();
        int right = left + editText.getWidth();
        // The strict comparisons treat the edges as outside. With left 100 and width 200, right is
        // 300, so a touch at x 300 counts as outside.
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }

    /**
     * Removes the current later step, shows the hidden phone step, and nulls the removed step's
     * field so the next visit builds a fresh instance with new arguments. Nothing happens when the
     * phone step is current.
     */
    public void popFragment() {
        if (currentFragment instanceof ResetPayPasswordFragment) {
            getSupportFragmentManager().beginTransaction()
                    .show(checkPhoneFragment).remove(currentFragment).commit();
            resetPayPasswordFragment = null;
            currentFragment = checkPhoneFragment;
        } else if (currentFragment instanceof RPPSmsCodeFragment) {
            getSupportFragmentManager().beginTransaction()
                    .show(checkPhoneFragment).remove(currentFragment).commit();
            smsCodeFragment = null;
            currentFragment = checkPhoneFragment;
        }
    }

    public void showSmsCodeFragment(final String phoneNumber) {
        // An existing instance is reused with the phone argument it was built with. popFragment
        // clears the field, so a new phone number gets a new fragment.
        if (smsCodeFragment == null) {
            smsCodeFragment = RPPSmsCodeFragment.newInstance(phoneNumber);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_reset_pay_password_container, smsCodeFragment)
                .hide(currentFragment).commit();
        currentFragment = smsCodeFragment;
    }

    public void showResetPasswordFragment(final String phoneNumber, final String smsCode) {
        if (resetPayPasswordFragment == null) {
            resetPayPasswordFragment = ResetPayPasswordFragment.newInstance(phoneNumber, smsCode);
        }
        // Unlike the SMS step, the previous step is removed here rather than hidden, and
        // smsCodeFragment is nulled, so back from this step skips the SMS step.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_reset_pay_password_container, resetPayPasswordFragment)
                .remove(currentFragment).commit();
        currentFragment = resetPayPasswordFragment;
        smsCodeFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Only the phone step lets the system handle back. Every later step pops back to it first.
        if (currentFragment instanceof RPPCheckPhoneFragment) {
            super.onBackPressed();
        } else {
            popFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_set);
        FragmentManager manager = getSupportFragmentManager();
        // On a fresh start only the phone step is added. On recreation the manager has already
        // re-added the steps, so adding it again would give a duplicate.
        if (savedInstanceState == null) {
            showCheckPhoneFragment(manager);
            return;
        }
        // 恢复系统重建的各步骤 fragment，当前步骤为未隐藏的那一个
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof RPPCheckPhoneFragment) {
                checkPhoneFragment = (RPPCheckPhoneFragment) fragment;
            } else if (fragment instanceof RPPSmsCodeFragment) {
                smsCodeFragment = (RPPSmsCodeFragment) fragment;
            } else if (fragment instanceof ResetPayPasswordFragment) {
                resetPayPasswordFragment = (ResetPayPasswordFragment) fragment;
            } else {
                continue;
            }
            // A fragment of another type never becomes current, because the continue above skips
            // it.
            if (!fragment.isHidden()) {
                currentFragment = fragment;
            }
        }
    }
}

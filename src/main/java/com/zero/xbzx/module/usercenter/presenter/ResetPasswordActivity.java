/*
 * Hosts the three reset steps in one container: RPCheckPhoneFragment, then RPSmsCodeFragment, then
 * ResetPasswordFragment. currentFragment tracks the visible step, and the three fields hold the
 * live instances. The check-phone fragment stays added and is only hidden while a later step
 * shows. Later steps are removed and their fields nulled when left, so the next visit builds them
 * again with fresh arguments. From either later step, back and the title-bar arrow of the code
 * step go through popCurrentFragment, which returns to check-phone.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends AppBaseActivity {

  private Fragment currentFragment;
  private RPCheckPhoneFragment checkPhoneFragment;
  private RPSmsCodeFragment smsCodeFragment;
  private ResetPasswordFragment resetPasswordFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reset_password);

    // After recreation the FragmentManager already holds the fragments, so the fields are rebuilt
    // from it by type. Other fragments are skipped, and the last visible known one becomes
    // current.
    if (savedInstanceState != null) {
      for (Fragment fragment : getSupportFragmentManager().getFragments()) {
        if (fragment instanceof RPCheckPhoneFragment) {
          checkPhoneFragment = (RPCheckPhoneFragment) fragment;
        } else if (fragment instanceof RPSmsCodeFragment) {
          smsCodeFragment = (RPSmsCodeFragment) fragment;
        } else if (fragment instanceof ResetPasswordFragment) {
          resetPasswordFragment = (ResetPasswordFragment) fragment;
        } else {
          continue;
        }
        if (!fragment.isHidden()) {
          currentFragment = fragment;
        }
      }
    }
    // A fresh start, or a restore lacking the check-phone fragment or any visible step, adds a new
    // check-phone fragment as current.
    if (checkPhoneFragment == null || currentFragment == null) {
      addCheckPhoneFragment(getSupportFragmentManager());
    }
  }

  private void addCheckPhoneFragment(FragmentManager fragmentManager) {
    checkPhoneFragment = new RPCheckPhoneFragment();
    fragmentManager
        .beginTransaction()
        .add(R.id.layout_reset_password, checkPhoneFragment)
        .commit();
    currentFragment = checkPhoneFragment;
  }

  public void showSmsCodeFragment(String phone) {
    // Repeat calls while the code step is already showing are ignored.
    if (currentFragment instanceof RPSmsCodeFragment) {
      return;
    }
    // An existing instance keeps the phone argument it was created with; only a new instance
    // receives phone.
    if (smsCodeFragment == null) {
      smsCodeFragment = RPSmsCodeFragment.newInstance(phone);
    }
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.layout_reset_password, smsCodeFragment)
        .hide(checkPhoneFragment)
        .commit();
    currentFragment = smsCodeFragment;
  }

  public void showResetPasswordFragment(String phone, String code) {
    if (resetPasswordFragment == null) {
      resetPasswordFragment = ResetPasswordFragment.newInstance(phone, code);
    }
    // The current step is removed rather than hidden, and smsCodeFragment is nulled so a later
    // showSmsCodeFragment builds a new one. Check-phone stays hidden underneath.
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.layout_reset_password, resetPasswordFragment)
        .remove(currentFragment)
        .commit();
    currentFragment = resetPasswordFragment;
    smsCodeFragment = null;
  }

  public void popCurrentFragment() {
    // Does nothing when the check-phone step is current.
    if (currentFragment instanceof RPSmsCodeFragment) {
      getSupportFragmentManager()
          .beginTransaction()
          .show(checkPhoneFragment)
          .remove(currentFragment)
          .commit();
      currentFragment = checkPhoneFragment;
      smsCodeFragment = null;
    } else if (currentFragment instanceof ResetPasswordFragment) {
      getSupportFragmentManager()
          .beginTransaction()
          .show(checkPhoneFragment)
          .remove(currentFragment)
          .commit();
      currentFragment = checkPhoneFragment;
      resetPasswordFragment = null;
    }
  }

  @Override
  public void onBackPressed() {
    // Only the first step lets back leave the activity; later steps return to it instead.
    if (currentFragment instanceof RPCheckPhoneFragment) {
      super.onBackPressed();
    } else {
      popCurrentFragment();
    }
  }

  @Override
  protected boolean isOutsideEditText(View view, MotionEvent ev) {
    // The check-phone step has no tracked input, so every touch there counts as outside.
    View editTextView = null;
    if (currentFragment instanceof RPSmsCodeFragment) {
      editTextView = smsCodeFragment.getPasswordView();
    } else if (currentFragment instanceof ResetPasswordFragment) {
      editTextView = resetPasswordFragment.getPresenter().getPasswordEdit();
    }

    if (editTextView != null) {
      int[] l = {0, 0};
      editTextView.getLocationInWindow(l);
      int left = l[0];
      int top = l[1];
      int bottom = top + editTextView.getHeight();
      int right = left + editTextView.getWidth();
      // The bounds are strict. A view at (40,300) sized 200x50 keeps touches with 40<x<240 and
      // 300<y<350 inside, and touches on the edges count as outside.
      if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
        return false;
      }
    }

    return true;
  }
}

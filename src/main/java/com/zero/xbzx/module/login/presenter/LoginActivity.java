/*
 * Abstract base for login screens; on creation it logs out any session still marked as logged in,
 * so the flow starts signed out. Subclasses build screens from the four fragment fields and push
 * them with showFragment, which keeps its own fragmentStack beside the FragmentManager back stack.
 * Back presses go only to the abstract onBackAction, and QQ activity results are forwarded to the
 * Tencent SDK with this activity as the listener.
 */
package com.zero.xbzx.module.login.presenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.format.LogoutHelper;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.fragment.BindPhoneFragment;
import com.zero.xbzx.module.login.presenter.fragment.CreatePasswordFragment;
import com.zero.xbzx.module.login.presenter.fragment.LoginCodeFragment;
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class LoginActivity extends AppBaseActivity<ViewLifecycle, BaseDataBinder> implements IUiListener, CustomAdapt {

	protected NewLoginFragment newLoginFragment;
	protected LoginCodeFragment loginCodeFragment;
	protected BindPhoneFragment bindPhoneFragment;
	protected CreatePasswordFragment createPasswordFragment;

	/**
	 * Fragments in the order shown, with the last entry the visible one. showFragment needs at
	 * least one entry already, since it hides the last.
	 */
	protected List<Fragment> fragmentStack = new ArrayList<>();

	/**
	 * Adds the fragment on top of the last one in the stack and hides that one.
	 */
	protected void showFragment(Fragment fragment) {
		// A fragment already in the stack is ignored, so repeated calls do not add it twice.
		if (fragmentStack.contains(fragment)) {
			return;
		}

		// Flushing pending transactions first makes isAdded reflect earlier commits, so a fragment
		// added moments ago is not added again.
		getSupportFragmentManager().executePendingTransactions();
		if (!fragment.isAdded()) {
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
					.add(R.id.fragmentLayout, fragment)
					.hide(fragmentStack.get(fragmentStack.size() - 1))
					.addToBackStack(null)
					.commitAllowingStateLoss();
		}

		// commitAllowingStateLoss only schedules the transaction, so a fragment added just above
		// still reads as not added here and is pushed onto the stack.
		if (!fragment.isAdded()) {
			fragmentStack.add(fragment);
		}
	}

	protected void checkLoginState() {
		if (UserPrefs.isLoggedIn()) {
			LogoutHelper.logout();
		}
	}

	/**
	 * Lets the Tencent SDK deliver a QQ login result to this IUiListener. The onCancel, onComplete
	 * and onError bodies here are empty, so subclasses override them to react.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		//QQ登录注册
		Tencent.onActivityResultData(requestCode, responseCode, intent, this);
		super.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void onBackPressed() {
		// The default back handling is not called, so nothing is popped unless onBackAction does
		// it.
		onBackAction();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Object o) {

	}

	@Override
	public void onError(UiError uiError) {

	}


	public abstract void onBackAction();

	public void onRestoreData(Bundle bundle) {

	}

	public void onInitData(Bundle bundle) {

	}

	public void onInitView(Bundle bundle) {

	}

	public void onFirstShow() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkLoginState();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves an empty bundle instead of the activity state
		Bundle bundle = new Bundle();
		// Nothing is written into outState, so the system keeps no saved state for this activity
		// or its fragments.
		super.onSaveInstanceState(bundle);
	}

	@Override
	public float getSizeInDp() {
		return 667;
	}

	@Override
	public boolean isBaseOnWidth() {
		return false;
	}
}

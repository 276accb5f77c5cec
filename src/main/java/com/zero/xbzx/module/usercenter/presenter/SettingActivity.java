/*
 * Settings screen whose view delegate builds its content in onCreate, paired with NoopPresenter as
 * data binder; the navigation icon is its only handled click and closes the screen.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.user.account.NoopPresenter;
import com.zero.xbzx.module.account3.AppSettingPresenter;

public class SettingActivity extends BaseActivity<AppSettingPresenter, NoopPresenter> {

  @Override
  public NoopPresenter getDataBinder() {
    return new NoopPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mViewDelegate.initView();
  }

  @Override
  protected Class<AppSettingPresenter> getViewDelegateClass() {
    return AppSettingPresenter.class;
  }

  @Override
  protected void bindEventListener() {
    // Only the navigation icon gets a listener, so no other view on this screen reaches
    // handleClick.
    mViewDelegate.setOnClickListeners(view -> handleClick(view), R.id.iv_navigate_icon);
  }

  private void handleClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.iv_navigate_icon) {
      finish();
    }
  }
}

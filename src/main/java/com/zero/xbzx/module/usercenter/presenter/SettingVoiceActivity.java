/*
 * Message reminder settings screen. The view delegate builds the controls in onCreate. Clicks on
 * the voice and shake checkboxes pass the negation of a flag read from SettingsStore to a setter
 * on the delegate, and the navigation icon closes the screen.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account3.MessageReminderPresenter;

public class SettingVoiceActivity extends BaseActivity<MessageReminderPresenter, DataBinder> {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mViewDelegate.initView();
  }

  @Override
  protected Class<MessageReminderPresenter> getViewDelegateClass() {
    return MessageReminderPresenter.class;
  }

  @Override
  protected void bindEventListener() {
    // One lambda covers all three ids, and handleClick dispatches on the id.
    mViewDelegate.setOnClickListeners(
        view -> handleClick(view),
        R.id.iv_navigate_icon,
        R.id.voice_choice_cb,
        R.id.shake_choice_cb);
  }

  private void handleClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.iv_navigate_icon) {
      finish();
    } else if (viewId == R.id.voice_choice_cb) {
      mViewDelegate.setShakeEnabled(!SettingsStore.isVoiceOpen());
    } else if (viewId == R.id.shake_choice_cb) {
      mViewDelegate.setVoiceEnabled(!SettingsStore.isSharkOpen());
    }
  }
}

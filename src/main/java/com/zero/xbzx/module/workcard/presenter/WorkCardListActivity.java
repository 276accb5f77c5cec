/*
 * Lists the user's cards and links to the buy and redeem screens. The view receives two callbacks:
 * the first calls WorkCardListBinder.loadCards with true and the second with false. onResume also
 * calls it with true, so the list reloads each time the activity returns to the front, including
 * the first time, right after onCreate.
 */
package com.zero.xbzx.module.workcard.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.workcard.binder.WorkCardListBinder;
import com.zero.xbzx.module.workcard.view.WorkCardListView;

public class WorkCardListActivity
    extends BaseActivity<WorkCardListView, WorkCardListBinder> {

  @Override
  protected Class<WorkCardListView> getViewDelegateClass() {
    return WorkCardListView.class;
  }

  @Override
  protected void bindEventListener() {
    // Only the three ids in the array are routed here. Buy and redeem each start a new activity,
    // and coming back from either one triggers onResume's reload.
    mViewDelegate.setOnClickListener(v -> {
      switch (v.getId()) {
        case R.id.btn_back:
          finish();
          break;
        case R.id.tv_buy_button:
          startActivity(new Intent(WorkCardListActivity.this, BuyWorkCardMainActivity.class));
          break;
        case R.id.tv_exchange_button:
          startActivity(new Intent(WorkCardListActivity.this, ExchangeWorkCardActivity.class));
          break;
      }
    }, new int[]{R.id.tv_buy_button, R.id.tv_exchange_button, R.id.btn_back});
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatEventReporter.reportEvent(13);
    mViewDelegate.init(this, () ->
            mBinder.loadCards(WorkCardListActivity.this, true, mViewDelegate),
        () -> mBinder.loadCards(WorkCardListActivity.this, false, mViewDelegate));

  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mBinder != null && mViewDelegate != null) {
      // Uses true, the same flag as the first callback passed to init, so a resume reloads the
      // same way that callback does.
      mBinder.loadCards(WorkCardListActivity.this, true, mViewDelegate);
    }
  }

  @Override
  public WorkCardListBinder getDataBinder() {
    return new WorkCardListBinder();
  }

  @Override
  protected void onDestroy() {
    mBinder.release();
    super.onDestroy();
  }
}

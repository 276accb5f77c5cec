/*
 * Drives the whole-subject card purchase page. A tap on the type item toggles selectedType between
 * 1 and 2, and the buy button passes the current price and type to AllSubjectCardBinder. The card
 * offer arrives through the "event_work_card" event rather than being loaded here; a buy press
 * before it arrives only reports its stat. The chosen type is written to CardPurchaseState before
 * buying, the purchase-success handler reads it back to choose a dialog, and onDestroyView resets
 * it to 3.
 */
package com.zero.xbzx.module.workcard.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.CardGoods;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.module.purchase.data.CardPurchaseState;
import com.zero.xbzx.module.workcard.binder.AllSubjectCardBinder;
import com.zero.xbzx.module.workcard.view.AllSubjectCardView;

public class AllSubjectCardFragment extends BaseFragment
    <AllSubjectCardView, AllSubjectCardBinder> {

  /**
   * Starts at 2 and is only ever toggled between 1 and 2.
   */
  private int selectedType = 2;
  private CardGoods cardGoods;

  private EventHandler cardChangeListener = new EventHandler() {
    @Override
    public void onEvent(Event event) {
      // Only the first event parameter is used, cast to CardGoods. The offer is kept for later
      // price reads even when the view delegate is gone.
      if (event != null && event.getParams().length > 0) {
        cardGoods = (CardGoods) event.getParams()[0];
        if (mViewDelegate != null) {
          mViewDelegate.setCardGoods(cardGoods);
        }
      }
    }

    @Override
    public String getTag() {
      return "event_work_card";
    }
  };

  private EventHandler purchaseSuccessListener = new EventHandler() {
    @Override
    public void onEvent(Event event) {
      // The type comes from shared CardPurchaseState, not from selectedType, so the dialog matches
      // the type recorded when buying started. Types 1 and 2 each show their own card name. Any
      // other value except 3 reports the stat but shows no dialog.
      int cardType = CardPurchaseState.getCardType();
      // 3 means no purchase is pending from this page
      if (event != null && mViewDelegate != null && cardType != 3) {
        StatEventReporter.reportEvent(10);
        if (cardType == 1) {
          mViewDelegate.showResultDialog(
              getActivity(),
              "恭喜购买完成",
              "已获得一张水果缤纷卡，可以在我的-会员中心中查看",
              "完成", "", 2);
        } else if (cardType == 2) {
          mViewDelegate.showResultDialog(
              getActivity(), "恭喜购买完成", "已获得一张火力全开卡，可以在我的-会员中查看",
              "完成", "", 2);
        }
      }
    }

    @Override
    public String getTag() {
      return "event_buy_work_card_success";
    }
  };

  @Override
  protected Class<AllSubjectCardView> getViewDelegateClass() {
    return AllSubjectCardView.class;
  }

  @Override
  protected void bindEventListener() {
    super.bindEventListener();
    mViewDelegate.setOnClickListener(v -> {
      switch (v.getId()) {
        // Any value other than 1 becomes 1, and 1 becomes 2.
        case R.id.ll_card_type_item:
          if (selectedType == 1) {
            selectedType = 2;
          } else {
            selectedType = 1;
          }
          mViewDelegate.updateCardType(selectedType);
          break;
        case R.id.tv_card_buy_btn:
          StatEventReporter.reportEvent(5);
          if (cardGoods == null) {
            break;
          }
          // Saved before buyCard so that the success handler can read it back.
          CardPurchaseState.setCardType(selectedType);
          // vipPrice is divided by 100 and passed as a string. For example, 1990 becomes "19.9"
          // and 2000 becomes "20.0".
          mBinder
              .buyCard(getActivity(), mViewDelegate, (cardGoods.getVipPrice() * 1.0 / 100) + "",
                  selectedType);
          break;
      }
    }, new int[]{R.id.ll_card_type_item, R.id.tv_card_buy_btn});
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    // Registered here and removed in onDestroyView, so events reach this fragment only while its
    // view exists.
    EventBus.getDefault().register(cardChangeListener);
    EventBus.getDefault().register(purchaseSuccessListener);
    mViewDelegate.initView();
  }

  @Override
  public AllSubjectCardBinder getDataBinder() {
    return new AllSubjectCardBinder();
  }

  @Override
  public void onDestroyView() {
    EventBus.getDefault().unregister(cardChangeListener);
    EventBus.getDefault().unregister(purchaseSuccessListener);
    mBinder.release();
    // Resets the shared type to 3, the value the success handler ignores, so a later success event
    // is not taken as a purchase from this page.
    CardPurchaseState.setCardType(3);
    super.onDestroyView();
  }
}

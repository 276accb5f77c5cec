/*
 * Drives the single-subject card purchase page. A tap on the type item toggles selectedType
 * between 1 and 2, and the buy button sends the single-subject price, the type and the subject
 * picked in SingleSubjectCardView to SingleSubjectCardBinder. The card offer is read once from
 * DataCache under "cardgoods" when the view is created, so it must be cached before then for
 * buying to work. A purchase-success event clears the picked subject, so a new choice is needed
 * before the next buy.
 */
package com.zero.xbzx.module.workcard.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.CardGoods;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.cache.DataCache;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.purchase.data.CardPurchaseState;
import com.zero.xbzx.module.workcard.binder.SingleSubjectCardBinder;
import com.zero.xbzx.module.workcard.view.SingleSubjectCardView;

/**
 * 单科作业卡
 */

public class SingleSubjectCardFragment extends BaseFragment<SingleSubjectCardView, SingleSubjectCardBinder> {

    private CardGoods cardGoods;
    private int selectedType = 2;

    /**
     * Listens on the same success tag as AllSubjectCardFragment's handler. This one only clears
     * the picked subject and shows no dialog.
     */
    private EventHandler purchaseListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event != null && mViewDelegate != null) {
                mViewDelegate.selectedSubject = "";
            }
        }

        @Override
        public String getTag() {
            return "event_buy_work_card_success";
        }
    };

    @Override
    protected Class<SingleSubjectCardView> getViewDelegateClass() {
        return SingleSubjectCardView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        EventBus.getDefault().register(purchaseListener);
        mViewDelegate.initView();

        // Read after initView. If the cache holds nothing, cardGoods stays null and the buy button
        // only reports its stat.
        cardGoods = (CardGoods) DataCache.get("cardgoods");
        if (cardGoods != null) {
            mViewDelegate.setCardGoods(cardGoods);
        }
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.ll_single_card_type_item:
                    if (selectedType == 1) {
                        selectedType = 2;
                    } else {
                        selectedType = 1;
                    }
                    mViewDelegate.updateCardType(selectedType);
                    break;

                case R.id.tv_single_card_buy_btn:
                    // Reported before any check, so presses with no offer or no subject are
                    // counted as well.
                    StatEventReporter.reportEvent(4);
                    if (cardGoods == null) {
                        break;
                    }
                    if (!TextUtils.isEmpty(mViewDelegate.selectedSubject)) {
                        // Written only when a purchase actually starts, so a rejected press leaves
                        // the previous value in place.
                        CardPurchaseState.setCardType(selectedType);
                        // onePrice is divided by 100 and passed as a string; for example, 990
                        // becomes "9.9".
                        mBinder.buyCard(getActivity(), mViewDelegate, (cardGoods.getOnePrice() * 1.0 / 100) + "", selectedType, mViewDelegate.selectedSubject);
                    } else {
                        ToastUtils.show("请选择购买的作业卡科目！");
                    }
                    break;
            }
        }, new int[]{R.id.ll_single_card_type_item, R.id.tv_single_card_buy_btn});
    }

    @Override
    public SingleSubjectCardBinder getDataBinder() {
        return new SingleSubjectCardBinder();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(purchaseListener);
        // Resets the shared type to 3, the value AllSubjectCardFragment's success handler ignores,
        // so later success events are not taken as a purchase from this page.
        CardPurchaseState.setCardType(3);
        mBinder.release();
        super.onDestroyView();
    }
}

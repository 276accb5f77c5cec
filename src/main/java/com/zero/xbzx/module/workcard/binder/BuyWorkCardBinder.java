/*
 * Requests the purchasable card goods each time loadData is called. A non-null result is both
 * cached and broadcast, so pages that are already listening get the event and pages built later
 * can read the cache. Errors only show a toast. release drops the subscription and the view.
 */
package com.zero.xbzx.module.workcard.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.workcard.WorkCardApi;
import com.zero.xbzx.api.workcard.model.CardGoods;
import com.zero.xbzx.common.cache.DataCache;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.workcard.view.BuyWorkCardView;

/**
 * Loads the card goods (payserver/learncard/goods), keeps them in DataCache under "cardgoods" for
 * the pages created later and hands them to the open pages with event_work_card.
 */
public class BuyWorkCardBinder extends BaseDataBinder<BuyWorkCardView, WorkCardApi> {

    @Override
    protected WorkCardApi createApi() {
        return RetrofitHelper.create(WorkCardApi.class);
    }

    public void loadData() {
        subscribe(api.getCanBuyWorkCardInfo(), response -> {
            CardGoods goods = response.getResult();
            // A null result is neither cached nor posted and shows no toast, so listeners keep
            // whatever they had.
            if (goods != null) {
                DataCache.put("cardgoods", goods);
                EventBus.getDefault().post(new Event("event_work_card", goods));
            }
        }, (message, code) -> {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }

    public void release() {
        dispose();
        view = null;
    }
}

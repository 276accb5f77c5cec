/*
 * Loads VIP goods through supersInfoApi(true) and sends the result to SuperVipHomeView. On success
 * it saves the VIP user to UserPrefs, posts a refresh event, binds the goods and may scroll the
 * view, then records the response timestamp. Failures show the server message or a fixed fallback.
 * Both callbacks do nothing once the view is null.
 */
package com.zero.xbzx.module.vipuser.api;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.pay.model.GoodsInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.vipuser.view.SuperVipHomeView;

import org.json.JSONException;

public class VipGoodsPresenter extends BaseDataBinder<SuperVipHomeView, StudentActivityApi> {

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }


    public void fetchGoods() {
        subscribe((api.supersInfoApi(true)), (response) -> onGoodsLoaded(response), (msg, code) -> onGoodsFailed(msg, code));
    }


    private void onGoodsLoaded(ResultResponse response) throws JSONException {
        if (view != null) {
            GoodsInfo goodsInfo = (GoodsInfo) response.getResult();
            // A null result skips saving, the event and binding, but the timestamp is still
            // recorded and the loading toast is still dismissed.
            if (goodsInfo != null) {
                UserPrefs.saveVipUser(goodsInfo.getVipInfo().getVipUser());
                // The event is posted before the view binds, so other subscribers to
                // event_refresh_vip_info can refresh from the newly saved VIP user.
                Event event = new Event("event_refresh_vip_info");
                EventBus.getDefault().post(event);
                view.bindGoodsInfo(goodsInfo);
                // Whether to scroll is decided by the view's own isRefresh flag.
                view.scrollToTeachersIfNeeded(view.isRefresh);
            }
            UserPrefs.setLoadVipUserTime(response.getTimestamp());
            view.dismissToast();
        }
    }

    private void onGoodsFailed(String msg, ResultCode code) {
        if (view != null) {
            view.dismissToast();
            if (!TextUtils.isEmpty(msg)) {
                view.printMessage(msg);
            } else {
                // Fallback text used when the server sends no message.
                view.printMessage("获取数据失败");
            }
        }
    }
}

/*
 * Loads the wallet account for the my-wallet screen. loadData stores the view, requests the
 * account, and hands the result to the view's balance display. A failed request only shows a
 * toast, and only when the server or network sent a message.
 */
package com.zero.xbzx.module.purse.databind;

import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.purse.view.MyPurseViewDelegate;

/**
 * The wallet's account (payserver/account).
 */
public class MyPurseDataBinder extends BaseDataBinder<MyPurseViewDelegate, PayApi> {

    @Override
    protected PayApi createApi() {
        // Gives the base binder a Retrofit PayApi, which loadData reaches through the api field.
        return RetrofitHelper.create(PayApi.class);
    }

    public void loadData(MyPurseViewDelegate view) {
        setView(view);
        // The success lambda uses the view argument directly rather than the stored view. A
        // failure with an empty message shows nothing, so the old balance stays on screen
        // silently.
        subscribe(api.queryAccount(), response -> view.showAccount(response.getResult()), (message, code) -> {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }
}

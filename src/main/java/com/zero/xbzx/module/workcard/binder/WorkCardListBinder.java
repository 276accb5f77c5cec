/*
 * Fetches the card list only on a refresh; a load-more is answered locally with an empty page.
 * Success replaces the whole list, and failure stops both spinners and toasts any message.
 */
package com.zero.xbzx.module.workcard.binder;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.workcard.WorkCardApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.workcard.view.WorkCardListView;

import java.util.ArrayList;

/**
 * Loads the user's work cards (payserver/learncard/list). The list comes whole, so a load-more
 * has no further page.
 */
public class WorkCardListBinder extends BaseDataBinder<WorkCardListView, WorkCardApi> {

    @Override
    protected WorkCardApi createApi() {
        return RetrofitHelper.create(WorkCardApi.class);
    }

    public void loadCards(Activity activity, boolean refresh, WorkCardListView view) {
        setView(view);
        // An empty list with refresh false makes showCards call finishLoadMoreWithNoMoreData, so
        // the footer stops asking for more.
        if (!refresh) {
            view.showCards(new ArrayList<>(), false);
            return;
        }
        subscribe(api.getMyWorkCardList(), response -> {
            if (this.view != null && !activity.isFinishing()) {
                this.view.showCards(response.getResult(), true);
            }
        }, (message, code) -> {
            if (this.view != null) {
                this.view.showLoadFailed();
            }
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

/*
 * Loads student code items from PayApi one page at a time and hands each page to the
 * InvitationPresenter view. A flag tells the view whether the page is the first one.
 */
package com.zero.xbzx.module.usercenter.payment;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.share.InvitationPresenter;

import java.util.List;

import org.json.JSONException;

public class StudentCodeListModel extends BaseDataBinder<InvitationPresenter, PayApi> {

    /**
     * Number of the next page to request, starting at 1.
     */
    private int pageIndex = 1;

    private void requestItems(int pageNo) {
        subscribe(api.studentCodeItems(pageNo), response -> onItemsLoaded(pageNo, response), (msg, exception) -> onItemsError(pageNo, msg, exception));
    }

    private void onItemsLoaded(int pageNo, ResultResponse response) throws JSONException {
        List itemList = (List) response.getResult();
        // The page number moves on only when the page has items. If page 2 returns 10 items,
        // pageIndex becomes 3. If it returns none, pageIndex stays at 2 and the next refresh asks
        // for page 2 again.
        if (itemList != null && !itemList.isEmpty()) pageIndex = pageNo + 1;
        view.onDataLoaded(itemList,pageNo==1);
    }

    private void onItemsError(int pageNo, String msg, ResultCode exception) {
        view.onLoadError(exception, pageNo==1);
    }

    @Override
    protected PayApi createApi() {
         return RetrofitHelper.create(PayApi.class);
    }

    /**
     * reset true starts again from page 1, and false continues from pageIndex.
     */
    public void refresh(boolean reset, InvitationPresenter invitationPresenter) {
        if (reset) {
            pageIndex = 1;
        }
        requestItems(pageIndex);
    }
}

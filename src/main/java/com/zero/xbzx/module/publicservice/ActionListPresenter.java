/*
 * Loads the activity list for the current user's education setting and sends the reply to an
 * ActionInfoView. On success the view gets the result list; on failure it gets the result code,
 * plus a toast when there is a message. Every view call is guarded because the view may be gone
 * when the reply arrives.
 */
package com.zero.xbzx.module.publicservice;

import android.text.TextUtils;

import com.zero.xbzx.api.app.AppServiceApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.view.ActionInfoView;

import java.util.List;

import org.json.JSONException;

public class ActionListPresenter extends BaseDataBinder<ActionInfoView, AppServiceApi> {
    @Override
    protected AppServiceApi createApi() {
        return RetrofitHelper.create(AppServiceApi.class);
    }

    /**
     * The request is filtered by UserPrefs.getEducation(). After loading starts, the view is
     * updated only by the success and error lambdas below.
     */
    public void loadActionList() {
        if (view != null) {
            view.showLoading();
        }
        subscribe(api.getActionList(UserPrefs.getEducation()), (r) -> onActionListSuccess(r), (msg, code) -> onActionListError(msg, code));
    }

    private void onActionListSuccess(ResultResponse response) throws JSONException {
        if (view != null) {
            view.dismissToast();
            view.showActions((List) response.getResult());
        }
    }

    private void onActionListError(String msg, ResultCode code) {
        if (view != null) {
            view.dismissToast();
            view.showLoadError(code);
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(msg);
            }
        }
    }

}

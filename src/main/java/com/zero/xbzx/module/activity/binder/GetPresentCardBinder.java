package com.zero.xbzx.module.activity.binder;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.activity.view.GetPresentCardViewDelegate;

/**
 * The activity card's figures: the signed-in student's activity record (xueba/activeUser/info).
 */
public class GetPresentCardBinder extends BaseDataBinder<GetPresentCardViewDelegate, StudentActivityApi> {

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }

    /**
     * Loads the record and shows it on the card; a closing screen is left alone.
     */
    public void bind(Activity activity, GetPresentCardViewDelegate view) {
        setView(view);
        subscribe(api.getJoinUserInfo(), response -> {
            if (this.view != null && !activity.isFinishing()) {
                this.view.showCard(response.getResult());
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

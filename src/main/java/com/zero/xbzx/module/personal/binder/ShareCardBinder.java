package com.zero.xbzx.module.personal.binder;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.usercenter.view.ShareCardView;
import com.zero.xbzx.ui.dialog.CommDialog;

/**
 * The learning card's figures (xueba/student/home/share) and the reward for sharing it
 * (payserver/task/share, once a day).
 */
public class ShareCardBinder extends BaseDataBinder<ShareCardView, UserInfoApi> {

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    public void loadData(ShareCardView view) {
        setView(view);
        subscribe(api.studentClock(), response -> {
            if (this.view != null) {
                this.view.showStatistics(response.getResult());
            }
        }, (message, code) -> {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }

    public void showTipDialog(Activity activity, String message, String title) {
        CommDialog dialog = new CommDialog(activity);
        dialog.setContentTitle(title).hideClose().setMessage(message);
        dialog.setPositiveButton("知道了", v -> dialog.dismiss());
        dialog.show();
    }

    public void onShareSuccess(Activity activity) {
        subscribe(RetrofitHelper.create(PayApi.class).shareGetCode(), response -> {
            if (!activity.isFinishing() && !TextUtils.isEmpty(response.getMessage())) {
                ToastUtils.show(response.getMessage());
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

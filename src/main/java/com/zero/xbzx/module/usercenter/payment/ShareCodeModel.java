/*
 * Runs two network calls for the success-sharing screen. One loads the student's success
 * statistics into the presenter while a loading dialog is shown. The other requests the share
 * reward and, on code 200, shows a message dialog and posts an "integral_exchange_suc" event. Each
 * subscription is kept in a field so that release can dispose it when the screen goes away.
 */
package com.zero.xbzx.module.usercenter.payment;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.module.share.SuccessSharePresenter;
import com.zero.xbzx.module.usecenter.presenter.StudentSuccessActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShareCodeModel implements DataBinder {

    private Disposable mySuccessDisposable;
    private Disposable shareDisposable;

    private Disposable extraDisposable;

    /**
     * Runs the request on the io scheduler and delivers on the main thread. The loading dialog is
     * dismissed on both success and error, and a null result skips the presenter update.
     */
    private void loadMySuccess(SuccessSharePresenter shareCodePresenter) {
        LoadingDialogUtils.showLoading();
        mySuccessDisposable = RetrofitHelper.create(UserInfoApi.class)
                .mySuccess()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(studentCommentStatisResultResponse -> {
                    LoadingDialogUtils.dismissLoading();
                    if (studentCommentStatisResultResponse.getResult() != null) {
                        shareCodePresenter.updateStatistics(studentCommentStatisResultResponse.getResult());
                    }
                }, throwable -> {
                    LoadingDialogUtils.dismissLoading();
                    Logger.error("studentCode", "error msg:" + throwable.getMessage());
                });
    }

    /**
     * Only code 200 shows the dialog and posts the event. The field is cleared in every case, so a
     * later requestShareCode can run again.
     */
    private void onShareSuccess(SuccessSharePresenter shareCodePresenter, StudentSuccessActivity studentSuccessActivity, ResultResponse stringResultResponse) throws Exception {
        if (stringResultResponse.getCode().code() == 200) {
            shareCodePresenter.showMessageDialog(studentSuccessActivity, stringResultResponse.getMessage(),"分享成功");
            EventBus.getDefault().post(new Event("integral_exchange_suc"));
        }
        shareDisposable = null;
    }

    /**
     * Clearing the field lets the user retry after a failed request.
     */
    private void onShareError(Throwable throwable) throws Exception {
        shareDisposable = null;
    }

    public void release() {
        Disposable d;
        d = shareDisposable;
        if (d != null) {
            d.dispose();
            shareDisposable = null;
        }
        d = mySuccessDisposable;
        if (d != null) {
            d.dispose();
            mySuccessDisposable = null;
        }
        d = extraDisposable;
        if (d != null) {
            d.dispose();
            extraDisposable = null;
        }
    }

    /**
     * 分享赚取积分
     */
    public void requestShareCode(StudentSuccessActivity studentSuccessActivity, SuccessSharePresenter shareCodePresenter) {
        // While a share request is in flight the field is non-null, so repeated calls are ignored
        // until onShareSuccess or onShareError clears it.
        if (shareDisposable == null) {

            shareDisposable = RetrofitHelper.create(PayApi.class)
                    .shareGetCode()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(stringResultResponse -> onShareSuccess(shareCodePresenter, studentSuccessActivity, stringResultResponse), throwable -> onShareError(throwable));
        }
    }

    /**
     * Each call starts a new request and overwrites mySuccessDisposable, without guarding against
     * one already in flight.
     */
    public void fetchSuccess(SuccessSharePresenter shareCodePresenter) {
        loadMySuccess(shareCodePresenter);
    }
}

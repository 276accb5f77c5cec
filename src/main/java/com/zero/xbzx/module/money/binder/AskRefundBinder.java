/*
 * Submits a student's refund appeal, with its evidence images uploaded first. uploadImages sends
 * the fragment's image files to QiniuUploader and, on completion, passes the resulting URLs and
 * this binder to the fragment's submitAppeal. askRefund posts the appeal through RefundApi on the
 * io scheduler and handles the result on the main thread. refundDisposable holds the in-flight
 * request and is cleared on success, on failure or by cancelRequest. A success shows a toast,
 * broadcasts the appeal on the EventBus and closes the activity.
 */
package com.zero.xbzx.module.money.binder;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.api.refunk.RefundApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.module.money.view.RefundApplyFragment;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 描述: 申请退款相关
 */
public class AskRefundBinder implements DataBinder {

    private Disposable refundDisposable;
    /**
     * Runs on the main thread, and only after ResultUtils.processorResult has passed the response
     * on.
     */
    private void onRefundSuccess(AoStudentAppeal studentAppeal, AoGroup group, Activity activity, ResultResponse response) {
        Toast.makeText(AppContext.getInstance().getContext(), "申请退款成功！", Toast.LENGTH_LONG).show();
        Logger.debug("AskRefundBinder", "申请退款成功==" + response.getResult());
        EventBus.getDefault().post(new Event("ask_refund_student", studentAppeal));
        // Stat event 63 is reported only for groups whose method is exactly the string "4"; a null
        // group skips it.
        if (group != null && TextUtils.equals(group.getMethod(), "4")) {
            StatEventReporter.reportEvent(63);
        }
        // The request is cleared before the activity is closed, so a later askRefund call starts
        // fresh.
        refundDisposable = null;
        activity.finish();
    }

    /**
     * Only shows a toast and logs; the activity stays open so the user can try again.
     */
    private void onRefundError(Throwable e) {
        refundDisposable = null;
        UIToast.show("申请退款失败！");
        Logger.debugObjects("AskRefundBinder", "评价失败==", e.getMessage());
    }

    /**
     * 申请退款
     */
    public void askRefund(Activity activity, AoStudentAppeal studentAppeal, AoGroup group) {
        // Any earlier request is disposed first, so calling this twice keeps only the newer
        // submission.
        cancelRequest();
        if (refundDisposable == null) {
            refundDisposable = RetrofitHelper.create(RefundApi.class).askRefund(studentAppeal)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        onRefundSuccess(studentAppeal, group, activity, response);
                    }, e -> {
                        onRefundError(e);
                    });

        }
    }

    public void cancelRequest() {
        if (refundDisposable != null) {
            refundDisposable.dispose();
            refundDisposable = null;
        }
    }

    /**
     * 上传图片
     */
    public void uploadImages(Activity activity, RefundApplyFragment fragment, String desc, int reasonId) {
        fragment.setBottomVisible(true);
        // Files are uploaded in the adapter's order, and the results are copied in that same
        // order.
        QiniuUploader.getInstance().uploadFiles(fragment.imageAdapter.getImageFiles(), new QiniuUploader.UploadListener() {
            @Override
            public void onError(Throwable e) {
                fragment.setBottomVisible(false);
                UIToast.show("上传出错！");
            }

            @Override
            public void onComplete(List<String> results) {
                // Copied into an array because submitAppeal takes a String[]; an empty upload
                // result gives an empty array.
                String[] urls = new String[results.size()];
                for (int i = 0; i < results.size(); i++) {
                    urls[i] = results.get(i);
                }
                fragment.submitAppeal(activity, AskRefundBinder.this, desc, reasonId, urls);

                // Hidden only after submitAppeal returns, so the bottom view stays shown for the
                // whole upload.
                fragment.setBottomVisible(false);
            }
        });
    }
}

/*
 * Submits a group report to the server, after first uploading its images. uploadReportImages
 * uploads the adapter's image files. It then gives this presenter, the text and the uploaded file
 * list to the view's submitReport. submitReport cancels any pending request and posts the report
 * on an IO thread. The response is passed through ResultUtils.processorResult, and the outcome is
 * handled on the main thread. The single submitSubscription field tracks the request in flight and
 * is cleared on success, on error and on cancel.
 */
package com.zero.xbzx.module.group.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.refunk.RefundApi;
import com.zero.xbzx.api.studygroup.Inform;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.module.grouptaskcenter.view.ReportGroupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InformPresenter implements DataBinder {

    /**
     * Handle of the report request in flight. It is null when nothing is pending.
     */
    private Disposable submitSubscription;

    /**
     * Runs on the main thread after a successful submit. It shows a confirmation toast with the
     * application context, clears the handle and closes the reporting screen.
     */
    private void onReportSubmitted(Activity activity, ResultResponse result) throws Exception {
        Toast.makeText(AppContext.getInstance().getContext(), "已提交！", Toast.LENGTH_LONG).show();
        submitSubscription = null;
        activity.finish();
    }

    /**
     * On error the field is cleared and a failure message is shown. The screen stays open.
     */
    private void onReportError(Throwable th) throws Exception {
        submitSubscription = null;
        Toast.makeText(AppContext.getInstance().getContext(), "提交失败，请重试", Toast.LENGTH_LONG).show();
    }

    public void submitReport(Activity activity, Inform inform) {
        // cancelReport runs first, so the null check below always passes. A second call disposes
        // an earlier pending request and replaces it.
        cancelReport();
        if (submitSubscription == null) {
            // The response is unwrapped by processorResult on the IO side and then observed on the
            // main thread, where exactly one of onReportSubmitted or onReportError runs.
            submitSubscription = RetrofitHelper.<RefundApi>create(RefundApi.class)
                    .groupReportApi(inform)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onReportSubmitted(activity, result),
                            th -> onReportError(th));
        }
    }

    /**
     * Disposing stops either callback from running later. With nothing pending, this does nothing.
     */
    public void cancelReport() {
        if (submitSubscription != null) {
            submitSubscription.dispose();
            submitSubscription = null;
        }
    }

    /**
     * Progress is shown before the upload and hidden on both outcomes. An upload error only shows
     * a toast and submits nothing.
     */
    public void uploadReportImages(Activity activity, ReportGroupView view, String content) {
        view.setProgressVisible(true);
        QiniuUploader.getInstance().uploadFiles(view.adapter.getImageFiles(), new QiniuUploader.UploadListener() {
            @Override
            public void onComplete(List<String> fileList) {
                // The view's submit is started before the progress indicator is hidden.
                view.submitReport(activity, InformPresenter.this, content, fileList);
                view.setProgressVisible(false);
            }

            @Override
            public void onError(Throwable t) {
                view.setProgressVisible(false);
                Toast.makeText(AppContext.getInstance().getContext(), "上传出错！", Toast.LENGTH_LONG).show();
            }
        });
    }
}

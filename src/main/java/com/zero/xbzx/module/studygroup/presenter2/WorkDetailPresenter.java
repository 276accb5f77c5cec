/*
 * Handles the actions on a homework correction detail: loading the remarks detail, replying,
 * rescinding, marking the work resolved and requesting a refund. Each request subscribes on the io
 * scheduler, passes the reply through ResultUtils.processorResult, and handles the result on the
 * main thread. Each request's Disposable field also works as an in-flight flag, so a second call
 * while one is pending returns without doing anything. resolveWork and applyRefund share
 * workDisposable, so either one blocks the other. disposeAll cancels pending requests and clears
 * their fields.
 */
package com.zero.xbzx.module.studygroup.presenter2;

import android.util.Log;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.studygroup.presenter.StudentHomeWorkDetailActivity;
import com.zero.xbzx.module.studygroup.view.WorkDetailFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WorkDetailPresenter implements DataBinder {

    private Disposable remarksDetailDisposable;

    private Disposable rescindDisposable;

    private Disposable replyDisposable;

    private Disposable workDisposable;

    /**
     * Keeps the last loaded detail for getRemarksDetail. A response with a null result leaves the
     * previous value in place.
     */
    private RemarksDetail remarksDetail;

    public void loadRemarksDetail(String homeWorkId, WorkDetailFragment fragment) {
        if (remarksDetailDisposable != null) {
            return;
        }
        remarksDetailDisposable = RetrofitHelper.create(StudentActivityApi.class).remarksDetailApi(homeWorkId)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRemarksDetailResponse(fragment, response),
                        error -> onRemarksDetailError(error));
    }

    private void onRemarksDetailResponse(WorkDetailFragment fragment, ResultResponse response)
            throws Exception {
        // Cleared first so a later call can load the detail again.
        remarksDetailDisposable = null;
        if (response.getResult() != null) {
            remarksDetail = (RemarksDetail) response.getResult();
            fragment.bindDetail((RemarksDetail) response.getResult());
        }
    }

    private void onRemarksDetailError(Throwable error) throws Exception {
        // A failure is only logged, and the fragment is not notified.
        Log.i("WorkDetailActivity", "workDetail: 获取作业详情失败" + error.getMessage());
        remarksDetailDisposable = null;
    }

    /**
     * Each field is nulled after dispose because a disposed subscription never reaches its
     * handler. Without this, the in-flight guards would block every later call.
     */
    public void disposeAll() {
        if (remarksDetailDisposable != null) {
            remarksDetailDisposable.dispose();
            remarksDetailDisposable = null;
        }
        if (rescindDisposable != null) {
            rescindDisposable.dispose();
            rescindDisposable = null;
        }
        if (replyDisposable != null) {
            replyDisposable.dispose();
            replyDisposable = null;
        }

        if (workDisposable != null) {
            workDisposable.dispose();
            workDisposable = null;
        }

    }

    public RemarksDetail getRemarksDetail() {
        return remarksDetail;
    }

    /**
     * 回复批改信息
     */
    public void replyRemarks(RemarksMessage remarksMessage, WorkDetailFragment fragment) {
        if (replyDisposable != null) {
            return;
        }
        replyDisposable = RetrofitHelper.create(StudentActivityApi.class).replyRemarksApi(remarksMessage)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onReplyResponse(fragment, response),
                        error -> onReplyError(error));
    }

    private void onReplyResponse(WorkDetailFragment fragment, ResultResponse response) throws Exception {
        replyDisposable = null;
        if (response.getResult() != null) {
            // The message returned by the server, not the one sent, is appended to the fragment.
            fragment.addMessage((RemarksMessage) response.getResult());
        }
    }

    private void onReplyError(Throwable error) throws Exception {
        ToastUtils.showPlainToast(error.getMessage());
        Log.i("WorkDetailActivity", "workDetail: 回复失败" + error.getMessage());
        replyDisposable = null;
    }

    //取消批改
    public void rescindWork(String id, StudentHomeWorkDetailActivity activity) {
        if (rescindDisposable != null) {
            return;
        }
        rescindDisposable = RetrofitHelper.create(StudentActivityApi.class).rescindWorkApi(id)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRescindResponse(activity, response),
                        error -> onRescindError(error));
    }

    private void onRescindResponse(StudentHomeWorkDetailActivity activity, ResultResponse response) throws Exception {
        // The response content is not inspected. Any success posts the event and closes the
        // activity, and the field is cleared after finish.
        EventBus.getDefault().post(new Event("event_home_work_upload"));
        activity.finish();
        rescindDisposable = null;
    }

    private void onRescindError(Throwable error) throws Exception {
        ToastUtils.showPlainToast("撤销失败" + error.getMessage());
        rescindDisposable = null;
    }

    public void resolveWork(String id, WorkDetailFragment fragment) {
        if (workDisposable != null) {
            return;
        }
        workDisposable = RetrofitHelper.create(StudentActivityApi.class).workResolvedApi(id)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onResolvedResponse(id, fragment, response),
                        error -> onResolvedError(error));
    }

    private void onResolvedResponse(String id, WorkDetailFragment fragment, ResultResponse response) throws Exception {
        workDisposable = null;
        // Only code 200 counts as done. Because workDisposable is already cleared, the detail
        // reload can start, unless an earlier detail load is still pending, in which case its
        // guard skips the reload.
        if (response.getCode().code() == 200) {
            loadRemarksDetail(id, fragment);
            fragment.hideActions();
            EventBus.getDefault().post(new Event("event_home_work_upload"));
        } else {
            ToastUtils.showPlainToast("完成失败！");
        }
    }

    private void onResolvedError(Throwable error) throws Exception {
        ToastUtils.showPlainToast("提交失败！" + error.getMessage());
        Log.i("WorkDetailActivity", "workDetail: 完成批改详情失败" + error.getMessage());
        workDisposable = null;
    }

    public void applyRefund(String id, WorkDetailFragment fragment) {
        if (workDisposable != null) {
            return;
        }
        // The second argument is sent as an empty string.
        workDisposable = RetrofitHelper.create(StudentActivityApi.class).workApplyRefundApi(id, "")
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onApplyRefundResponse(fragment, response),
                        error -> onApplyRefundError(error));
    }

    private void onApplyRefundResponse(WorkDetailFragment fragment, ResultResponse response) throws Exception {
        workDisposable = null;
        // On code 200 the action buttons are hidden and the user is told the request awaits a
        // reply. Any other code shows a failure toast and leaves the actions visible.
        if (response.getCode().code() == 200) {
            fragment.hideActions();
            ToastUtils.showPlainToast("已提交申请，等待老师回复");
        } else {
            ToastUtils.showPlainToast("提交失败！");
        }
    }

    private void onApplyRefundError(Throwable error) throws Exception {
        // Transport and processing errors show the error text in a toast and are logged before the
        // field is cleared.
        ToastUtils.showPlainToast("提交失败！" + error.getMessage());
        Log.i("WorkDetailActivity", "workDetail: 申请退款失败" + error.getMessage());
        workDisposable = null;
    }

}

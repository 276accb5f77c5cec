/*
 * Runs the network calls for one remarks detail screen and delivers the results to the
 * RemarksDetailFragment passed into each call. Requests use three Disposable slots: detail,
 * comments, and one action slot shared by refund, doubt and resolve, so only one of those three
 * can be pending at a time. A start method does nothing while its slot is non-null, and each
 * result and error handler clears its slot, which allows the call again. Every chain runs the
 * request on the io scheduler, passes it through ResultUtils.processorResult and handles the
 * outcome on the main thread.
 */
package com.zero.xbzx.module.studygroup.presenter2;

import android.util.Log;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.studygroup.view.RemarksDetailFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RemarksBinder implements DataBinder {

    /**
     * Last detail received by loadDetail; it stays null until one arrives with a result and is not
     * reset by dispose.
     */
    private RemarksDetail detail;

    private Disposable commentsSubscription;
    /**
     * Shared by applyRefund, submitDoubt and markResolved; while any one of them is pending, calls
     * to the other two are dropped without notice.
     */
    private Disposable actionSubscription;
    private Disposable detailSubscription;

    public void loadDetail(String remarkId, RemarksDetailFragment fragment) {
        // A second call while the first is still pending is ignored, even if it passes a different
        // remarkId.
        if (detailSubscription == null) {
            detailSubscription = RetrofitHelper.create(StudentActivityApi.class)
                    .remarksDetailApi(remarkId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onDetailResult(fragment, response), this::onDetailError);
        }
    }

    public void applyRefund(String remarkId, RemarksDetailFragment fragment) {
        if (actionSubscription == null) {
            actionSubscription = RetrofitHelper.create(StudentActivityApi.class)
                    .workApplyRefundApi(remarkId, "")
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onRefundResult(fragment, response), this::onRefundError);
        }
    }

    public void submitDoubt(String remarkId, String reason, String content, RemarksDetailFragment fragment) {
        if (actionSubscription == null) {
            actionSubscription = RetrofitHelper.create(StudentActivityApi.class)
                    .doubtApi(remarkId, reason, content)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onDoubtResult(fragment, response), this::onDoubtError);
        }
    }

    public void loadComments(String remarkId, RemarksDetailFragment fragment) {
        if (commentsSubscription == null) {
            commentsSubscription = RetrofitHelper.create(StudentActivityApi.class)
                    .getAllCommentsApi(remarkId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> onCommentsResult(fragment, data), this::onCommentsError);
        }
    }

    /**
     * Returns the cached detail without a request, so it reflects the last successful loadDetail.
     */
    public RemarksDetail getDetail() {
        return detail;
    }

    public void markResolved(String remarkId, RemarksDetailFragment fragment) {
        if (actionSubscription == null) {
            actionSubscription = RetrofitHelper.create(StudentActivityApi.class)
                    .workResolvedApi(remarkId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onResolvedResult(fragment, response), this::onResolvedError);
        }
    }

    /**
     * Each slot is nulled after disposing so that later calls can start again; the pending lambdas
     * hold the fragment until they are disposed.
     */
    public void dispose() {
        if (detailSubscription != null) {
            detailSubscription.dispose();
            detailSubscription = null;
        }
        if (commentsSubscription != null) {
            commentsSubscription.dispose();
            commentsSubscription = null;
        }
        if (actionSubscription != null) {
            actionSubscription.dispose();
            actionSubscription = null;
        }
    }

    private void onRefundResult(RemarksDetailFragment fragment, ResultResponse response) throws Exception {
        // The slot is cleared before the code check, so the action can be retried whatever the
        // response; only code 200 hides the actions.
        actionSubscription = null;
        if (response.getCode().code() == 200) {
            fragment.hideActions();
            ToastUtils.showPlainToast("已提交申请，等待老师回复");
        } else {
            ToastUtils.showPlainToast("提交失败！");
        }
    }

    private void onRefundError(Throwable error) throws Exception {
        ToastUtils.showPlainToast("提交失败！" + error.getMessage());
        Log.i("WorkDetailActivity", "workDetail: 申请退款失败" + error.getMessage());
        actionSubscription = null;
    }

    private void onDoubtResult(RemarksDetailFragment fragment, ResultResponse response) throws Exception {
        actionSubscription = null;
        // Both a non-null result and code 200 are needed; the returned RemarksMessage is then
        // shown through updateMessage.
        if (response.getResult() != null && response.getCode().code() == 200) {
            fragment.hideActions();
            fragment.updateMessage(((RemarksMessage) response.getResult()));
        } else {
            ToastUtils.showPlainToast("提交失败！" + response.getMessage());
        }
    }

    private void onDoubtError(Throwable error) throws Exception {
        ToastUtils.showPlainToast("提交失败！" + error.getMessage());
        Log.i("WorkDetailActivity", "workDetail: 申请退款失败" + error.getMessage());
        actionSubscription = null;
    }

    private void onCommentsResult(RemarksDetailFragment fragment, ResultResponse data) throws Exception {
        // A null result leaves the fragment's current comments untouched.
        if (data.getResult() != null) {
            fragment.setComments((ArrayList) data.getResult());
        }
        commentsSubscription = null;
    }

    private void onCommentsError(Throwable error) throws Exception {
        // The error is dropped without a message; clearing the slot is what lets loadComments try
        // again.
        commentsSubscription = null;
    }

    private void onResolvedResult(RemarksDetailFragment fragment, ResultResponse response) throws Exception {
        actionSubscription = null;
        // Only code 200 hides the actions; any other code shows a failure toast, and the slot is
        // already clear for a retry.
        if (response.getCode().code() == 200) {
            fragment.hideActions();
        } else {
            ToastUtils.showPlainToast("完成失败！");
        }
    }

    private void onResolvedError(Throwable error) throws Exception {
        ToastUtils.showPlainToast("提交失败！" + error.getMessage());
        Log.i("WorkDetailActivity", "workDetail: 完成批改详情失败" + error.getMessage());
        actionSubscription = null;
    }

    private void onDetailResult(RemarksDetailFragment fragment, ResultResponse response) throws Exception {
        detailSubscription = null;
        // detail changes only on a non-null result, so an empty reload keeps the previous detail
        // for getDetail.
        if (response.getResult() != null) {
            detail = ((RemarksDetail) response.getResult());
            fragment.bindDetail(((RemarksDetail) response.getResult()));
        }
    }

    private void onDetailError(Throwable error) throws Exception {
        // A failed detail load only logs; the fragment is not told, and detail keeps its old
        // value.
        Log.i("WorkDetailActivity", "workDetail: 获取作业详情失败" + error.getMessage());
        detailSubscription = null;
    }

}

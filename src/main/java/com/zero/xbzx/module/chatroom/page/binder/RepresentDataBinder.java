/*
 * Submits an appeal against an evaluation and keeps the view's loading state up until the server
 * answers. On success, control passes to the view's onRepresentSubmitted, which dismisses loading
 * and closes the screen. On failure, loading is dismissed here and a toast is shown.
 */
package com.zero.xbzx.module.chatroom.page.binder;

import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chatroom.page.view.RepresentViewDelegate;

/**
 * 提交对评价的申诉
 */
public class RepresentDataBinder extends BaseDataBinder<RepresentViewDelegate, EvaluationApi> {

    @Override
    protected EvaluationApi createApi() {
        return RetrofitHelper.create(EvaluationApi.class);
    }

    /**
     * evidence is the uploaded picture's url ("" when there is none); reason is the ticked reasons.
     */
    public void submitRepresent(String description, String evidence, String groupId, String reason) {
        // Loading is shown before subscribing so it covers the whole request, which means each
        // outcome path has to dismiss it.
        view.showLoading();
        subscribe(api.commentRepresent(description, evidence, groupId, reason),
                response -> view.onRepresentSubmitted(),
                (message, code) -> {
                    view.dismissLoading();
                    // A null or whitespace-only message falls back to the generic failure text.
                    if (message != null && !message.trim().isEmpty()) {
                        ToastUtils.showToast(message);
                    } else {
                        ToastUtils.showToast("申诉提交失败，请稍后重试");
                    }
                });
    }
}

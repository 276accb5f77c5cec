/*
 * Sends the request that opens the quality-test teacher qualification and reports every outcome
 * only in a toast, without touching the view delegate.
 */
package com.zero.xbzx.module.chatroom.page.binder;

import com.zero.xbzx.api.question.QualityTestApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chatroom.page.view.QualityTestTipsViewDelegate;

/**
 * 开通质检老师资格
 */
public class QualityTestTipsDataBinder extends BaseDataBinder<QualityTestTipsViewDelegate, QualityTestApi> {

    @Override
    protected QualityTestApi createApi() {
        return RetrofitHelper.create(QualityTestApi.class);
    }

    /**
     * The server answers true when the qualification is now open.
     */
    public void openQualityTest() {
        subscribe(api.openQualityTest(), response -> {
            // Boolean.TRUE.equals treats a null result like false, so a missing answer shows the
            // failure toast instead of throwing while unboxing.
            if (Boolean.TRUE.equals(response.getResult())) {
                ToastUtils.showToast("已开通质检老师资格");
            } else {
                ToastUtils.showToast("开通失败，请稍后重试");
            }
        }, (message, code) -> {
            // A null or whitespace-only error message falls back to the generic failure text.
            if (message != null && !message.trim().isEmpty()) {
                ToastUtils.showToast(message);
            } else {
                ToastUtils.showToast("开通失败，请稍后重试");
            }
        });
    }

    public void release() {
        // Hands off to the base class's dispose, for the owning screen to call when it closes.
        dispose();
    }
}

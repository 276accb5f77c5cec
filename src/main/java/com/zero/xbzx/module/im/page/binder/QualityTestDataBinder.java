/*
 * Loads the statistics and the conversation of a group under quality test, checks whether the
 * teacher may judge, submits the verdict and hands the test back when the page closes. Every
 * request except the hand-back goes through the base binder's subscribe. Its success handler
 * passes a non-null result to the view, or runs one of two callbacks, and its error handler toasts
 * the server's message or a fixed fallback. The hand-back is subscribed on its own, and any result
 * or failure is dropped.
 */
package com.zero.xbzx.module.im.page.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.QualityTestApi;
import com.zero.xbzx.api.question.model.QualityJudgeParams;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.im.page.view.QualityTestViewDelegate;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.schedulers.Schedulers;

/**
 * 质检页面的数据：质检进度、被质检的对话、质检资格、提交质检结论、退出时放弃质检。
 */
public class QualityTestDataBinder extends BaseDataBinder<QualityTestViewDelegate, QualityTestApi> {

    @Override
    protected QualityTestApi createApi() {
        return RetrofitHelper.create(QualityTestApi.class);
    }

    /**
     * An empty or null server message is replaced by the fixed text, so a failure always shows a
     * toast.
     */
    private static void showError(String message, String fallback) {
        UIToast.show(TextUtils.isEmpty(message) ? fallback : message);
    }

    public void loadGroupInfo(AoGroup group, QualityTestViewDelegate view) {
        subscribe(api.getQualityTestStatistic(group.getGroupId()), response -> {
            // A null result is skipped without a toast, and the view keeps what it already shows.
            if (response.getResult() != null) {
                view.showReviewInfo(response.getResult());
            }
        }, (message, code) -> showError(message, "获取质检信息失败"));
    }

    public void loadMessages(AoGroup group, QualityTestViewDelegate view) {
        subscribe(api.getQualityQuestionMessageList(group.getGroupId()), response -> {
            if (response.getResult() != null) {
                view.showMessages(response.getResult());
            }
        }, (message, code) -> showError(message, "获取聊天记录失败"));
    }

    /**
     * A teacher whose quality-test qualification is open judges (onOpen); otherwise onNotOpen
     * leads to opening it.
     */
    public void checkQualification(Runnable onOpen, Runnable onNotOpen) {
        subscribe(api.getQualityTestOpenState(), response -> {
            // Boolean.TRUE.equals reads a null result as false, so a missing answer runs onNotOpen
            // instead of failing on unboxing.
            if (Boolean.TRUE.equals(response.getResult())) {
                onOpen.run();
            } else {
                onNotOpen.run();
            }
        }, (message, code) -> showError(message, "获取质检资格失败"));
    }

    public void submitJudge(QualityTestViewDelegate view, QualityJudgeParams params) {
        subscribe(api.judgeQualityQuestion(params), response -> {
            // A false or null result shows the same toast as a request error, and onJudged is not
            // called.
            if (Boolean.TRUE.equals(response.getResult())) {
                view.onJudged();
            } else {
                UIToast.show("提交失败，请稍后重试");
            }
        }, (message, code) -> showError(message, "提交失败，请稍后重试"));
    }

    /**
     * The test is handed back; it must reach the server although the page is closing.
     */
    public void cancelTest(AoGroup group) {
        // Subscribed on the io scheduler directly rather than through subscribe, so the request is
        // not among the binder's own subscriptions. The empty success handler ignores the reply,
        // and a failure is only printed, with nothing shown to the user.
        api.notQualityTest(group.getGroupId()).subscribeOn(Schedulers.io()).subscribe(result -> {
        }, Throwable::printStackTrace);
    }

    public void release() {
        dispose();
    }
}

package com.zero.xbzx.module.chatroom.page.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 能力测试：开始（或继续）一门科目的测试，拿到测试题目后打开测试聊天页面
 */
public class EvaluationManager {

    /**
     * The test screen, named by class so this manager does not depend on it.
     */
    private static final String TEST_SCREEN = "com.zero.xbzx.module.chat.page.presenter.AbilityEvaluationActivity";

    public interface EvaluationCallback {
        /**
         * The test question arrived and the test screen was asked to open.
         */
        void onStarted();
    }

    private static volatile EvaluationManager instance;

    private boolean evaluating;
    /**
     * True until a caller resumes an earlier test (failed or still running).
     */
    private boolean firstTime = true;
    private Disposable request;

    public static EvaluationManager getInstance() {
        if (instance == null) {
            synchronized (EvaluationManager.class) {
                if (instance == null) {
                    instance = new EvaluationManager();
                }
            }
        }
        return instance;
    }

    public void setEvaluating(boolean evaluating) {
        this.evaluating = evaluating;
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    /**
     * Asks the server for the test of the subject ability id. A request still in flight makes a
     * second call do nothing. Without a context the application context starts the screen.
     */
    public void startEvaluation(String abilityId, EvaluationCallback callback, Context context) {
        if (request != null && !request.isDisposed()) {
            return;
        }
        request = RetrofitHelper.create(UserChatApi.class)
                .queryTestQuestion(abilityId)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    request = null;
                    openTest(result.getResult(), context);
                    if (callback != null) {
                        callback.onStarted();
                    }
                }, throwable -> {
                    request = null;
                    evaluating = false;
                    ToastUtils.showToast("开始测试失败，请稍后重试");
                });
    }

    private void openTest(AskQuestion askQuestion, Context context) {
        Context starter = context != null ? context : AppContext.getInstance().getContext();
        Intent intent = new Intent();
        intent.setClassName(starter, TEST_SCREEN);
        intent.putExtra("ask_question", askQuestion);
        intent.putExtra("isFromTestRecord", false);
        intent.putExtra("isFromStartTest", firstTime);
        if (context == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            starter.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            evaluating = false;
            ToastUtils.showToast("当前版本不支持能力测试");
        }
    }
}

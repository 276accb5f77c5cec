package com.zero.xbzx.module.chatbase.page.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.chatbase.page.view.AbilityEvaluationViewDelegate;

/**
 * 能力测试：查询答题状态、提交答案、放弃测试
 */
public class AbilityEvaluationDataBinder extends BaseDataBinder<AbilityEvaluationViewDelegate, UserChatApi> {

    @Override
    protected UserChatApi createApi() {
        return RetrofitHelper.create(UserChatApi.class);
    }

    /**
     * Reads the test answer's current state and shows it (status, picture and video flags).
     */
    public void loadAnswer(String answerId, AbilityEvaluationViewDelegate delegate) {
        if (TextUtils.isEmpty(answerId) || delegate == null) {
            return;
        }
        subscribe(api.getNowGroupInfo(answerId), response -> {
            AoGroup group = response.getResult();
            if (group != null) {
                delegate.updateGroup(group);
                delegate.refreshAnswerTips();
            }
        }, (message, code) -> delegate.printMessage(TextUtils.isEmpty(message) ? "获取答题状态失败" : message));
    }

    /**
     * Hands the answer in for marking; the result arrives later as a test result message.
     */
    public void submitAnswer(String answerId, AbilityEvaluationViewDelegate delegate) {
        if (TextUtils.isEmpty(answerId) || delegate == null) {
            return;
        }
        subscribe(RetrofitHelper.create(TeacherAnswerApi.class).submitTestAnswer(answerId),
                response -> delegate.onAnswerSubmitted(),
                (message, code) -> delegate.printMessage(TextUtils.isEmpty(message) ? "提交答案失败，请稍后重试" : message));
    }

    /**
     * Gives the running test up; the server answers with the test group as it now stands.
     */
    public void giveUpTest(String answerId, AbilityEvaluationViewDelegate delegate) {
        if (TextUtils.isEmpty(answerId) || delegate == null) {
            return;
        }
        subscribe(api.giveUpQuestionResume(answerId),
                response -> delegate.onTestGivenUp(response.getResult()),
                (message, code) -> delegate.printMessage(TextUtils.isEmpty(message) ? "放弃测试失败，请稍后重试" : message));
    }

    public void release() {
        dispose();
    }
}

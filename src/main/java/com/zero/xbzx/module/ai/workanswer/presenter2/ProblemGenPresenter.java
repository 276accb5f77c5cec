package com.zero.xbzx.module.ai.workanswer.presenter2;

import android.text.TextUtils;

import com.zero.xbzx.api.ai.AIWorkAnswerRecordAPI;
import com.zero.xbzx.api.ai.TrainInfo;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitSZAIHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.ai.workanswer.view.AIWorkAnswerWebPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the AI service for practice questions on an answered question and hands them to the
 * training page.
 */
public class ProblemGenPresenter extends BaseDataBinder<AIWorkAnswerWebPresenter, AIWorkAnswerRecordAPI> {

    @Override
    protected AIWorkAnswerRecordAPI createApi() {
        return RetrofitSZAIHelper.create(AIWorkAnswerRecordAPI.class);
    }

    public void generateProblems(String qId) {
        subscribe(api.generateProblems(qId), this::onProblemsGenerated, this::onGenerateFailed);
    }

    private void onProblemsGenerated(ResultResponse<List<TrainInfo>> response) {
        if (view == null) {
            return;
        }
        view.dismissToast();
        List<TrainInfo> list = response.getResult();
        view.pushTrainList(list == null ? new ArrayList<>() : list);
    }

    /**
     * The page still gets an empty list, so it leaves its loading state.
     */
    private void onGenerateFailed(String message, ResultCode code) {
        if (view == null) {
            return;
        }
        view.dismissToast();
        view.pushTrainList(new ArrayList<>());
        view.printMessage(TextUtils.isEmpty(message) ? "练习题生成失败" : message);
    }
}

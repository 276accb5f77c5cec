/*
 * Drives a robot chat screen: it pages message history from RobotChatApi into a RobotChatView,
 * uploads typed questions, and shows the returned reply as a message from the assistant sender. It
 * also sets up an iFlytek speech recognizer. History loading and uploading share one Disposable
 * slot. Each request disposes any running one first, so an upload cancels a pending history load
 * and the reverse. Every callback clears the slot when it finishes, and all results are handled on
 * the Android main thread. initRecognizer must run before setRecognizerParams, or the latter only
 * shows a toast.
 */
package com.zero.xbzx.module.publicservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.RobotChatApi;
import com.zero.xbzx.api.chat.model.ChatMsgRecord;
import com.zero.xbzx.api.chat.model.entities.robot.InputText;
import com.zero.xbzx.api.chat.model.entities.robot.Perception;
import com.zero.xbzx.api.chat.model.entities.robot.RobotInfo;
import com.zero.xbzx.api.chat.model.entities.robot.RobotUserInfo;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.RetrofitNetHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.chat.view.RobotChatView;
import com.zero.xbzx.module.account2.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RobotChatPresenter implements DataBinder {
    /**
     * Null until initRecognizer runs.
     */
    public SpeechRecognizer recognizer;
    /**
     * The one in-flight request, shared by history loading and message upload; null when idle.
     */
    private Disposable disposable;
    private String engineType = "cloud";
    /**
     * Next history page to request, starting at 1; page 1 is handled differently in
     * onHistoryLoaded.
     */
    private int page = 1;
    /**
     * Only the first page fills this list; it holds those records in display order after reversal.
     */
    private List<ChatMsgRecord> messages = new ArrayList();
    /**
     * The speech SDK reports 0 for success; any other code is shown to the user as a toast.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Logger.debug("ContentValues", "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                RobotChatPresenter.this.showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Page 1 replaces what is shown, and its records are reversed before appending, so [c, b, a]
     * displays as a, b, c. Later pages are prepended one by one, each in front of the last, so [f,
     * e, d] ends up as d, e, f above a, b, c.
     */
    private void onHistoryLoaded(RobotChatView view, ResultResponse response) throws Exception {
        if (page == 1) {
            // 第一页：清空后按时间正序显示，末尾追加占位消息
            messages.clear();
            if (response.getResult() != null && ((List)response.getResult()).size() > 0) {
                messages.addAll((Collection)response.getResult());
                Collections.reverse(messages);
                for(int i = 0; i < messages.size(); ++i) {
                    view.appendMessage(messages.get(i));
                }
                view.onHistoryLoaded();
            } else {
                // An empty first page passes false, while an empty later page passes true.
                view.onNoMoreHistory(false);
            }

            // Page 1 advances the counter even when it was empty, so the next call asks for page
            // 2.
            ++page;
            // The placeholder is appended after the history on every first-page load, whether or
            // not records came back.
            view.appendMessage(this.createPlaceholderRecord());
        } else if (response.getResult() != null && ((List)response.getResult()).size() > 0) {
            for(int i = 0; i < ((List)response.getResult()).size(); ++i) {
                view.prependMessage((ChatMsgRecord)((List)response.getResult()).get(i));
            }

            view.onHistoryLoaded();
            ++page;
        } else {
            // The counter does not move here, so a later call asks for the same page again.
            view.onNoMoreHistory(true);
        }

        // Clearing the slot marks the presenter idle for the next request.
        disposable = null;
    }

    private void onHistoryError(Throwable throwable) throws Exception {
        disposable = null;
        showToast("加载失败，请稍后重试");
    }

    private void onChatMsgUploaded(RobotChatView view, ResultResponse data) throws Exception {
        // The string result becomes the text of a new record from the assistant sender,
        // timestamped now; a null result adds nothing.
        String msgId = (String)data.getResult();
        if (msgId != null) {
            ChatMsgRecord record = new ChatMsgRecord();
            record.setMsgContent(msgId);
            record.setFromUser("学霸助手");
            record.setCreateTime(System.currentTimeMillis());
            view.appendMessage(record);
        }

        disposable = null;
    }

    private void onUploadError(Throwable throwable) throws Exception {
        disposable = null;
        showToast("发送失败，请检查网络");
    }

    /**
     * Builds a record with content "##" from the same sender as replies, timestamped at creation.
     */
    private ChatMsgRecord createPlaceholderRecord() {
        ChatMsgRecord record = new ChatMsgRecord();
        record.setMsgContent("##");
        record.setFromUser("学霸助手");
        record.setCreateTime(System.currentTimeMillis());
        return record;
    }

    /**
     * Cancels the running request if there is one; a second call does nothing because the slot is
     * already null.
     */
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

    }

    @SuppressLint("CheckResult")
    public void loadHistory(boolean isRefresh, RobotChatView view) {
        // Cancels any running history load or upload first, so a new request always starts here.
        this.dispose();
        if (disposable == null) {
            this.disposable = RetrofitHelper.create(RobotChatApi.class).getMsgInfo(this.page).subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onHistoryLoaded(view, response), throwable -> {
                        // On failure the view is still told the load has finished, then the slot
                        // is cleared and a toast shown.
                        view.onHistoryLoaded();
                        onHistoryError(throwable);
                    });
        }

    }

    @SuppressLint("CheckResult")
    public void sendQuestion(RobotChatView view, long userId, String content) {
        RobotChatApi apiService = RetrofitNetHelper.getInstance().getAPIService(RobotChatApi.class);
        Perception perception = new Perception();
        InputText text = new InputText();
        text.setText(content);
        perception.setInputText(text);
        RobotUserInfo userInfo = new RobotUserInfo();
        userInfo.setApiKey("YOUR_ROBOT_API_KEY");
        userInfo.setUserId(UserPrefs.getUserName());
        RobotInfo robotInfo = new RobotInfo();
        robotInfo.setPerception(perception);
        robotInfo.setReqType(0);
        robotInfo.setUserInfo(userInfo);
        Logger.debug("ContentValues", "answer=" + content);
        // The question text goes through uploadChatMsg, whose callback adds the reply to the view.
        this.uploadChatMsg(content, view);
    }

    /**
     * The speech engine is initialised in the app context before the recognizer is created for the
     * activity; initListener reports the outcome.
     */
    public void initRecognizer(Activity activity) {
        AppContext.getInstance().initSpeech();
        recognizer = SpeechRecognizer.createRecognizer(activity, initListener);
    }

    public void setRecognizerParams() {
        if (recognizer == null) {
            showToast("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", engineType);
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_bos", "3000");
        recognizer.setParameter("vad_eos", "2000");
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("audio_format", "wav");
        // The recognized audio is saved as msc/iat.wav under external storage.
        recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Uses the application context, so it does not depend on any activity still being alive.
     */
    public void showToast(String text) {
        Toast.makeText(AppContext.getInstance().getContext(), text, Toast.LENGTH_LONG).show();
    }

    @SuppressLint("CheckResult")
    public void uploadChatMsg(String content, RobotChatView view) {
        // Like loadHistory, this cancels whatever request is in flight, including a history load.
        this.dispose();
        if (disposable == null) {
            this.disposable = RetrofitHelper.create(RobotChatApi.class).upChatMsg(content).subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onChatMsgUploaded(view, response), throwable -> onUploadError(throwable));
        }
    }
}

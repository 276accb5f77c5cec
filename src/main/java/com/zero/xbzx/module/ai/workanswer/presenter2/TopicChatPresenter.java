/*
 * Sends follow-up prompts in one AI answer session and rebuilds the session's history as chat
 * bubbles. sendChat disables sending, and both onChatAnswered and onChatFailed re-enable it.
 * loadHistory replaces the page's whole message list, and a failed load replaces it with an empty
 * list. toAnswerMessage builds the answer bubble for both paths, and its ids keep the prompt and
 * answer bubbles of one exchange apart.
 */
package com.zero.xbzx.module.ai.workanswer.presenter2;

import android.text.TextUtils;

import com.zero.xbzx.api.ai.AIWorkAnswerRecordAPI;
import com.zero.xbzx.api.ai.CourseTopicMessage;
import com.zero.xbzx.api.ai.TopicChatHistory;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitSZAIHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.ai.workanswer.view.WorkAnswerDetailPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Follow-up chat of one AI answer session: sends prompts and loads the session's earlier
 * exchanges, handing them to the chat page as bubbles.
 */
public class TopicChatPresenter extends BaseDataBinder<WorkAnswerDetailPresenter, AIWorkAnswerRecordAPI> {

    @Override
    protected AIWorkAnswerRecordAPI createApi() {
        return RetrofitSZAIHelper.create(AIWorkAnswerRecordAPI.class);
    }

    /**
     * json is the request object built by the fragment ("prompt", "session_uuid", "nick_name",
     * "img_name"). Sending stays disabled until the answer or the error arrives.
     */
    public void sendChat(String json) {
        // Unlike the callbacks, this has no null check, so a view must be attached before calling.
        view.setSendEnabled(false);
        // The json string is sent unchanged as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        subscribe(api.sendChat(body), this::onChatAnswered, this::onChatFailed);
    }

    private void onChatAnswered(ResultResponse<TopicChatHistory.History> response) {
        if (view == null) {
            return;
        }
        view.setSendEnabled(true);
        TopicChatHistory.History history = response.getResult();
        // An empty or missing answer adds no bubble; the send button is still enabled again.
        if (history != null && !TextUtils.isEmpty(history.getAnswer())) {
            view.onMessageSend(toAnswerMessage(history));
        }
    }

    private void onChatFailed(String message, ResultCode code) {
        if (view == null) {
            return;
        }
        view.setSendEnabled(true);
        view.printMessage(TextUtils.isEmpty(message) ? "发送失败，请稍后重试" : message);
    }

    /**
     * Each stored exchange becomes the sent prompt (when it had one) followed by the answer.
     */
    public void loadHistory(String sessionUuid) {
        subscribe(api.getChatHistory(sessionUuid), this::onHistoryLoaded, this::onHistoryFailed);
    }

    private void onHistoryLoaded(ResultResponse<TopicChatHistory> response) {
        if (view == null) {
            return;
        }
        // Order follows the server list, and each exchange yields its prompt bubble before its
        // answer.
        List<CourseTopicMessage> messages = new ArrayList<>();
        TopicChatHistory history = response.getResult();
        if (history != null && history.getList() != null) {
            for (TopicChatHistory.History item : history.getList()) {
                if (!TextUtils.isEmpty(item.getPrompt())) {
                    CourseTopicMessage sent = new CourseTopicMessage();
                    // Exchange 42 gives ids "42_prompt" and "42_answer", so the two bubbles of one
                    // exchange never share an id.
                    sent.setId(item.getId() + "_prompt");
                    sent.setSend(true);
                    sent.setPrompt(item.getPrompt());
                    // Only the prompt bubble carries the exchange's image.
                    sent.setImgUrl(item.getImg());
                    sent.setCreatedAt(item.getCreatedAt());
                    messages.add(sent);
                }
                if (!TextUtils.isEmpty(item.getAnswer())) {
                    messages.add(toAnswerMessage(item));
                }
            }
        }
        // The built list replaces the page's messages, and an empty or missing history gives an
        // empty page.
        view.setMessages(messages);
    }

    private void onHistoryFailed(String message, ResultCode code) {
        if (view == null) {
            return;
        }
        // The page is cleared even on failure; the message is shown only when the server sent one.
        view.setMessages(new ArrayList<>());
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
    }

    private CourseTopicMessage toAnswerMessage(TopicChatHistory.History history) {
        CourseTopicMessage answer = new CourseTopicMessage();
        // An id of zero or less gets a random UUID, so each such answer bubble still has an id of
        // its own.
        answer.setId(history.getId() > 0 ? history.getId() + "_answer" : UUID.randomUUID().toString());
        answer.setSend(false);
        answer.setAnswer(history.getAnswer());
        answer.setCreatedAt(history.getCreatedAt());
        return answer;
    }
}

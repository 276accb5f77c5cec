package com.zero.xbzx.module.im.page.binder;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.im.page.view.ChatViewDelegate;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.schedulers.Schedulers;

/**
 * 聊天页面的数据：学生确认问题已解决，老师提交答案、确认解答、放弃抢答，刷新问题状态。
 * A group the server returns is stored and announced as "group_changed", the way a pushed change
 * arrives, so the screen follows one path for both.
 */
public class ChatDataBinder extends BaseDataBinder<ChatViewDelegate, UserChatApi> {

    private final TeacherAnswerApi teacherApi = RetrofitHelper.create(TeacherAnswerApi.class);

    @Override
    protected UserChatApi createApi() {
        return RetrofitHelper.create(UserChatApi.class);
    }

    private void publishGroup(AoGroup group) {
        ChatRepository.getInstance().getGroupRepository().saveGroup(group, false);
        EventBus.getDefault().post(new Event("group_changed", group));
    }

    private static void showError(String message, String fallback) {
        UIToast.show(TextUtils.isEmpty(message) ? fallback : message);
    }

    /**
     * The student confirms the question is solved (学会了).
     */
    public void requestAppointment(Activity activity, ChatViewDelegate view, AoGroup group) {
        if (group == null) {
            return;
        }
        subscribe(api.questionSolved(group.getGroupId()), response -> {
            AoGroup result = response.getResult();
            if (result != null) {
                publishGroup(result);
            }
            if (!activity.isFinishing()) {
                view.updateInputState(false);
                UIToast.show("问题已解决");
            }
        }, (message, code) -> showError(message, "提交失败，请稍后重试"));
    }

    /**
     * The teacher hands the answer in (提交答案).
     */
    public void requestTeacherAppointment(ChatViewDelegate view, AoGroup group) {
        if (group == null) {
            return;
        }
        subscribe(teacherApi.submitAnswer(group.getAnswerId()), response -> {
            AoGroup result = response.getResult() != null ? response.getResult() : group;
            result.setStatus(TeacherStatus.提交答案.getStatus());
            publishGroup(result);
            view.showTip("答案已提交");
        }, (message, code) -> showError(message, "提交失败，请稍后重试"));
    }

    /**
     * The teacher closes the answer as solved.
     */
    public void handleAnswer(String answerId) {
        if (TextUtils.isEmpty(answerId)) {
            return;
        }
        subscribe(teacherApi.solvedAoGroup(answerId), response -> {
            if (response.getResult() != null) {
                publishGroup(response.getResult());
            }
            if (view != null) {
                view.showTip("已确认解答");
            }
        }, (message, code) -> showError(message, "操作失败，请稍后重试"));
    }

    public void refreshGroup(ChatViewDelegate view, String groupId) {
        AoGroup current = view.groupInfo;
        boolean teacher = AppConfig.isTeacherApp();
        String id = teacher && current != null && TextUtils.equals(current.getGroupId(), groupId)
                && !TextUtils.isEmpty(current.getAnswerId()) ? current.getAnswerId() : groupId;
        subscribe(teacher ? api.getTeacherGroupInfo(id) : api.getStudentGroupInfo(id), response -> {
            AoGroup group = response.getResult();
            if (group == null) {
                return;
            }
            if (response.getTimestamp() != null) {
                group.setRefreshTime(response.getTimestamp());
            }
            publishGroup(group);
        }, (message, code) -> showError(message, "刷新失败"));
    }

    /**
     * Reaches the server although the page closes right after, so it is not tied to the page's
     * requests.
     */
    public void giveUpAnswer(String answerId) {
        teacherApi.giveUpAnswer(answerId).subscribeOn(Schedulers.io()).subscribe(result -> {
        }, Throwable::printStackTrace);
    }

    public void release() {
        dispose();
    }
}

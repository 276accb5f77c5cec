/*
 * Loads a homework question's chat group and runs the student's cancel and add-reward actions on
 * it. Every group the server returns goes through publishGroup, which saves it to the chat
 * repository and then calls showGroup. showGroup updates the page and the activity's static
 * currentGroup, and opens the group's conversation only when the page did not already show that
 * group id. loadGroup can show the locally stored copy first, so the server's copy of the same
 * group later refreshes the page without opening the conversation a second time.
 */
package com.zero.xbzx.module.activity.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.StudentAnswerApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.activity.view.StudentJobDetailsViewDelegate;
import com.zero.xbzx.module.activitycenter.presenter.StudentJobDetailsActivity;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.im.manager.GlobalManager;

/**
 * 作业详情的数据：加载作业的问题群，取消提问，增加问题赏金。A group the server returns is stored,
 * shown, and its conversation opened.
 */
public class StudentJobDetailsBinder extends BaseDataBinder<StudentJobDetailsViewDelegate, UserChatApi> {

    /**
     * chatType of a question chat in the message store.
     */
    private static final int QUESTION_CHAT = 1001;

    /**
     * A second service used for the question actions; the base class's api serves the group
     * lookups.
     */
    private final StudentAnswerApi answerApi = RetrofitHelper.create(StudentAnswerApi.class);

    @Override
    protected UserChatApi createApi() {
        return RetrofitHelper.create(UserChatApi.class);
    }

    /**
     * Loads the group from the server; unless serverOnly, the stored copy is shown meanwhile.
     */
    public void loadGroup(String groupId, boolean serverOnly, StudentJobDetailsViewDelegate view) {
        // An empty id makes no request and leaves the page as it is.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Showing the stored copy first sets the page's group id, so the server copy that follows
        // counts as already opened.
        if (!serverOnly) {
            AoGroup stored = GlobalManager.getInstance().getGroupManager().getGroup(groupId);
            if (stored != null) {
                showGroup(view, stored);
            }
        }
        subscribe(api.getStudentGroupInfo(groupId), response -> {
            AoGroup group = response.getResult();
            if (group == null) {
                return;
            }
            // The response timestamp becomes the group's refresh time; without one, the group
            // keeps whatever refresh time the server sent.
            if (response.getTimestamp() != null) {
                group.setRefreshTime(response.getTimestamp());
            }
            publishGroup(view, group);
        }, (message, code) -> view.showTip(TextUtils.isEmpty(message) ? "加载失败，请稍后重试" : message));
    }

    /**
     * The student cancels the question (取消提问).
     */
    public void quitGroup(StudentJobDetailsViewDelegate view, AoGroup group) {
        if (group == null) {
            return;
        }
        // A result that carries no group still shows the success tip but leaves the page
        // unchanged.
        subscribe(answerApi.cancelAsk(group.getGroupId()), response -> {
            if (response.getResult() != null) {
                publishGroup(view, response.getResult());
            }
            view.showTip("已取消提问");
        }, (message, code) -> view.showTip(TextUtils.isEmpty(message) ? "取消失败，请稍后重试" : message));
    }

    /**
     * The student adds to the question's reward (增加问题赏金).
     */
    public void applyGroupAction(StudentJobDetailsViewDelegate view, AoGroup group) {
        if (group == null) {
            return;
        }
        subscribe(answerApi.addQuestionMoney(group.getGroupId()), response -> {
            if (response.getResult() != null) {
                publishGroup(view, response.getResult());
            }
            view.showTip("已增加赏金");
        }, (message, code) -> view.showTip(TextUtils.isEmpty(message) ? "操作失败，请稍后重试" : message));
    }

    public void release() {
        dispose();
    }

    private void publishGroup(StudentJobDetailsViewDelegate view, AoGroup group) {
        // The group is stored before it is shown, so the conversation that showGroup may open can
        // find it.
        ChatRepository.getInstance().getGroupRepository().saveGroup(group, false);
        showGroup(view, group);
    }

    /**
     * The first time a group is shown on the page its conversation is opened (stored messages, or
     * the server's record).
     */
    private void showGroup(StudentJobDetailsViewDelegate view, AoGroup group) {
        // This must be read before updateGroup, which replaces the page's group; e.g. with nothing
        // shown yet getGroupId is null, so opened is false and the conversation opens.
        boolean opened = TextUtils.equals(view.getGroupId(), group.getGroupId());
        StudentJobDetailsActivity.currentGroup = group;
        view.updateGroup(group);
        if (!opened) {
            // Uses the chatbase GlobalManager's chat service, not the im GlobalManager imported
            // above.
            com.zero.xbzx.module.chatbase.manager.GlobalManager.getInstance().getChatService().open(group, QUESTION_CHAT);
        }
    }
}

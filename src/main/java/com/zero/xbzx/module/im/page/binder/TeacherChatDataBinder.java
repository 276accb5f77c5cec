/*
 * Handles the teacher's side of a question chat: grabbing, submitting, giving up, ignoring,
 * refreshing the group, fetching missing messages, the meeting-card count and the student
 * blacklist. Most requests go through the base binder's subscribe. Their handlers check view for
 * null, because the screen may be gone when the reply arrives. Replies that change the group go
 * through publishGroup, which saves the group and then posts the event. Teacher endpoints receive
 * answerIdOf(groupId), but grabQuestion, giveUpFavor, fetchCardCount and fetchMissingMessages pass
 * the group id unchanged.
 */
package com.zero.xbzx.module.im.page.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.page.presenter.TeacherChatHelper;
import com.zero.xbzx.module.im.page.view.TeacherChatViewDelegate;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 讲师聊天页面的数据：抢题、提交答案、放弃、刷新问题状态、补拉缺失消息、学生黑名单和选师卡次数。
 * A group the server returns is stored and announced as "teacher_answer_event", the same way a
 * pushed group change arrives, so the screen follows one path for both.
 */
public class TeacherChatDataBinder extends BaseDataBinder<TeacherChatViewDelegate, TeacherAnswerApi> {

    @Override
    protected TeacherAnswerApi createApi() {
        return RetrofitHelper.create(TeacherAnswerApi.class);
    }

    /**
     * The teacher-side requests take the answer id; the open group's one is used when the ids
     * match, the group id otherwise.
     */
    private String answerIdOf(String groupId) {
        // Example: if the open group has id "g1" and answer id "a1", answerIdOf("g1") gives "a1".
        // answerIdOf("g2"), a null view, or an empty answer id all give back the id that was
        // passed in.
        AoGroup group = view == null ? null : view.getGroup();
        if (group != null && TextUtils.equals(group.getGroupId(), groupId) && !TextUtils.isEmpty(group.getAnswerId())) {
            return group.getAnswerId();
        }
        return groupId;
    }

    private void publishGroup(AoGroup group) {
        // The group is saved first and then announced, and the event carries the same object that
        // was saved.
        ChatRepository.getInstance().getGroupRepository().saveGroup(group, false);
        EventBus.getDefault().post(new Event("teacher_answer_event", group));
    }

    /**
     * Requests that must reach the server although the screen closes right after them are not
     * tied to the screen's subscriptions.
     */
    private static <T> void sendDetached(Observable<T> request) {
        // There is no observeOn, and the reply is discarded. A failure is only printed, with no
        // tip, since the screen may already be closed.
        request.subscribeOn(Schedulers.io()).subscribe(result -> {
        }, Throwable::printStackTrace);
    }

    public void fetchCardCount(String groupId) {
        subscribe(api.getMeetCount(groupId), response -> {
            Integer count = response.getResult();
            // A null count or a closed screen stores and shows nothing, and request errors are
            // ignored as well.
            if (count == null || view == null) {
                return;
            }
            if (view.getGroup() != null) {
                // The count is stored under the student's username, so it is kept only when the
                // view has a group. The screen is updated either way.
                TeacherPrefs.setGroupMeetCount(view.getGroup().getUsername(), count);
            }
            view.setCardCount(count);
        }, (message, code) -> {
        });
    }

    /**
     * The stored copy of the group is out of date: the chat stops taking input until
     * refreshGroup brings the server's state.
     */
    public void closeGroup(AoGroup group, TeacherChatHelper helper) {
        // Only the helper's state changes here; no request is made and nothing is stored.
        helper.setGroup(group);
        helper.setChatMode(false);
    }

    public void refreshGroup(String groupId) {
        // Uses a UserChatApi created for this call instead of the binder's TeacherAnswerApi.
        subscribe(RetrofitHelper.create(UserChatApi.class).getTeacherGroupInfo(answerIdOf(groupId)), response -> {
            AoGroup group = response.getResult();
            if (group == null) {
                return;
            }
            // When the response has a timestamp, it is stamped on the group as its refresh time
            // before the group is published. A failed request is ignored, and the chat keeps its
            // current state.
            if (response.getTimestamp() != null) {
                group.setRefreshTime(response.getTimestamp());
            }
            publishGroup(group);
        }, (message, code) -> {
        });
    }

    public void fetchMissingMessages(String groupId, Integer[] seqIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // seqIds must not be null, because Arrays.asList throws on a null array. Example: "g1"
        // with {5, 7} sends {"groupId": "g1", "seqIds": [5, 7]}.
        params.put("seqIds", Arrays.asList(seqIds));
        // Fetched messages are only saved to the store; this handler does not touch the view.
        subscribe(api.getBySeqIds(params), response -> ChatRepository.getInstance().saveMessages(response.getResult()),
                (message, code) -> {
                });
    }

    /**
     * Looks up whether the student is on the teacher's blacklist, then shows the student's card.
     */
    public void openStudentProfile(String username) {
        subscribe(api.isBlack(username), response -> {
            if (view == null) {
                return;
            }
            // A null result counts as not blocked. The flag is set before the card is shown so the
            // card can read it.
            view.blocked = Boolean.TRUE.equals(response.getResult());
            view.showStudentProfile(username);
        }, (message, code) -> {
            if (view != null) {
                view.showTip(message);
            }
        });
    }

    public void giveUp(String groupId) {
        // Sent detached and uses the answer id, so the request goes out even if the screen closes
        // right after.
        sendDetached(api.giveUpAnswer(answerIdOf(groupId)));
    }

    /**
     * Gives up an exclusive question with the chosen reason (1 or 2); the screen closes once the
     * server took it.
     */
    public void giveUpFavor(String groupId, int reason) {
        // This overload takes the raw group id and the reason. On success the store entry is
        // removed before the screen finishes. On error the screen stays open and shows the
        // server's message.
        subscribe(api.giveUpAnswer(groupId, reason), response -> {
            ChatRepository.getInstance().getGroupRepository().remove(groupId);
            if (view != null && view.getActivity() != null) {
                view.getActivity().finish();
            }
        }, (message, code) -> {
            if (view != null) {
                view.showTip(message);
            }
        });
    }

    public void grabQuestion(String groupId, int money, TeacherChatHelper helper) {
        // money is sent as given. A null result changes nothing. On failure the grab button is
        // enabled again so the teacher can retry, and a missing message falls back to "抢题失败".
        subscribe(api.answerQuestion(groupId, money), response -> {
            AoGroup group = response.getResult();
            if (group != null) {
                helper.setGroup(group);
                // The helper switches to chat mode with the new group before it is published.
                helper.setChatMode(true);
                publishGroup(group);
            }
        }, (message, code) -> {
            if (view != null) {
                view.setGrabEnabled(true);
                view.showTip(TextUtils.isEmpty(message) ? "抢题失败" : message);
            }
        });
    }

    public void submitAnswer(AoGroup group) {
        subscribe(api.submitAnswer(answerIdOf(group.getGroupId())), response -> {
            // If the server returns no group, the group passed in is updated and published
            // instead. Its status and submit time are set locally in both cases.
            AoGroup result = response.getResult() != null ? response.getResult() : group;
            result.setStatus(TeacherStatus.提交答案.getStatus());
            result.setSubmitTime(System.currentTimeMillis());
            publishGroup(result);
            if (view != null) {
                // A group whose method is "4" gets the correction wording ("批改已提交"); any other
                // method gets "答案已提交".
                view.showTip("4".equals(result.getMethod()) ? "批改已提交" : "答案已提交");
            }
        }, (message, code) -> {
            if (view != null) {
                view.showTip(message);
            }
        });
    }

    public void blockStudent(String username) {
        subscribe(api.addBlacklist(username), response -> {
            if (view != null) {
                // The view's blocked flag changes only after the server accepted the change, so a
                // failed request leaves it as it was.
                view.blocked = true;
                view.showTip("已设为不想遇见，将不再收到该学生的提问");
            }
        }, (message, code) -> {
            if (view != null) {
                view.showTip(message);
            }
        });
    }

    public void unblockStudent(String username) {
        subscribe(api.removeBlacklist(username), response -> {
            if (view != null) {
                view.blocked = false;
                view.showTip("已设为期望遇见");
            }
        }, (message, code) -> {
            if (view != null) {
                view.showTip(message);
            }
        });
    }

    /**
     * Ignores the question: the server drops it from the teacher's list, and so does the store.
     */
    public void removeGroup(AoGroup group) {
        subscribe(api.deleteQuestion(answerIdOf(group.getGroupId())), response -> {
            // The store entry is removed by group id, even though the request used the answer id.
            ChatRepository.getInstance().getGroupRepository().remove(group.getGroupId());
            if (view != null && view.getActivity() != null) {
                view.getActivity().finish();
            }
        }, (message, code) -> {
            if (view != null) {
                view.showTip(message);
            }
        });
    }

    public void release() {
        dispose();
    }
}

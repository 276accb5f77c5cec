package com.zero.xbzx.module.studygroup.presenter;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.module.chat.send.StudyGroupMessageSender;
import com.zero.xbzx.module.studygroup.presenter2.StudyGroupPresenter;
import com.zero.xbzx.module.studygroup.view.StudyGroupChatViewDelegate;

import java.io.File;

/**
 * Keeps an open group chat in step with what happens elsewhere: a change of this group pushed
 * over the socket redraws the page, a timing poster shared "to the group" goes into this chat as
 * an image, and a clock-in or a finished timing refreshes the task labels under the input.
 */
class StudyGroupChatPresenter {

    private StudyGroup studyGroup;
    private StudyGroupChatViewDelegate view;
    private StudyGroupPresenter binder;
    private StudentGroupChatActivity activity;

    private final EventHandler groupChangeListener = new EventHandler() {
        @Override
        public String getTag() {
            return "studygroupevent";
        }

        @Override
        public void onEvent(Event event) {
            Object param = firstParam(event);
            if (!(param instanceof StudyGroup) || studyGroup == null) {
                return;
            }
            StudyGroup group = (StudyGroup) param;
            if (!TextUtils.equals(group.getStudyId(), studyGroup.getStudyId())) {
                return;
            }
            studyGroup = group;
            if (view != null) {
                view.updateStudyGroup(group);
            }
            if (activity != null && binder != null) {
                activity.updateGroup(group);
            }
        }
    };

    /**
     * Posted by the timing share page with the saved poster's path when "分享到小组" is ticked.
     */
    private final EventHandler shareToGroupListener = new EventHandler() {
        @Override
        public String getTag() {
            return "event_share_group";
        }

        @Override
        public void onEvent(Event event) {
            Object param = firstParam(event);
            if (!(param instanceof String) || studyGroup == null || activity == null || activity.isPreview) {
                return;
            }
            String path = (String) param;
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                StudyGroupMessageSender.sendImage(path, studyGroup);
            }
        }
    };

    private final EventHandler clockTaskListener = new TaskChangeListener("clock_task_update");
    private final EventHandler timingResultListener = new TaskChangeListener("timing_result_status_event");

    void init(StudyGroup group, StudyGroupChatViewDelegate view, StudyGroupPresenter binder,
              StudentGroupChatActivity activity) {
        this.studyGroup = group;
        this.view = view;
        this.binder = binder;
        this.activity = activity;
    }

    void registerListeners() {
        EventBus.getDefault().register(groupChangeListener);
        EventBus.getDefault().register(shareToGroupListener);
        EventBus.getDefault().register(clockTaskListener);
        EventBus.getDefault().register(timingResultListener);
    }

    void unregisterListeners() {
        EventBus.getDefault().unregister(groupChangeListener);
        EventBus.getDefault().unregister(shareToGroupListener);
        EventBus.getDefault().unregister(clockTaskListener);
        EventBus.getDefault().unregister(timingResultListener);
        view = null;
        activity = null;
        binder = null;
    }

    private static Object firstParam(Event event) {
        if (event == null || event.getParams() == null || event.getParams().length == 0) {
            return null;
        }
        return event.getParams()[0];
    }

    /**
     * A group task changed (someone clocked in, a timing ended): the bottom task labels are
     * reloaded.
     */
    private class TaskChangeListener extends EventHandler {
        private final String tag;

        TaskChangeListener(String tag) {
            this.tag = tag;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public void onEvent(Event event) {
            if (view != null) {
                view.refreshBottomLabels();
            }
        }
    }
}

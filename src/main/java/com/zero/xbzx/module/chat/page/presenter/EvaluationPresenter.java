package com.zero.xbzx.module.chat.page.presenter;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.module.chatbase.page.binder.AbilityEvaluationDataBinder;
import com.zero.xbzx.module.chatbase.page.view.AbilityEvaluationViewDelegate;

/**
 * Holds the ability test's session: the test group that pictures and videos are sent into. The
 * session follows the group's changes (e.g. 开始答题 to 沟通中 after the first message) while
 * started.
 */
public class EvaluationPresenter {

    private AoGroup session;

    private final EventHandler groupUpdateListener = new EventHandler() {
        @Override
        public String getTag() {
            return "teacher_answer_event";
        }

        @Override
        public void onEvent(Event event) {
            if (event == null || event.getParams().length == 0 || !(event.getParams()[0] instanceof AoGroup)) {
                return;
            }
            AoGroup group = (AoGroup) event.getParams()[0];
            if (session != null && TextUtils.equals(session.getGroupId(), group.getGroupId())) {
                session = group;
            }
        }
    };

    /**
     * Binder and delegate are the screen's; the test's requests and views stay with them.
     */
    public EvaluationPresenter(AbilityEvaluationDataBinder binder, AbilityEvaluationViewDelegate viewDelegate) {
    }

    public void start() {
        EventBus.getDefault().register(groupUpdateListener);
    }

    public void setGroup(AoGroup group) {
        session = group;
    }

    /**
     * The test group that pictures and videos go into.
     */
    public AoGroup getSession() {
        return session;
    }

    public void destroy() {
        EventBus.getDefault().unregister(groupUpdateListener);
        session = null;
    }
}

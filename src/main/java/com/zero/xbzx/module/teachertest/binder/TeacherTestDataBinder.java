/*
 * Loads the stored test-result messages, newest update first, clears their new flag in the store
 * and hands them to the view. bindView must come first: it keeps the view, registers the result
 * listener once and shows the list. After that, each "receive_test_result" event reloads the list
 * while a view is held. release unregisters the listener and drops the view, so later events are
 * ignored.
 */
package com.zero.xbzx.module.teachertest.binder;

import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.greendao.gen.SubjectAbilityDao;
import com.zero.xbzx.module.teachertest.view.TeacherTestViewDelegate;

import java.util.List;

/**
 * Test messages come from the local store, where the socket and push handlers put each test
 * result. Showing them marks them read; a new result while the screen is bound shows at once.
 */
public class TeacherTestDataBinder implements DataBinder {

    private TeacherTestViewDelegate view;
    /**
     * Stops a second bindView from registering the same listener again, and lets release
     * unregister only what was registered.
     */
    private boolean registered;

    private final EventHandler resultListener = new EventHandler() {
        @Override
        public String getTag() {
            return "receive_test_result";
        }

        @Override
        public void onEvent(Event event) {
            // An event that arrives after release finds view null and is skipped, because show()
            // calls into the view.
            if (view != null) {
                show();
            }
        }
    };

    public void bindView(TeacherTestViewDelegate view) {
        this.view = view;
        if (!registered) {
            EventBus.getDefault().register(resultListener);
            registered = true;
        }
        show();
    }

    private void show() {
        SubjectAbilityDao dao = DatabaseManager.getInstance().getDaoSession().getSubjectAbilityDao();
        List<SubjectAbility> messages = dao.queryBuilder()
                .orderDesc(SubjectAbilityDao.Properties.UpdateTime)
                .list();
        // Each unread message is written back as read before display; the same objects are passed
        // to the view, so they carry the cleared flag.
        for (SubjectAbility message : messages) {
            if (message.getIsNewMessage()) {
                message.setIsNewMessage(false);
                dao.update(message);
            }
        }
        view.showMessages(messages);
    }

    public void release() {
        if (registered) {
            EventBus.getDefault().unregister(resultListener);
            registered = false;
        }
        view = null;
    }
}

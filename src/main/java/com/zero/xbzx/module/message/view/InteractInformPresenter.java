/*
 * Lists locally stored interaction messages of one sub-type and opens a matching screen when one
 * is tapped. loadMessages binds the recycler view and adapter, queries the greenDAO StudyIdMessage
 * table newest first, and installs the click listener. handleMessageClick then dispatches on the
 * message's task type and builds an Intent with the extras each target screen reads. Unknown task
 * types only show a toast. loadMessages must run before any click can arrive, because the adapter
 * and listener are created there.
 */
package com.zero.xbzx.module.message.view;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyIdMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.StudyIdMessageDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity;
import com.zero.xbzx.module.teacher.presenter.TeacherActivityPresenter;
import com.zero.xbzx.module.messagecenter.adapter.InteractlistAdapter;
import com.zero.xbzx.module.messagecenter.presenter.InteractInformFragment;
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.List;

public class InteractInformPresenter extends FragmentPresenter<InteractInformFragment> {
    private StudyIdMessageDao messageDao;

    private List<StudyIdMessage> messageList;

    /**
     * Created fresh on each loadMessages call; null before the first call.
     */
    private InteractlistAdapter adapter;
    private IEmptyRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.item_empty_recyler_view;
    }

    public void loadMessages(int type, TeacherActivityPresenter activityPresenter) {
        recyclerView = findView(R.id.rl_recyclerview);
        // A vertical, non-reversed list, so the first row from the descending query, the newest
        // message, sits at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new InteractlistAdapter(getContext());
        recyclerView.setAdapter(adapter);
        messageDao = DatabaseManager.getInstance().getDaoSession().getStudyIdMessageDao();
        // Keeps rows whose SubType equals type and sorts them by CreateTime descending; for
        // example, type 2 yields only sub-type 2 rows, newest first.
        messageList = messageDao.queryBuilder()
                .where(StudyIdMessageDao.Properties.SubType.eq(type))
                .orderDesc(StudyIdMessageDao.Properties.CreateTime)
                .list();
        // An empty result is passed on as null, which leaves the adapter to handle the no-data
        // case.
        if (messageList != null && messageList.size() > 0) {
            adapter.setDataList(messageList);
        } else {
            adapter.setDataList(null);
        }
        setupAdapterListener(activityPresenter);
    }

    private void setupAdapterListener(TeacherActivityPresenter activityPresenter) {
        // Each tap hands the tapped message to handleMessageClick.
        adapter.setListener(studyIdMessage -> {
            handleMessageClick(studyIdMessage);
        });
    }

    private void handleMessageClick(StudyIdMessage message) {
        // The plain and Event codes of each task kind usually lead to the same screen. Sign-in is
        // the exception: its Event code may open a record instead.
        if (message.getTaskType() == ImContentType.TaskSign.code() ||
                message.getTaskType() == ImContentType.TaskSignEvent.code()) {
            StudyGroup studyGroup = new StudyGroup();
            studyGroup.setStudyId(message.getStudyId());
            studyGroup.setType(100);
            // Opens the work detail screen with the task id and the user's nickname as extras.
            Intent intent = new Intent(getContext(), WorkDetailActivity.class);
            intent.putExtra("id", message.getTaskId());
            intent.putExtra("userName", UserPrefs.getNickname());
            getContext().startActivity(intent);
        } else if (message.getTaskType() == ImContentType.TalkMessage.code() ||
                message.getTaskType() == ImContentType.TalkMessageEvent.code()) {
            Intent intent = new Intent(getContext(), TaskTopicTalkDetailActivity.class);
            // Passes the message remark as chat_message, together with the task id and the org
            // record id.
            intent.putExtra("chat_message", message.getRemark());
            intent.putExtra("task_id", message.getTaskId());
            intent.putExtra("task_record_id", message.getOrgInfo().getRecordId());
            // NEW_TASK lets the start succeed even when getContext() is not an activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if (message.getTaskType() == ImContentType.TaskQuery.code() ||
                message.getTaskType() == ImContentType.TaskQueryEvent.code()) {
            ComponentName componentName;
            // The debug flag picks both the component and the extras. Debug runs target
            // TeacherWorkCorrectionDetailActivity in com.zero.xbzx.teacher with a groupId extra.
            // Other runs target WorkCorrectionDetailActivity in com.zero.xbzx.student with
            // targetId and userName.
            if (!ConfigFacade.isDebugMode()) {
                componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.studygroup.presenter.WorkCorrectionDetailActivity");

            } else {
                componentName = new ComponentName("com.zero.xbzx.teacher", "com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity");
            }
            if (!ConfigFacade.isDebugMode()) {
                Intent intent = new Intent();
                intent.putExtra("targetId", message.getTaskId());
                intent.putExtra("userName", UserPrefs.getNickname());
                intent.putExtra(Constants.WORK_USER_NAME_RESULT, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The explicit component names the activity by package and class, so the intent
                // does not need to be resolved by its ACTION_VIEW action.
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("groupId", message.getTaskId());
                intent.putExtra(Constants.WORK_USER_NAME_RESULT, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                getContext().startActivity(intent);
            }
        } else if (message.getTaskType() == ImContentType.SignIn.code()) {
            Intent intent = new Intent(getContext(), SelfClockActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The title is passed as a string resource id, not as text, so the receiving screen
            // must resolve it.
            intent.putExtra(Constants.ACTIVITY_TITLE_SIGN, R.string.activity_clock_title);
            intent.putExtra(Constants.TASK_ID, message.getTaskId());
            getContext().startActivity(intent);
        } else if (message.getTaskType() == ImContentType.SignInEvent.code()) {
            // A SignInEvent with a record id opens that record in WorkDetailActivity. With no
            // orgInfo or an empty record id, it falls back to the clock screen, the same as a
            // plain SignIn.
            if (message.getOrgInfo() != null && !TextUtils.isEmpty(message.getOrgInfo().getRecordId())) {
                Intent intent = new Intent(fragment.getContext(), WorkDetailActivity.class);
                intent.putExtra("id", message.getOrgInfo().getRecordId());
                intent.putExtra("type", 300);
                intent.putExtra("task_type", ImContentType.SignIn.code());
                // Started through the fragment with request code 100, so the fragment's
                // onActivityResult receives the outcome; the other branches start from the context
                // and get no result.
                fragment.startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent(getContext(), SelfClockActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.ACTIVITY_TITLE_SIGN, R.string.activity_clock_title);
                intent.putExtra(Constants.TASK_ID, message.getTaskId());
                getContext().startActivity(intent);

            }
        } else {
            // Reached for any task type not matched above.
            ToastUtils.showToast("当前版本不支持此类型消息，请升级成最新版本");
        }

    }
}

/*
 * Shows one task's topic discussion. It loads the topic list in hot or newest order through the
 * presenter, refreshes on pull, pages on load-more, and opens IssueTopicActivity so the user can
 * submit work as a non-create topic. An event-bus listener tagged topic_task_update reloads the
 * newest-first list and scrolls to the top; it is registered in onCreate and removed in onDestroy.
 * Topic detail reloads on every resume, and finishing returns the view's current topic under
 * "info". The group link opens activities in other packages by explicit component name, chosen by
 * debug mode and by whether the current user owns the group.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.grouptaskcenter.view.TopicDetailView;
import com.zero.xbzx.module.group.presenter.TaskTopicPresenter;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.chatview.Constants;

import me.jessyan.autosize.internal.CustomAdapt;

@SuppressLint("Registered")
public class TaskTopicTalkDetailActivity extends AppBaseActivity<TopicDetailView, TaskTopicPresenter> implements CustomAdapt {
    /**
     * Set from the intent in onCreate; used for every list and detail load and passed to
     * IssueTopicActivity.
     */
    private String taskId;
    private String chatMessage;

    private void onViewClick(View view) {
        if (view.getId() == R.id.custom_title_bar_left_icon) {   //返回
            finish();
        } else if (view.getId() == R.id.tv_upload_works) { //提交作品
            Intent intent = new Intent(TaskTopicTalkDetailActivity.this, IssueTopicActivity.class);
            intent.putExtra(Constants.TASK_ID, taskId);
            intent.putExtra(Constants.TASK_TOPIC_CREATE, false);
            intent.putExtra(Constants.TASK_TOPIC_MESSAGE, mViewDelegate.getTitleText());
            startActivity(intent);
            StatEventReporter.reportEvent(21);
        } else if (view.getId() == R.id.tv_hot) { //热门
            // hotMode is set first, then the list reloads from the top (true), as a
            // pull-to-refresh would.
            mBinder.hotMode = true;
            mBinder.loadTopicList(true, taskId);
        } else if (view.getId() == R.id.tv_new) { //最新
            mBinder.hotMode = false;
            mBinder.loadTopicList(true, taskId);
        } else if (view.getId() == R.id.tv_join_group) { //申请加入
            // Joining needs a non-empty study id, but event 20 is reported whether or not a join
            // request is sent.
            if (!TextUtils.isEmpty(mBinder.getStudyId())) {
                mBinder.joinGroup(mBinder.getStudyId(), this);
            }
            StatEventReporter.reportEvent(20);
        } else if (view.getId() == R.id.li_more_group) {
            // Outside debug mode, a student-package activity opens by study id. It starts from the
            // application context, which needs FLAG_ACTIVITY_NEW_TASK. If neither branch's
            // condition holds, the click does nothing.
            if (!ConfigFacade.isDebugMode() && !TextUtils.isEmpty(mBinder.getStudyId())) {
                ComponentName componentName;
                Intent intent;
                componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity");
                intent = new Intent();
                intent.putExtra("studyId", mBinder.getStudyId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction("android.intent.action.VIEW");
                AppContext.getInstance().getContext().startActivity(intent);
            } else if (ConfigFacade.isDebugMode() && mBinder.getStudyGroup() != null) {
                StudyGroup studyGroup = mBinder.getStudyGroup();
                // In debug mode the owner of the group opens the teacher group page with the whole
                // group object; any other user opens the study-group page by id with joinOrQuit
                // false.
                if (TextUtils.equals(studyGroup.getUsername(), UserPrefs.getUserName())) {
                    ComponentName componentName = new ComponentName("com.zero.xbzx.teacher", "com.zero.xbzx.module.questionspace.presenter.TeacherGroupInfoActivity");
                    Intent intent = new Intent();
                    intent.putExtra("my_work_group", mBinder.getStudyGroup());
                    intent.setComponent(componentName);
                    intent.setAction("android.intent.action.VIEW");
                    startActivity(intent);
                } else {
                    ComponentName componentName = new ComponentName("com.zero.xbzx.teacher", "com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity");
                    Intent intent = new Intent();
                    intent.putExtra("studyId", studyGroup.getStudyId());
                    intent.putExtra("joinOrQuit", false);
                    intent.setComponent(componentName);
                    intent.setAction("android.intent.action.VIEW");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Reacts to topic_task_update events by switching to newest order, reloading from the top and
     * scrolling to position 0.
     */
    private EventHandler topicUpdateListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            mBinder.hotMode = false;
            mBinder.loadTopicList(true, taskId);
            mViewDelegate.scrollToPositionDelayed(0);
        }

        @Override
        public String getTag() {
            return "topic_task_update";
        }
    };

    /**
     * Passed to the view as the refresh callback: reloads from the top.
     */
    private void refreshTopics() {
        mBinder.loadTopicList(true, taskId);
    }

    /**
     * Passed to the view as the load-more callback: false asks for the next page rather than a
     * reset.
     */
    private void loadMoreTopics() {
        mBinder.loadTopicList(false, taskId);
    }

    @Override
    public TaskTopicPresenter getDataBinder() {
        return new TaskTopicPresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(view -> onViewClick(view), R.id.custom_title_bar_left_icon, R.id.tv_upload_works,
                R.id.tv_hot, R.id.tv_new, R.id.tv_join_group, R.id.li_more_group);
    }

    /**
     * The result is set before super.finish so the caller receives it. When the view or its topic
     * is null, no result is set.
     */
    @Override
    public void finish() {
        if (mViewDelegate != null) {
            if (mViewDelegate.topic != null) {
                Intent intent = new Intent();
                intent.putExtra("info", mViewDelegate.topic);
                setResult(RESULT_OK, intent);
            }
        }
        super.finish();
    }

    @Override
    protected Class<TopicDetailView> getViewDelegateClass() {
        return TopicDetailView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(false,0);

        chatMessage = getIntent().getStringExtra("chat_message");
        taskId = getIntent().getStringExtra("task_id");
        String recordId = getIntent().getStringExtra("task_record_id");

        // The listener is registered before the first load, so updates that arrive during the
        // initial fetch are not missed.
        EventBus.getDefault().register(topicUpdateListener);
        mViewDelegate.initView(() -> refreshTopics(), () -> loadMoreTopics(),
                chatMessage, TaskTopicTalkDetailActivity.this, taskId, recordId);

        // The record is loaded only when the intent carried a non-empty record id.
        if (!TextUtils.isEmpty(recordId)) {
            mBinder.loadRecord(recordId);
        }
        mBinder.loadTopicList(true, taskId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(topicUpdateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detail is fetched on every resume, including the first one after onCreate.
        mBinder.loadTopicDetail(taskId);
    }

    /**
     * Together with isBaseOnWidth returning false, AutoSize scales this screen by height against a
     * 667 dp design size.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}

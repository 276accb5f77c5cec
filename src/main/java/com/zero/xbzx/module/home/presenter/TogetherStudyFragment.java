package com.zero.xbzx.module.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.api.task.Topic;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity;
import com.zero.xbzx.module.home.adapter.TogetherStudyAdapter;
import com.zero.xbzx.module.home.data.StudyGroupPresenter;
import com.zero.xbzx.module.home.view.TogetherStudyPresenter;
import com.zero.xbzx.module.studygroup.presenter.GroupTimingListActivity;
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity;
import com.zero.xbzx.module.studygroup.presenter.TaskWorkCorrectionActivity;
import com.zero.xbzx.ui.chatview.Constants;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * 一起学：发现小组的信息流（推荐的话题、小组动态与学习小组）。
 * The page loads when first shown: topics, recommendations and page 1 of the groups together,
 * then further group pages on load-more. A group opens its info page, or its chat once joined.
 */
public class TogetherStudyFragment extends AppBaseFragment<TogetherStudyPresenter, StudyGroupPresenter> {

    private static final int REQUEST_TOPIC_DETAIL = 1;
    /**
     * Coming back to the page refreshes the topics and recommendations at most this often.
     */
    private static final long HEAD_REFRESH_INTERVAL = 60 * 1000L;

    private long lastLoadTime;
    /**
     * Set once the list is wired up in loadData.
     */
    private boolean started;

    /**
     * A group joined or left elsewhere (info page, chat) is redrawn with its new state.
     */
    private final EventHandler groupItemListener = new EventHandler() {
        @Override
        public String getTag() {
            return "student_study_group_item";
        }

        @Override
        public void onEvent(Event event) {
            if (mViewDelegate == null || !started || event.getParams() == null
                    || event.getParams().length == 0) {
                return;
            }
            Object param = event.getParams()[0];
            if (param instanceof StudyGroup) {
                mViewDelegate.updateStudyGroup((StudyGroup) param);
            }
        }
    };

    @Override
    protected Class<TogetherStudyPresenter> getViewDelegateClass() {
        return TogetherStudyPresenter.class;
    }

    @Override
    public StudyGroupPresenter getDataBinder() {
        return new StudyGroupPresenter();
    }

    @Override
    protected void loadData() {
        mViewDelegate.setRefreshListeners(() -> {
            refresh();
            return Unit.INSTANCE;
        }, () -> {
            binder.loadGroupList(mViewDelegate.getPageIndex());
            return Unit.INSTANCE;
        });
        TogetherStudyAdapter adapter = mViewDelegate.getAdapter();
        adapter.setItemClickListener((data, position) -> {
            onItemClick(data);
            return Unit.INSTANCE;
        });
        adapter.setJoinClickListener((data, position) -> {
            onJoinClick(data);
            return Unit.INSTANCE;
        });
        started = true;
    }

    /**
     * Pull-to-refresh: the three first requests start over and the group paging restarts at 1.
     */
    private void refresh() {
        lastLoadTime = System.currentTimeMillis();
        binder.setFailed(false);
        binder.loadFresh();
        mViewDelegate.setPageIndex(1);
        binder.loadSlideshow(false);
        binder.loadGroupList(1);
        binder.loadTopics(education(), false);
    }

    /**
     * Only the topics and recommendations at the head of the list are reloaded; the groups
     * already shown stay.
     */
    private void refreshHead() {
        lastLoadTime = System.currentTimeMillis();
        binder.loadSlideshow(true);
        binder.loadTopics(education(), true);
    }

    private static String education() {
        String education = UserPrefs.getEducation();
        return education == null ? "" : education;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && started && getView() != null && mViewDelegate != null
                && System.currentTimeMillis() - lastLoadTime > HEAD_REFRESH_INTERVAL) {
            refreshHead();
        }
    }

    private void onItemClick(Object data) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (data instanceof StudyGroup) {
            binder.loadGroupDetail(((StudyGroup) data).getStudyId());
        } else if (data instanceof Topic) {
            if (!UserPrefs.checkLoginOrRedirect()) {
                return;
            }
            Topic topic = (Topic) data;
            Intent intent = new Intent(getContext(), TaskTopicTalkDetailActivity.class);
            intent.putExtra("chat_message", topic.getContent());
            intent.putExtra("task_id", topic.getId());
            startActivityForResult(intent, REQUEST_TOPIC_DETAIL);
        } else if (data instanceof RecommendInfo) {
            if (!UserPrefs.checkLoginOrRedirect()) {
                return;
            }
            openRecommend((RecommendInfo) data);
        }
    }

    /**
     * A recommendation is a live task of some group: its card opens that task's page, the homework
     * tasks with the group (as the group chat's task strip hands it), found by name in the loaded list.
     */
    private void openRecommend(RecommendInfo info) {
        int type = info.getType();
        Intent intent = null;
        if (type == ImContentType.TalkMessage.code()) {
            intent = new Intent(getContext(), TaskTopicTalkDetailActivity.class);
            intent.putExtra("chat_message", info.getContent());
            intent.putExtra("task_id", info.getTaskId());
        } else if (type == ImContentType.TimeStudy.code()) {
            ArrayList<TimingRoom> rooms = info.getTimingRooms() == null
                    ? new ArrayList<>() : info.getTimingRooms();
            intent = new Intent(getContext(), GroupTimingListActivity.class);
            intent.putExtra("id", rooms.isEmpty() ? "" : rooms.get(0).getStudyId());
            intent.putParcelableArrayListExtra("timing_member", rooms);
        } else if (type == ImContentType.TaskSign.code()) {
            intent = new Intent(getContext(), TaskWorkClearActivity.class);
            intent.putExtra("task_id", info.getTaskId());
            intent.putExtra("task_work_study_group", mViewDelegate.groupNamed(info.getGroupName()));
            intent.putExtra("chat_message", info.getContent());
        } else if (type == ImContentType.SignIn.code()) {
            intent = new Intent(getContext(), SelfClockActivity.class);
            intent.putExtra(Constants.TASK_ID, info.getTaskId());
        } else if (type == ImContentType.TaskQuery.code()) {
            intent = new Intent(getContext(), TaskWorkCorrectionActivity.class);
            intent.putExtra("task_id", info.getTaskId());
            intent.putExtra("task_work_study_group", mViewDelegate.groupNamed(info.getGroupName()));
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * "加入" joins the group and opens its chat; on a joined group the button opens the chat.
     */
    private void onJoinClick(Object data) {
        if (!(data instanceof StudyGroup) || ClickUtils.isFastClick()) {
            return;
        }
        if (!UserPrefs.checkLoginOrRedirect()) {
            return;
        }
        StudyGroup group = (StudyGroup) data;
        if (group.isJoin()) {
            binder.loadGroupDetail(group.getStudyId());
        } else {
            binder.joinGroup(group.getStudyId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The topic page hands back the topic with its new view and comment counts.
        if (requestCode == REQUEST_TOPIC_DETAIL && resultCode == Activity.RESULT_OK && data != null
                && mViewDelegate != null) {
            Topic topic = data.getParcelableExtra("info");
            if (topic != null) {
                mViewDelegate.updateTopic(topic);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(groupItemListener);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(groupItemListener);
        super.onDestroy();
    }
}

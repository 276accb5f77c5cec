/*
 * Shows the system notice list from the local SystemNotify table. For taps with any action type
 * other than 4, it fetches the related study group from the server and opens a group screen.
 * initView builds the list newest first, inserting one welcome notice when the table is empty, and
 * wires taps to onNoticeClick. loadGroupInfo keeps at most one request alive in loadSubscription
 * by disposing any earlier one, and both result callbacks clear that field. refreshNotices
 * re-reads the table and replaces the adapter data only when rows exist.
 */
package com.zero.xbzx.module.message.view;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.SystemNotifyDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.messagecenter.adapter.NoticelistAdapter;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SystemNoticePresenter extends BaseLayoutPresenter {

    private NoticelistAdapter noticeAdapter;
    private List<SystemNotify> noticeList;
    /**
     * Holds the pending group request; non-null only while one is in flight.
     */
    private Disposable loadSubscription;

    private void onNoticeClick(SystemNotify item, int actionType) {
        item.getBizId();
        // Action type 4 opens nothing; any other value starts a group lookup by the notice's biz
        // id.
        if (actionType != 4) {
            loadGroupInfo(item.getBizId(), actionType);
        }
    }

    private void onGroupInfoLoaded(int actionType, ResultResponse<StudyGroupMore> response) {
        loadSubscription = null;
        // A response with a null result opens nothing.
        if (response.getResult() != null) {
            // Action type 2 opens the group info screen with the study id and join state. Every
            // other type opens the group chat and passes the whole study group object as the
            // extra.
            if (actionType == 2) {
                ComponentName componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity");
                Intent intent = new Intent();
                intent.putExtra("studyId", response.getResult().getStudyGroup().getStudyId());
                intent.putExtra("joinOrQuit", response.getResult().getIsJoin());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                // Started from the application context, which is why NEW_TASK is set on the
                // intent.
                AppContext.getInstance().getContext().startActivity(intent);
            } else {
                ComponentName componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity");
                Intent intent = new Intent();
                intent.putExtra("my_work_groups", response.getResult().getStudyGroup());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                AppContext.getInstance().getContext().startActivity(intent);
            }
        }
    }

    private void onGroupInfoError(Throwable throwable) {
        // Appending "" turns a null message into the text "null" rather than passing null to the
        // toast.
        ToastUtils.showPlainToast(throwable.getMessage() + "");
        loadSubscription = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_notice_view;
    }

    public void initView(SystemNoticeActivity context) {
        TextView commonViewTitle = findView(R.id.tv_title);
        TextView auxiliaryTool = findView(R.id.tv_auxiliary_tool);
        commonViewTitle.setText("系统通知");
        auxiliaryTool.setText("意见反馈");
        auxiliaryTool.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findView(R.id.rv_notice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        noticeAdapter = new NoticelistAdapter(getContext());
        recyclerView.setAdapter(noticeAdapter);
        noticeList = DatabaseManager.getInstance().getDaoSession().getSystemNotifyDao()
                .queryBuilder()
                .orderDesc(SystemNotifyDao.Properties.CreateTime)
                .list();
        if (noticeList != null && noticeList.size() > 0) {
            noticeAdapter.setDataList(noticeList);
        } else {
            // With no stored rows, a local welcome notice is built with type 0 and dated at the
            // user's first main-view time, then shown as the only item. It is not written to the
            // table.
            SystemNotify notify = new SystemNotify();
            notify.setCreateTime(UserPrefs.getFirstMainViewTime());
            notify.setType(0);
            notify.setTitle("欢迎来到示例课堂");
            notify.setMessage("亲爱的" + UserPrefs.getNickname() + "，新用户首次提问免费，快去点击首页拍照提问，向老师提出你的问题吧~");
            noticeList.add(notify);
            noticeAdapter.setDataList(noticeList);
        }
        noticeAdapter.setListener((item, actionType) -> onNoticeClick(item, actionType));
    }

    public void loadGroupInfo(String id, int actionType) {
        // Disposing the earlier request first means only the latest tap's result can open a
        // screen.
        if (loadSubscription != null) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
        // The call runs on the io scheduler and results arrive on the main thread, where screens
        // are started and toasts shown.
        loadSubscription = RetrofitHelper.create(TeacherActivityApi.class)
                .myGroupMoreById(id)
                .subscribeOn(Schedulers.io())
                .flatMap(r_st -> ResultUtils.processorResult(r_st))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(studyWorkGroupItemResultResponse ->
                                onGroupInfoLoaded(actionType, studyWorkGroupItemResultResponse),
                        throwable -> onGroupInfoError(throwable));
    }

    public void refreshNotices() {
        noticeList = DatabaseManager.getInstance().getDaoSession().getSystemNotifyDao()
                .queryBuilder()
                .orderDesc(SystemNotifyDao.Properties.CreateTime)
                .list();
        // If the table is now empty, the current list stays on screen, including any welcome
        // notice.
        if (noticeList != null && noticeList.size() > 0) {
            noticeAdapter.setDataList(noticeList);
        }
    }
}

package com.zero.xbzx.module.question.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.entities.AoGroupChat;
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.DateFormatUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the study group's homework tasks in two tabs, unreviewed and reviewed. Teachers get the
 * teacher task list and everyone else the student one, chosen by AppConfig.isTeacherApp() on every
 * load.
 */
public class TaskListDialog extends Dialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView uncheckedTab;
    private View uncheckedIndicator;
    private View checkedIndicator;
    private TextView checkedTab;
    private TextView emptyText;
    /**
     * Each handle is non-null only while its request is pending. The load methods start nothing
     * new while it is set, so a second refresh or load-more during a pending request is ignored.
     */
    private Disposable teacherTaskDisposable;
    private Disposable studentTaskDisposable;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    /**
     * Next page to request, starting at 1. Teacher and student loads share it, and it advances
     * only after a non-empty page.
     */
    private int pageIndex;
    private StudyGroup studyGroup;
    private Context context;
    private TaskListAdapter adapter;
    /**
     * True while the reviewed tab is selected. It is sent as the filter on every load and passed
     * to the listener as isCorrected.
     */
    private boolean checked;
    private OnTaskSelectedListener listener;

    /**
     * Can be called any number of times, because each handle is nulled after disposing. Both the
     * exit button and the dismiss listener call it.
     */
    private void disposeRequests() {
        if (teacherTaskDisposable != null) {
            teacherTaskDisposable.dispose();
            teacherTaskDisposable = null;
        }
        if (studentTaskDisposable != null) {
            studentTaskDisposable.dispose();
            studentTaskDisposable = null;
        }
    }

    /**
     * The message depends on the tab and, for the unreviewed tab, on whether the user is a
     * teacher. The list is hidden whenever this is shown.
     */
    public void showEmpty() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        if (checked) {
            emptyText.setText("还没有已批阅的作业");
        } else {
            if (!AppConfig.isTeacherApp()) {
                emptyText.setText("现在去上传作业让老师批改吧");
            } else {
                emptyText.setText("还没有人上传过作业");
            }
        }
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_exit) {
            // Dismissing also runs the dismiss listener set in onCreate, so the requests are
            // disposed twice. The null checks in disposeRequests make the second call do nothing.
            dismiss();
            disposeRequests();
        } else if (id == R.id.ly_task_no) {
            uncheckedTab.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            checkedTab.setTextColor(context.getResources().getColor(R.color.tv_color_6f));
            uncheckedIndicator.setVisibility(View.VISIBLE);
            checkedIndicator.setVisibility(View.INVISIBLE);
            // Switching tabs reloads from page 1 with the new filter. The adapter keeps the old
            // tab's rows until the response replaces them.
            checked = false;
            if (!AppConfig.isTeacherApp()) {
                loadStudentTasks(true, studyGroup.getStudyId(), checked);
            } else {
                loadTeacherTasks(true, studyGroup.getStudyId(), checked);
            }
        } else if (id == R.id.ly_task_ok) {
            uncheckedTab.setTextColor(context.getResources().getColor(R.color.tv_color_6f));
            checkedTab.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            uncheckedIndicator.setVisibility(View.INVISIBLE);
            checkedIndicator.setVisibility(View.VISIBLE);
            checked = true;
            if (!AppConfig.isTeacherApp()) {
                loadStudentTasks(true, studyGroup.getStudyId(), checked);
            } else {
                loadTeacherTasks(true, studyGroup.getStudyId(), checked);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyLayout = findViewById(R.id.layout_card_empty);
        recyclerView = findViewById(R.id.rv_redspace_list);
        uncheckedTab = findViewById(R.id.xb_wallet_tv);
        uncheckedIndicator = findViewById(R.id.xb_wallet_ve);
        checkedIndicator = findViewById(R.id.refund_record_ve);
        checkedTab = findViewById(R.id.refund_record_tv);
        emptyText = findViewById(R.id.tv_empty);
        uncheckedTab.setText("未批改作业");
        checkedTab.setText("已批改作业");
        findViewById(R.id.iv_exit).setOnClickListener(this);
        findViewById(R.id.ly_task_no).setOnClickListener(this);
        findViewById(R.id.ly_task_ok).setOnClickListener(this);
        // Both the refresh and load-more callbacks read the current role and tab each time they
        // run, so they follow later tab switches.
        setupRefresh(() -> {
            if (!AppConfig.isTeacherApp()) {
                loadStudentTasks(true, studyGroup.getStudyId(), checked);
            } else {
                loadTeacherTasks(true, studyGroup.getStudyId(), checked);
            }
        }, () -> {
            if (!AppConfig.isTeacherApp()) {
                loadStudentTasks(false, studyGroup.getStudyId(), checked);
            } else {
                loadTeacherTasks(false, studyGroup.getStudyId(), checked);
            }

        });
        // setupRefresh must run before this first load, because it assigns refreshLayout, which
        // every result path of a load touches.
        if (!AppConfig.isTeacherApp()) {
            loadStudentTasks(true, studyGroup.getStudyId(), checked);
        } else {
            loadTeacherTasks(true, studyGroup.getStudyId(), checked);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new TaskListAdapter(context);
        recyclerView.setAdapter(adapter);
        // Any request still pending when the dialog closes, by any route, is disposed here.
        setOnDismissListener(dialog -> disposeRequests());
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    /**
     * Loads one page of teacher tasks. Page 1 replaces the list or shows the empty state. Later
     * pages are appended, and an empty later page only ends the load-more.
     */
    public void loadTeacherTasks(boolean isRefresh, String studyId, boolean checked) {
        if (isRefresh) {
            // The page resets even when a request is already pending and no new one starts. That
            // pending response is then handled as page 1.
            pageIndex = 1;
        }
        if (teacherTaskDisposable == null) {
            teacherTaskDisposable = RetrofitHelper.create(StudentActivityApi.class).teacherTaskList(pageIndex, studyId, checked)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // Cleared before handling the result, so the next refresh or load-more can
                        // start.
                        teacherTaskDisposable = null;
                        final ArrayList<AoGroupChat> dataList = response.getResult();
                        final boolean isEmptyData = dataList == null || dataList.isEmpty();
                        if (pageIndex == 1) {
                            if (isEmptyData) {
                                showEmpty();
                            } else {
                                showTasks(dataList);
                                // For example, after page 1 is shown, pageIndex becomes 2 and the
                                // next load-more asks for page 2. An empty or failed page leaves
                                // it unchanged, so the same page is asked for again.
                                pageIndex++;
                            }
                        } else {
                            if (isEmptyData) {
                                finishLoadMore();
                            } else {
                                appendTasks(dataList);
                                pageIndex++;
                            }
                        }
                    }, throwable -> {
                        // A failed first page shows the empty state, the same as no data. A failed
                        // later page just ends the load-more.
                        if (pageIndex == 1) {
                            showEmpty();
                        } else {
                            finishLoadMore();
                        }
                        teacherTaskDisposable = null;
                    });
        }
    }

    /**
     * Same paging and result rules as loadTeacherTasks, using the student task list and its own
     * handle.
     */
    public void loadStudentTasks(boolean isRefresh, String studyId, boolean checked) {
        if (isRefresh) {
            pageIndex = 1;
        }
        if (studentTaskDisposable == null) {
            studentTaskDisposable = RetrofitHelper.create(StudentActivityApi.class).studentTaskList(pageIndex, studyId, checked)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        studentTaskDisposable = null;
                        final ArrayList<AoGroupChat> dataList = response.getResult();
                        final boolean isEmptyData = dataList == null || dataList.isEmpty();
                        if (pageIndex == 1) {
                            if (isEmptyData) {
                                showEmpty();
                            } else {
                                showTasks(dataList);
                                pageIndex++;
                            }
                        } else {
                            if (isEmptyData) {
                                finishLoadMore();
                            } else {
                                appendTasks(dataList);
                                pageIndex++;
                            }
                        }
                    }, throwable -> {
                        if (pageIndex == 1) {
                            showEmpty();
                        } else {
                            finishLoadMore();
                        }
                        studentTaskDisposable = null;
                    });
        }
    }

    // The first runnable runs on pull-to-refresh, the second on load-more.
    private void setupRefresh(Runnable pullRefreshListener, Runnable pullUploadListener) {
        ClassicsHeader header = new ClassicsHeader(context);
        header.setBackgroundColor(context.getResources().getColor(R.color.white));
        refreshLayout = findViewById(R.id.refresh_layout_workcard);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> {
            if (pullRefreshListener != null) {
                pullRefreshListener.run();
            }
            // After a refresh the list jumps back to the top, because page 1 has replaced the
            // contents.
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        });
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> {
            if (pullUploadListener != null) {
                pullUploadListener.run();
            }
        });
    }

    /**
     * Replaces all rows with the first page and hides the empty state.
     */
    public void showTasks(List<AoGroupChat> dataList) {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setDataList(dataList);
    }

    /**
     * Adds a later page below the rows already shown.
     */
    public void appendTasks(List<AoGroupChat> dataList) {
        refreshLayout.finishLoadMore();
        adapter.addDataList(dataList);
    }

    protected TaskListDialog() {
        super(null);
    }

    /**
     * isCorrected carries the dialog's current tab, not the status of the chosen task.
     */
    public interface OnTaskSelectedListener {
        void onTaskSelected(AoGroupChat groupChat, boolean isCorrected);
    }

    /**
     * Binds one task row: avatar, status label, subject, update time and a background that depends
     * on the status.
     */
    public class TaskListAdapter extends BaseAdapter<AoGroupChat, TaskListAdapter.TaskViewHolder> {

        TaskListAdapter(Context context) {
            super(context);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
            // Positions with no data are left unbound.
            final AoGroupChat groupChat = getData(position);
            if (groupChat == null) {
                return;
            }
            GlideApp.with(TaskListDialog.this.context).load(groupChat.getGroupAvatar()).into(holder.avatarView);
            // The numeric status is turned into a string, because RemarksStatus values are
            // compared by their string status.
            RemarksStatus remarksStatus = RemarksStatus.getRemarksStatus(groupChat.getStatus() + "");
            String status = String.valueOf(groupChat.getStatus());
            // Each known status gets its own label. Both completion statuses share one label.
            if (status.equals(RemarksStatus.待批阅.getStatus())) {
                holder.statusText.setText("待批改作业");
            } else if (status.equals(RemarksStatus.已提交批阅.getStatus())) {
                holder.statusText.setText("已批改作业");
            } else if (status.equals(RemarksStatus.完成.getStatus()) || status.equals(RemarksStatus.超时完成.getStatus())) {
                holder.statusText.setText("完成批改作业");
            } else if (status.equals(RemarksStatus.提交修正.getStatus())) {
                holder.statusText.setText("完成批改作业（修正）");
            } else if (status.equals(RemarksStatus.批阅中.getStatus())) {
                holder.statusText.setText("批改中作业");
            } else if (status.equals(RemarksStatus.申请退款.getStatus())) {
                holder.statusText.setText("申请退款");
            } else if (status.equals(RemarksStatus.作业疑问.getStatus())) {
                holder.statusText.setText("完成批改作业（疑问）");
            } else if (status.equals(RemarksStatus.驳回退款.getStatus())) {
                holder.statusText.setText("不同意退款作业");
            } else {
                // Any other status shows the enum constant's name as returned by getRemarksStatus.
                holder.statusText.setText(remarksStatus.name());
            }
            // The first three characters are dropped before the subject lookup. Values shorter
            // than three characters make substring throw.
            String substring = groupChat.getSubjectvalue().substring(3);
            Subjects subject = Subjects.getSubject(substring);
            String sub = subject.name();
            holder.subjectText.setText(sub);
            // Status 9 gets the alternate background. Every other status gets the blue one.
            if (groupChat.getStatus() == 9) {
                holder.background.setBackground(TaskListDialog.this.getContext().getDrawable(R.drawable.money_student_card_rect_normal));
            } else {
                holder.background.setBackground(TaskListDialog.this.getContext().getDrawable(R.drawable.job_list_blue));
            }
            holder.timeText.setText(DateFormatUtils.formatTime(groupChat.getUpdateTime()));
            holder.itemView.setOnClickListener((v) -> {
                if (TaskListDialog.this.listener != null) {
                    // The dialog closes only when a listener is set. Without one, tapping a row
                    // does nothing.
                    TaskListDialog.this.listener.onTaskSelected(groupChat, checked);
                    dismiss();
                }
            });
        }

        @NonNull
        @Override
        public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TaskViewHolder(getLayoutInflater().inflate(R.layout.item_task_list_layout, parent, false));
        }

        class TaskViewHolder extends RecyclerView.ViewHolder {

            private ImageView avatarView;
            private TextView statusText;
            private TextView subjectText;
            private TextView timeText;
            private RelativeLayout background;

            TaskViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_groupAvatar);
                statusText = itemView.findViewById(R.id.tv_group_start);
                subjectText = itemView.findViewById(R.id.tv_group_subject);
                timeText = itemView.findViewById(R.id.tv_update_time);
                background = itemView.findViewById(R.id.rl_backgroup);
            }
        }
    }
}

/*
 * Shows a student's course list inside a fragment, with pull-to-refresh and load-more handed to
 * the two Runnables the fragment passes to initView. The fragment reports results through
 * showCourses and failures through showError, and pageNo advances only when a non-empty batch
 * arrives. Tapping a row opens CourseDetailActivity for a result and records the course and index.
 * On return, updateCourse or refreshSelectedItem can then redraw that row. initView must run
 * before any other method, since it binds the views and creates the adapter.
 */
package com.zero.xbzx.module.home.view;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.home.adapter.StudentCourseAdapter;
import com.zero.xbzx.module.home.presenter.StudentCourseItemFragment;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.RecycleViewDivider;

import java.util.List;

// 学生的课程视图
public class StudentCourseView extends FragmentPresenter<StudentCourseItemFragment> {

    /**
     * Request code passed to startActivityForResult in openCourseDetail.
     */
    public int requestCode = 1;
    private IEmptyRecyclerView recyclerView;
    public int pageNo = 1;
    private SmartRefreshLayout refreshLayout;
    private StudentCourseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.view_student_course;
    }

    /**
     * The bounds check skips the redraw when nothing was selected (-1) or the list has since
     * shrunk below the stored index.
     */
    public void refreshSelectedItem() {
        if (this.selectedPosition > -1 && this.selectedPosition < this.adapter.getItemCount()) {
            this.adapter.notifyItemChanged(this.selectedPosition);
        }
    }

    public int selectedPosition = -1;
    public Course selectedCourse;

    private void openCourseDetail(final Course data, int viewType) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The listener's second argument is stored as the selected index that refreshSelectedItem
        // later redraws.
        this.selectedPosition = viewType;
        this.selectedCourse = data;
        Intent intent = new Intent(this.fragment.getContext(), CourseDetailActivity.class);
        intent.putExtra("info", data);
        // Starting from the fragment sends the result to the fragment rather than to its host
        // activity.
        this.fragment.startActivityForResult(intent, this.requestCode);
    }

    private RecycleViewDivider divider;

    public void initView(final Runnable refresh, final Runnable loadMore) {
        this.recyclerView = (IEmptyRecyclerView) this.findView(R.id.recycler_view);
        this.refreshLayout = (SmartRefreshLayout) this.findView(R.id.refresh_layout);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getContext()));
        // The divider is built and added only on the first initView call for this instance.
        if (this.divider == null) {
            // Adds 10dp spacing; with first and last drawing enabled, the space also appears above
            // the first row and below the last.
            this.divider = new RecycleViewDivider(0, 0, ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 10), 0, 0);
            this.divider.setDrawFirst(true);
            this.divider.setDrawLast(true);
            this.recyclerView.addItemDecoration(divider);
        }
        this.adapter = new StudentCourseAdapter(this.fragment.getContext().getApplicationContext(), 0);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener((data, viewType) -> openCourseDetail(data, viewType));

        this.refreshLayout.setOnRefreshListener(rl -> {
            if (refresh != null) {
                refresh.run();
            }
        });
        this.refreshLayout.setOnLoadMoreListener(rl -> {
            if (loadMore != null) {
                loadMore.run();
            }
        });
    }

    public void updateCourse(Course course) {
        // Only the play count and favour flag are copied onto the existing item. Every other field
        // of the matching course keeps its old value.
        if (!this.adapter.getDataList().isEmpty()) {
            // 逐个比较来更新对应课程
            for (int i = 0; i < this.adapter.getDataList().size(); i++) {
                Course item = this.adapter.getDataList().get(i);
                if (TextUtils.equals(item.getId(), course.getId())) {
                    item.setPlayCount(course.getPlayCount());
                    item.setFavour(course.getFavour());
                    // The non-null payload requests a partial rebind of just that row instead of a
                    // full redraw.
                    this.adapter.notifyItemChanged(i, "");
                    break;
                }
            }
        }
    }

    /**
     * An empty or null batch sets no-more-data and leaves pageNo alone, while a non-empty one
     * advances it. For example, a first refresh with 10 courses moves pageNo from 1 to 2. When
     * clear is true the batch replaces the list as a refresh result; otherwise it is appended as a
     * load-more result.
     */
    public void showCourses(List<Course> courses, boolean clear) {
        this.recyclerView.resetStateCode();
        if (courses == null || courses.isEmpty()) {
            this.refreshLayout.setNoMoreData(true);
        } else {
            this.refreshLayout.setNoMoreData(false);
            this.pageNo++;
        }
        if (clear) {
            this.refreshLayout.finishRefresh(0);
            this.adapter.setDataList(courses);
        } else {
            this.refreshLayout.finishLoadMore(0);
            int size = this.adapter.getItemCount();
            this.adapter.addDataList(courses);
            // Also rebinds the row that was last before the append. For example, with 10 rows
            // before the append, index 9 is notified.
            if (size > 0) {
                this.adapter.notifyItemChanged(size - 1, "");
            }
        }
    }

    /**
     * When first is true, a failed refresh also shows the error state code on the list. A failed
     * load more only stops the footer and keeps the rows. Resetting no-more-data lets the user
     * pull to load again.
     */
    public void showError(boolean first, ResultCode result) {
        this.refreshLayout.setNoMoreData(false);
        if (first) {
            this.refreshLayout.finishRefresh(0);
            this.recyclerView.setStateCode(result.code());
        } else {
            this.refreshLayout.finishLoadMore(0);
        }
    }

    public void finishRefresh() {
        // Despite the name, this starts a refresh through autoRefresh, which fires the refresh
        // listener and so the fragment's refresh Runnable.
        this.refreshLayout.autoRefresh();
    }
}

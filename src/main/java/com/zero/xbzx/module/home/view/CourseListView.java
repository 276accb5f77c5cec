/*
 * Presents one tab's paged course list: a pull-to-refresh layout wraps an empty-state recycler
 * whose adapter holds the courses. The owning fragment passes refresh and load-more tasks to
 * initViews, then reports each page through showCourseList or a failure through showLoadError, and
 * both close the pending refresh or load-more gesture. Tapping a course records it and its
 * position before the detail screen opens, so refreshSelectedItem or updateCourseItem can redraw
 * that row later. initViews must run before any other method, because it creates the views and the
 * adapter they use.
 */
package com.zero.xbzx.module.home.view;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.home.adapter.StudentCourseAdapter;
import com.zero.xbzx.module.home.presenter.MyCourseItemFragment;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.RecycleViewDivider;

import java.util.List;

public class CourseListView extends FragmentPresenter<MyCourseItemFragment> {
    private SmartRefreshLayout refreshLayout;
    private IEmptyRecyclerView recyclerView;
    private StudentCourseAdapter courseAdapter;
    /**
     * Page counters the fragment reads; this class advances pageIndex by one for each non-empty
     * page shown and never changes startPage.
     */
    public int startPage = 1;
    public int pageIndex = 1;
    public Course selectedCourse;
    /**
     * -1 means no course has been opened yet; it is set together with selectedCourse when a row is
     * tapped.
     */
    public int selectedPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.view_course_list;
    }

    public void initViews(Runnable refreshTask, Runnable loadMoreTask) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        recyclerView = (IEmptyRecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        // Leaves 10 dp between rows, and also before the first and after the last row.
        RecycleViewDivider divider = new RecycleViewDivider(0, 0, ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 10), 0, 0);
        divider.setDrawFirst(true);
        divider.setDrawLast(true);
        recyclerView.addItemDecoration(divider);

        courseAdapter = new StudentCourseAdapter(fragment.getContext().getApplicationContext(), 1);
        recyclerView.setAdapter(courseAdapter);

        courseAdapter.setOnItemClickListener((object, position) -> {
            openCourseDetail(object, position);
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (refreshTask != null)
                refreshTask.run();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (loadMoreTask != null)
                loadMoreTask.run();
        });
    }

    private void openCourseDetail(Course object, int position) {
        // Drops repeated quick taps so the detail screen is not opened twice.
        if (ClickUtils.isFastClick())
            return;
        this.selectedCourse = object;
        this.selectedPosition = position;
        Intent intent = new Intent(fragment.getContext(), CourseDetailActivity.class);
        // The course travels as the "info" extra, so Course must be Parcelable or Serializable for
        // this call to compile.
        intent.putExtra("info", object);
        fragment.startActivity(intent);
    }

    /**
     * Finds the row whose id matches, copies only the play count and favour onto it and redraws
     * just that row; it stops at the first match and does nothing when no row matches.
     */
    public void updateCourseItem(Course course) {
        if(!courseAdapter.getDataList().isEmpty()) {
            for(int i = 0; i < courseAdapter.getDataList().size(); i++) {
                Course item = courseAdapter.getDataList().get(i);
                if(TextUtils.equals(course.getId(), item.getId())) {
                    item.setPlayCount(course.getPlayCount());
                    item.setFavour(course.getFavour());
                    courseAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void refreshSelectedItem() {
        // The bounds check stops a stale position from a list that has since shrunk from being
        // notified.
        if(selectedPosition > -1 && selectedPosition < courseAdapter.getItemCount())
            courseAdapter.notifyItemChanged(selectedPosition);
    }

    public void finishRefreshing() {
        // Starts a refresh, which fires the refresh listener and so runs refreshTask.
        refreshLayout.autoRefresh();
    }

    /**
     * A null or empty page marks no more data, and a non-empty page re-enables load-more and
     * advances pageIndex. Example: with pageIndex 1, a refresh returns 10 courses, so pageIndex
     * becomes 2 and the list is replaced; a later empty load-more leaves pageIndex at 2.
     */
    public void showCourseList(List<Course> dataList, boolean isRefresh) {
        // Clears any error state from an earlier failure before showing data.
        recyclerView.resetStateCode();
        if(dataList == null || dataList.isEmpty()) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
            pageIndex++;
        }
        if(isRefresh) {
            refreshLayout.finishRefresh(0);
            courseAdapter.setDataList(dataList);
        } else {
            refreshLayout.finishLoadMore(0);
            courseAdapter.addDataList(dataList);
        }
    }

    public void showLoadError(boolean isRefresh, ResultCode resultCode) {
        // Load-more stays enabled so the user can try the failed page again.
        refreshLayout.setNoMoreData(false);
        if(isRefresh) {
            refreshLayout.finishRefresh(0);
            // Only a failed refresh shows the error state; a failed load-more keeps the rows
            // already shown.
            recyclerView.setStateCode(resultCode.code());
        } else
            refreshLayout.finishLoadMore(0);
    }
}

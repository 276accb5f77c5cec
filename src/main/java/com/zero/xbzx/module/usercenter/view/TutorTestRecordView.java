/*
 * Presenter-side view for the test record screen: it wires a pull-to-refresh layout, a vertical
 * RecyclerView backed by TutorTestRecordAdapter, and an empty-state view. initView must run before
 * any other method, because it creates the adapter and looks up the views that the other methods
 * use. Refresh and load-more gestures call the two Runnables the caller supplies. The caller then
 * reports results through showRecords or showEmpty for a first page and through appendRecords for
 * later pages, and each of these ends the matching spinner.
 */
package com.zero.xbzx.module.usercenter.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.mvp.presenter.BasePresenter;

import java.util.List;

public class TutorTestRecordView extends BasePresenter {

  private View emptyView;
  private RefreshLayout refreshLayout;
  private RecyclerView recordList;
  private TutorTestRecordAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_tutor_test_record;
  }

  /**
   * setupRefresh runs before recordList is assigned, but its listener reads the field only when a
   * gesture happens, which is why the listener checks recordList for null.
   */
  public void initView(Runnable refreshTask, Runnable loadMoreTask) {
    setupRefresh(refreshTask, loadMoreTask);
    ((TextView) findView(R.id.tv_title)).setText("测试记录");
    recordList = (RecyclerView) findView(R.id.rv_tutor_test_record_list);
    adapter = new TutorTestRecordAdapter();
    recordList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
    recordList.setAdapter(adapter);

    emptyView = findView(R.id.layout_empty);
  }

  private void setupRefresh(Runnable refreshTask, Runnable loadMoreTask) {
    ClassicsHeader header = new ClassicsHeader(getContext());
    header.setBackgroundColor(getContext().getResources().getColor(R.color.common_page_bg));
    refreshLayout = (RefreshLayout) findView(R.id.layout_refresh);
    refreshLayout.setRefreshHeader(header);
    ClassicsFooter footer = new ClassicsFooter(getContext());
    refreshLayout.setRefreshFooter(footer);

    // The casts name the listener type each lambda implements.
    refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> {
      if (refreshTask != null) {
        refreshTask.run();
      }
      if (recordList != null) {
        recordList.scrollToPosition(0);
      }
    });
    refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> {
      if (loadMoreTask != null) {
        loadMoreTask.run();
      }
    });
  }

  /**
   * Ends only the refresh spinner; a running load-more is left alone.
   */
  public void finishRefreshing() {
    refreshLayout.finishRefresh();
  }

  /**
   * showEmpty and showRecords differ only in the flag passed to setNoMoreData and in which view is visible.
   * Keep the two in step.
   */
  public void showEmpty() {
    refreshLayout.finishRefresh();
    // true stops the footer from offering more pages on an empty list. showRecords sets it back to
    // false, so load-more works again after a later non-empty refresh.
    refreshLayout.setNoMoreData(true);
    emptyView.setVisibility(View.VISIBLE);
    recordList.setVisibility(View.GONE);
  }

  public void showRecords(List<AoGroup> data) {
    refreshLayout.finishRefresh();
    refreshLayout.setNoMoreData(false);
    emptyView.setVisibility(View.GONE);
    recordList.setVisibility(View.VISIBLE);
    // Replaces the adapter contents rather than appending, so this call is meant for a fresh first
    // page.
    adapter.setDataList(data);
  }

  /**
   * Changes neither visibility nor the no-more-data flag. If showEmpty was the last state call,
   * the appended rows go into a list that stays hidden.
   */
  public void appendRecords(List<AoGroup> data) {
    refreshLayout.finishLoadMore();
    adapter.addDataList(data);
  }

  /**
   * The adapter fills these four public views; each is looked up once per inflated row.
   */
  public static class TestRecordViewHolder extends RecyclerView.ViewHolder {

    public TextView statusView;
    public TextView timeView;
    public ImageView imageView;
    public TextView descView;

    TestRecordViewHolder(@NonNull View itemView) {
      super(itemView);
      statusView = itemView.findViewById(R.id.tv_test_record_status);
      timeView = itemView.findViewById(R.id.tv_test_time);
      imageView = itemView.findViewById(R.id.iv_test_question_img);
      descView = itemView.findViewById(R.id.tv_test_question_desc);
    }
  }
}

/*
 * Sets up a refund appeal list with pull-to-refresh and load-more. It exposes methods that a
 * presenter calls to show cached rows, a refreshed first page, appended pages, the end of data or
 * an empty state. initViews must run before any of those methods, because they use the refresh
 * layout, empty view and adapter it assigns. Refresh and load-more gestures are passed on to the
 * runnables the caller supplies.
 */
package com.zero.xbzx.module.refund.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.refund.adapter.RefundManagerAdapter;

import java.util.List;

public class RefundListFragment extends BaseLayoutPresenter {
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private RefundManagerAdapter adapter;

    public void initViews(Runnable refreshRunnable, Runnable loadMoreRunnable) {
        ((TextView) findView(R.id.tv_title)).setText("退款管理");
        refreshLayout = findView(R.id.smart_refresh_layout);
        // A null runnable turns the gesture into a no-op for the caller.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (refreshRunnable != null)
                refreshRunnable.run();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (loadMoreRunnable != null)
                loadMoreRunnable.run();
        });
        emptyView = findView(R.id.view_empty_refund);
        RecyclerView recyclerView = findView(R.id.rcv_refund);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_divider_eight_px);
        // ContextCompat.getDrawable can return null, in which case the decoration keeps its
        // default divider.
        if (dividerDrawable != null) {
            decoration.setDrawable(dividerDrawable);
        }
        recyclerView.addItemDecoration(decoration);
        adapter = new RefundManagerAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refund_manager_mine;
    }

    public void showInitialData(List<AoStudentAppeal> list) {
        // Null or empty local data leaves the adapter as it is, so an empty cache never clears
        // rows already shown.
        if (list != null && !list.isEmpty()) {
            adapter.setDataList(list);
        }
    }

    public void appendData(List<AoStudentAppeal> list) {
        // Ends the load-more animation before the new page is added to the adapter's current rows.
        refreshLayout.finishLoadMore();
        adapter.addDataList(list);
    }

    public void finishLoadMoreNoData() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void showRefreshData(List<AoStudentAppeal> list) {
        refreshLayout.finishRefresh();
        // Re-enables load-more, which an earlier empty refresh may have switched off.
        refreshLayout.setNoMoreData(false);
        emptyView.setVisibility(View.GONE);
        adapter.setDataList(list);
    }

    public void showRefreshEmpty() {
        refreshLayout.finishRefresh();
        // An empty refresh still ends the spinner and blocks load-more; the empty view appears
        // only when the adapter holds no rows, so cached rows stay visible.
        refreshLayout.setNoMoreData(true);
        if (adapter.getDataList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}

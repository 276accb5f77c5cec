/*
 * Shows refund notices in a refreshable RecyclerView with an empty-state view. The binder
 * registers refresh, load-more and item-tap callbacks, then delivers each page through
 * showRefundList, which replaces or appends the data, stops the matching spinner and updates the
 * no-more flag and the empty view. finishLoading covers failed requests, and getRefundList exposes
 * the shown data for tap lookups.
 */
package com.zero.xbzx.module.refundmvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zero.xbzx.R;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.refund.adapter.RefundResultlistAdapter;

import java.util.List;

/**
 * Refund result notices as one refreshable list.
 */
public class RefundResultViewDelegate extends BaseLayoutPresenter {

    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private RefundResultlistAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_result;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The views below are looked up only after super.createView has built the root they belong
        // to.
        View root = super.createView(inflater);
        ((TextView) findView(R.id.tv_title)).setText("退款通知");
        refreshLayout = findView(R.id.layout_refresh);
        emptyView = findView(R.id.layout_empty);
        RecyclerView list = findView(R.id.rv_refund_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // An anonymous subclass of the list adapter. Its data is set through setDataList and
        // addDataList.
        adapter = new RefundResultlistAdapter() {
        };
        list.setAdapter(adapter);
        return root;
    }

    /**
     * Each pull gesture runs the binder's callback, which decides whether page 1 or the next page
     * is requested.
     */
    public void setRefreshCallbacks(Runnable refresh, Runnable loadMore) {
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> refresh.run());
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> loadMore.run());
    }

    public void setItemClickCallback(RefundResultlistAdapter.GroupItemClickListener callback) {
        adapter.setOnGroupItemClickListener(callback);
    }

    public void showRefundList(List<AoStudentAppeal> records, boolean refresh) {
        // A refresh replaces the whole list and stops the refresh spinner. A load-more appends and
        // stops the load-more spinner.
        if (refresh) {
            adapter.setDataList(records);
            refreshLayout.finishRefresh();
        } else {
            adapter.addDataList(records);
            refreshLayout.finishLoadMore();
        }
        // An empty or null page marks the end, so the layout stops offering load-more. This also
        // applies after a refresh that found nothing.
        refreshLayout.setNoMoreData(records == null || records.isEmpty());
        // Based on the adapter's total rather than this page, so an empty load-more keeps the
        // earlier rows visible.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Both spinners are stopped, since the caller does not say which request failed.
     */
    public void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * The refund results shown now, to find the one a tap refers to.
     */
    public List<AoStudentAppeal> getRefundList() {
        return adapter.getDataList();
    }
}

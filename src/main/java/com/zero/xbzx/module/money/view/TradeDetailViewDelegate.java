/*
 * View delegate for a paged list of PayOrder entries in a pull-to-refresh layout. initView must
 * run first: it wires the refresh and load-more gestures to the caller's runnables, picks the
 * title from pageType, and sets up the recycler view, adapter and retry button. The caller then
 * reports results through showFirstPage, appendPage, showEmptyState or showErrorState, and each of
 * these ends the matching refresh or load-more animation.
 */
package com.zero.xbzx.module.money.view;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.money.adapter.TradeDetailAdapter;
import com.zero.xbzx.module.money.presenter.TradeDetailActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import kotlin.Unit;

import java.util.List;

public class TradeDetailViewDelegate extends ActivityPresenter<TradeDetailActivity> {

    private SmartRefreshLayout refreshLayout;
    private IEmptyRecyclerView recyclerView;
    private TradeDetailAdapter adapter;
    /**
     * Stored in initView and passed to adapter.setMode before each data update; titles exist only
     * for 1, 2 and 3, and any other value leaves the layout's title.
     */
    private int pageType;

    private void bindRefreshListeners(Runnable onRefresh, Runnable onLoadMore) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(event -> onRefreshTriggered(onRefresh, event));
        refreshLayout.setOnLoadMoreListener(event -> {
            if (onLoadMore != null) {
                onLoadMore.run();
            }
        });
    }

    private void onRefreshTriggered(Runnable onRefresh, RefreshLayout event) {
        if (onRefresh != null) {
            onRefresh.run();
        }
        // Scrolls back to the top after asking for the first page.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private Unit retryOnNetwork(Runnable onRetry) {
        if (!ClickUtils.isFastClick()) {
            showLoading();
            onRetry.run();
        }
        // Returns null because the reload listener expects a Kotlin Unit result; fast repeated
        // taps skip both the loading view and the retry.
        return null;
    }

    public void stopRefreshing() {
        // Ends a load-more and marks that there is no more data, so the load-more gesture stops.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void showErrorState(ResultCode code) {
        recyclerView.setStateCode(code.code());
        showEmptyState();
    }

    public void showFirstPage(List<PayOrder> list) {
        refreshLayout.finishRefresh();
        // Clears the no-more-data flag so paging can continue after the first page.
        refreshLayout.setNoMoreData(false);
        adapter.setMode(pageType);
        adapter.setDataList(list);
    }

    public void showEmptyState() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        adapter.getDataList().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_trade_detail;
    }

    public void initView(int pageType, Runnable onRefresh, Runnable onLoadMore) {
        bindRefreshListeners(onRefresh, onLoadMore);
        this.pageType = pageType;
        TextView title = (TextView) findView(R.id.custom_title_bar_center_title);
        if (pageType == 1) {
            title.setText("学豆明细");
        } else if (pageType == 2) {
            title.setText("账单明细");
        } else if (pageType == 3) {
            title.setText("购买记录");
        }
        recyclerView = (IEmptyRecyclerView) findView(R.id.rv_bill_record_list);
        adapter = new TradeDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setReloadClickListener(() -> retryOnNetwork(onRefresh));
    }

    public void appendPage(List<PayOrder> list) {
        refreshLayout.finishLoadMore();
        adapter.setMode(pageType);
        adapter.addDataList(list);
    }
}

/*
 * Hosts the card list and forwards pull-to-refresh and load-more gestures to the two callbacks
 * given to init. init must run before showCards or showLoadFailed. Results come back through
 * showCards, which also ends the matching spinner and decides whether the empty text shows.
 */
package com.zero.xbzx.module.workcard.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.workcard.WorkCardDetailAdapter;

import java.util.List;

/**
 * The user's work cards in a pull-to-refresh list, with the buy and exchange buttons.
 */
public class WorkCardListView extends BaseLayoutPresenter {

    private SmartRefreshLayout refreshLayout;
    private WorkCardDetailAdapter adapter;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_card_list;
    }

    /**
     * onRefresh reloads the list, onLoadMore asks for the next page.
     */
    public void init(Activity activity, Runnable onRefresh, Runnable onLoadMore) {
        ((TextView) findView(R.id.tv_title)).setText("我的作业卡");
        emptyView = findView(R.id.tv_empty);
        RecyclerView recyclerView = findView(R.id.rv_work_card_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WorkCardDetailAdapter(activity);
        recyclerView.setAdapter(adapter);
        refreshLayout = findView(R.id.refresh_layout_workcard);
        refreshLayout.setOnRefreshListener(layout -> onRefresh.run());
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore.run());
    }

    /**
     * refresh replaces the list, otherwise the cards are appended. An empty page ends loading more.
     */
    public void showCards(List<LearnCard> cards, boolean refresh) {
        // A refresh also clears a no-more-data state left by an earlier empty load-more, so the
        // footer works again.
        if (refresh) {
            adapter.setDataList(cards);
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(false);
        } else {
            adapter.addDataList(cards);
            // With WorkCardListBinder a load-more always arrives empty, so this branch ends paging
            // after the first pull-up.
            if (cards == null || cards.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        // This is decided from the adapter after the update, so an empty append keeps the earlier
        // rows and leaves the empty text hidden. Example: a refresh with 0 cards shows it.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void showLoadFailed() {
        // Both are finished because the caller does not say which gesture failed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}

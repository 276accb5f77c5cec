package com.zero.xbzx.module.vipuser.view;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.vipuser.adapter.OnceCardUseRecordAdapter;
import com.zero.xbzx.module.vipuser.presenter.OnceCardUseRecordFragment;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * One page of the card-use records (type 1 question cards, 2 stars): a paged list with pull to
 * refresh and load more. page is the next page to request; it moves on after each page that
 * brought records.
 */
public class OnceCardUseRecordView extends FragmentPresenter<OnceCardUseRecordFragment> {

    private SmartRefreshLayout refreshLayout;
    private IEmptyRecyclerView recyclerView;
    private OnceCardUseRecordAdapter adapter;
    private int page = 1;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_once_card_use_record;
    }

    /**
     * Binds the list and the refresh gestures, then loads the first page through onRefresh.
     */
    public void setActions(Runnable onRefresh, Runnable onLoadMore) {
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        adapter = new OnceCardUseRecordAdapter(getContext());
        if (fragment != null) {
            adapter.setType(fragment.getType());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setReloadClickListener(() -> {
            if (!ClickUtils.isFastClick()) {
                showLoading();
                onRefresh.run();
            }
            return Unit.INSTANCE;
        });
        refreshLayout.setOnRefreshListener(layout -> onRefresh.run());
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore.run());
        showLoading();
        onRefresh.run();
    }

    /**
     * A refresh replaces the list, a later page is appended; an empty page ends loading more.
     */
    public void showRecords(List<PayOrder> records, boolean refresh) {
        dismissLoading();
        List<PayOrder> list = new ArrayList<>();
        if (records != null) {
            for (PayOrder order : records) {
                if (order != null) {
                    list.add(order);
                }
            }
        }
        if (refresh) {
            recyclerView.resetStateCode();
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(list.isEmpty());
            adapter.setDataList(list);
        } else {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(list.isEmpty());
            adapter.addDataList(list);
        }
        if (!list.isEmpty()) {
            page++;
        }
    }

    /**
     * Ends the refresh or load-more animation and shows the message.
     */
    @Override
    public void showMessage(String message) {
        dismissLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        super.showMessage(message);
    }
}

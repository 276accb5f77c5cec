package com.zero.xbzx.module.message.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.messagecenter.adapter.PursetlistAdapter;

import java.util.List;

/**
 * 教师钱包通知：一个可下拉刷新、上拉翻页的收入记录列表
 */
public class TeacherPurseViewDelegate extends BaseLayoutPresenter {

    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private PursetlistAdapter purseAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_purse;
    }

    @Override
    public View createView(android.view.LayoutInflater inflater) {
        View root = super.createView(inflater);
        ((TextView) findView(R.id.tv_title)).setText("钱包通知");
        refreshLayout = findView(R.id.layout_refresh);
        emptyView = findView(R.id.layout_empty);
        RecyclerView purseList = findView(R.id.rv_wallet_list);
        purseList.setLayoutManager(new LinearLayoutManager(getContext()));
        purseAdapter = new PursetlistAdapter() {
        };
        purseList.setAdapter(purseAdapter);
        return root;
    }

    public void setRefreshListeners(Runnable refresh, Runnable loadMore) {
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> refresh.run());
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> loadMore.run());
    }

    /**
     * A refresh replaces the rows, a further page is appended; an empty page means no more data.
     */
    public void showRecords(List<PayOrder> records, boolean refresh) {
        if (refresh) {
            purseAdapter.setDataList(records);
            refreshLayout.finishRefresh();
        } else {
            purseAdapter.addDataList(records);
            refreshLayout.finishLoadMore();
        }
        refreshLayout.setNoMoreData(records == null || records.isEmpty());
        emptyView.setVisibility(purseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}

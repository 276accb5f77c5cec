/*
 * Shows a paged list of points records in a pull-to-refresh list with its footer hidden. The
 * caller hands refresh and load-more tasks to initViews and then reports the results. After a
 * refresh it calls showIntegralList or showEmptyList, and after a load-more it calls
 * appendIntegralList. finishRefreshing is called when load-more has reached the end.
 */
package com.zero.xbzx.module.home.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.home.adapter.IntegralListAdapter;
import com.zero.xbzx.module.login.model.StudentIntegralListInfo;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.List;

/**
 * 描述：积分列表
 */
public class IntegralListFragment extends BaseLayoutPresenter {
    private SmartRefreshLayout refreshLayout;
    private IntegralListAdapter integralAdapter;

    public void initViews(Runnable refreshTask, Runnable loadMoreTask) {
        TextView title = (TextView) findView(R.id.txt_title);
        title.setText("积分记录");
        IEmptyRecyclerView recyclerView = (IEmptyRecyclerView) findView(2131363768);
        LinearLayout bottomLayout = (LinearLayout) findView(R.id.layout_footer);
        TextView txtFooter = (TextView) findView(R.id.txt_footer);
        // The footer bar and its text are not used on this screen.
        bottomLayout.setVisibility(View.GONE);
        txtFooter.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.repast_list_devider);
        // Uses the custom divider only when the drawable resolves; otherwise DividerItemDecoration
        // keeps its default divider.
        if(drawable != null)
            itemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(itemDecoration);

        integralAdapter = new IntegralListAdapter(getContext());
        recyclerView.setAdapter(integralAdapter);

        refreshLayout = (SmartRefreshLayout) findView(2131363610);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (refreshTask != null)
                refreshTask.run();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (loadMoreTask != null)
                loadMoreTask.run();
        });
    }
    public void appendIntegralList(List<StudentIntegralListInfo> dataList){
        // Ends the pending load-more gesture before the new rows are appended.
        refreshLayout.finishLoadMore();
        integralAdapter.addDataList(dataList);
    }

    public void finishRefreshing (){
        // Ends the pending load-more and marks no more data, so load-more stays off until
        // showIntegralList calls setNoMoreData(false).
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void showIntegralList(List<StudentIntegralListInfo> dataList){
        refreshLayout.finishRefresh();
        // A new first page re-enables load-more after an earlier end of data.
        refreshLayout.setNoMoreData(false);
        integralAdapter.setDataList(dataList);
    }

    public void showEmptyList(){
        refreshLayout.finishRefresh();
        // Load-more is disabled because there is nothing to page.
        refreshLayout.setNoMoreData(true);
        integralAdapter.setDataList(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_integral_list;
    }
}

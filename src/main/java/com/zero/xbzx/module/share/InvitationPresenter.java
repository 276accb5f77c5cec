/*
 * Runs the invitation record screen. initView wires pull-to-refresh and load-more to
 * caller-supplied runnables and attaches an InvitationCodeAdapter to the list. The caller then
 * reports each request's outcome through onDataLoaded or onLoadError. Their flag is true for a
 * refresh and false for a load-more page: it picks which spinner to stop and whether rows are
 * replaced or appended. initView must run first, since both callbacks use the fields it sets.
 */
package com.zero.xbzx.module.share;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.api.pay.model.StudentCode;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.module.usecenter.presenter.StudentInvitationActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.List;

public class InvitationPresenter extends ActivityPresenter<StudentInvitationActivity> {

    private SmartRefreshLayout refreshLayout;
    private IEmptyRecyclerView recordList;
    private InvitationCodeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return 2131558536;
    }

    /**
     * Either runnable may be null; the matching gesture then runs nothing.
     */
    private void setupRefresh(Runnable refreshRun, Runnable loadMoreRun) {
        refreshLayout = (SmartRefreshLayout) findView(2131363013);
        refreshLayout.setOnRefreshListener(refreshLayout-> onRefresh(refreshRun, refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if(loadMoreRun != null)loadMoreRun.run();
        });
    }

    /**
     * Scrolling to the top after starting the reload shows the replaced data from its first row.
     */
    private void onRefresh(Runnable refreshRunnable, RefreshLayout refreshLayout) {
        if(refreshRunnable != null)refreshRunnable.run();
        if(recordList != null)recordList.scrollToPosition(0);
    }

    public void initView(Runnable refreshRun, Runnable loadMoreRun) {
        setupRefresh(refreshRun, loadMoreRun);

        TextView titleText = (TextView) findView(2131362332);
        titleText.setText("邀请记录");
        recordList = (IEmptyRecyclerView) findView(2131363754);
        adapter = new InvitationCodeAdapter();

        recordList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recordList.setAdapter(adapter);
    }

    public void onDataLoaded(List<StudentCode> dataList, boolean flag) {
        recordList.resetStateCode();
        if (flag){
            refreshLayout.finishRefresh();
            adapter.setDataList(dataList);
        }else{
            refreshLayout.finishLoadMore();
            adapter.addDataList(dataList);
            // An empty or null page ends paging, so the layout stops offering load-more.
            refreshLayout.setNoMoreData(dataList == null || dataList.size() == 0);
        }
    }

    /**
     * Only a failed refresh puts the error code on the list; a failed page keeps the rows already
     * shown.
     */
    public void onLoadError(ResultCode code, boolean flag) {

        if (flag){
            refreshLayout.finishRefresh();
            recordList.setStateCode(code.code());
        }else{
            refreshLayout.finishLoadMore();
        }
    }
}

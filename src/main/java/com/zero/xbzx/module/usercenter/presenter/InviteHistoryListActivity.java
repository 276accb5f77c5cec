/*
 * Shows a paged list of invite or reward history records. Pull-to-refresh and load-more drive
 * requests to one of three endpoints, chosen by the invite_history_type extra. loadHistory builds
 * the request for the current pageIndex and runs it on an IO thread, then hands the result to
 * onDataLoaded or onLoadError on the main thread. Those two fill the adapter and either advance or
 * end paging. requestSubscription marks a request in flight; pageIndex picks the page to fetch and
 * whether results replace or extend the list. Every onResume reloads from page 1, and onDestroy
 * disposes any running request.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.InviteUserHistoryBean;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.studygroup.adapter.InviteHistoryListAdapter;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class InviteHistoryListActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate before initViews, which uses it for the header images, the
     * adapter and the endpoint choice; the default 0 takes the last branch of each choice.
     */
    private int inviteType;
    private IEmptyRecyclerView recyclerView;// 列表控件
    private InviteHistoryListAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request; 1 means the result replaces the list. Raised by one after each
     * non-empty page.
     */
    private int pageIndex = 1;

    /**
     * Non-null while a request is in flight. An overlapping load-more is then dropped; a pull
     * cancels the running request first.
     */
    private Disposable requestSubscription;

    @SuppressLint("SetTextI18n")
    private void initViews() {
        recyclerView = (IEmptyRecyclerView) findViewById(R.id.rv_redspace_list);
        TextView const_title_original_price = findViewById(R.id.tv_title);
        ImageView iv_car_bg = findViewById(R.id.iv_bg);
        ImageView iv_title_tag = findViewById(R.id.iv_title);
        // Types 1 and 2 keep the layout's background image, while type 3 and any other value
        // switch to the student background. Types 2 and 3 also retitle the header to 福利明细.
        if (inviteType == 1) {
            iv_title_tag.setImageResource(R.mipmap.icon_invite_title_1);
        } else if (inviteType == 2) {
            iv_title_tag.setImageResource(R.mipmap.icon_invite_title_2);
            const_title_original_price.setText("福利明细");
        } else if (inviteType == 3) {
            iv_car_bg.setImageResource(R.mipmap.icon_invite_student_bg);
            iv_title_tag.setImageResource(R.mipmap.icon_invite_title_3);
            const_title_original_price.setText("福利明细");
        } else {
            iv_car_bg.setImageResource(R.mipmap.icon_invite_student_bg);
            iv_title_tag.setImageResource(R.mipmap.icon_invite_title_4);
        }

        bindRefreshListeners(this::onRefreshRequested, this::onLoadMoreRequested);

        findViewById(R.id.custom_title_bar_left_icon).setOnClickListener(this::onBackClick);

        adapter = new InviteHistoryListAdapter(this, inviteType);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * refreshLayout is assigned here, so this must run before any load; onCreate calls initViews
     * before onResume triggers the first load.
     */
    private void bindRefreshListeners(Runnable refreshRunnable, Runnable loadMoreRunnable) {
        refreshLayout = findViewById(R.id.refresh_layout_workcard);
        // A pull runs the refresh action and then scrolls to the top; load-more only runs its
        // action.
        refreshLayout.setOnRefreshListener((event) -> onRefreshTriggered(refreshRunnable, event));
        refreshLayout.setOnLoadMoreListener((event) -> {
            if (loadMoreRunnable != null) {
                loadMoreRunnable.run();
            }
        });
    }

    /**
     * Clears the in-flight marker first so the next load is allowed. A null result counts as
     * empty. Example: pageIndex 1 with 10 items replaces the list and moves to 2; a later page 2
     * with no items marks no more data and leaves pageIndex at 2.
     */
    private void onDataLoaded(ResultResponse<ArrayList<InviteUserHistoryBean>> resultResponse) throws Exception {
        requestSubscription = null;
        ArrayList<InviteUserHistoryBean> userHistoryBeans = resultResponse.getResult();
        boolean isListEmpty = userHistoryBeans == null || userHistoryBeans.isEmpty();
        if (pageIndex == 1) {
            if (isListEmpty) {
                showEmptyState();
                return;
            }
            replaceHistory(userHistoryBeans);
            pageIndex += 1;
        } else {
            if (isListEmpty) {
                finishLoadMore();
                return;
            }
            appendHistory(userHistoryBeans);
            pageIndex += 1;
        }

    }

    /**
     * A failure on page 1 shows the empty state; a later failure ends load-more as if no more data
     * remained. pageIndex is left unchanged, and the next pull resets it.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        if (pageIndex == 1) {
            showEmptyState();
        } else {
            finishLoadMore();
        }
        requestSubscription = null;
    }

    private void onRefreshRequested() {
        loadHistory(true);
    }

    private void onLoadMoreRequested() {
        loadHistory(false);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The scroll happens as soon as the request is started, not after it completes.
     */
    private void onRefreshTriggered(Runnable runnable, RefreshLayout event) {
        if (runnable != null) {
            runnable.run();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * A pull cancels any running load before resetting to page 1, so that load's result is never
     * handled as page 1.
     */
    public void loadHistory(boolean isPull) {
        if (isPull) {
            if (requestSubscription != null) {
                requestSubscription.dispose();
                requestSubscription = null;
            }
            pageIndex = 1;
        }
        // A load-more that arrives while a request is running returns here, and no second request
        // is sent.
        if (requestSubscription != null) {
            return;
        }
        UserInfoApi api = RetrofitHelper.create(UserInfoApi.class);
        api.s_to_sHistory(pageIndex);
        // 3 和 2 各有自己的接口，其余类型都走 t_to_sHistory
        requestSubscription = (inviteType == 3 ? api.s_to_sHistory(pageIndex)
                : inviteType == 2 ? api.s_to_tHistory(pageIndex) : api.t_to_sHistory(pageIndex))
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult).observeOn(AndroidSchedulers.mainThread())
                .subscribe((resultResponse) -> onDataLoaded(resultResponse), (throwable) -> onLoadError(throwable));
    }

    public void appendHistory(List<InviteUserHistoryBean> historyBeans) {
        // Ends the load-more indicator before adding the rows to the adapter.
        refreshLayout.finishLoadMore();
        adapter.addDataList(historyBeans);
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Resets no-more-data so load-more works again after an earlier empty page.
     */
    public void replaceHistory(List<InviteUserHistoryBean> historyBeans) {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        adapter.setDataList(historyBeans);
    }

    /**
     * Sets no-more-data so load-more stays off until a refresh with results replaces the list; the
     * adapter receives null as its data list.
     */
    public void showEmptyState() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        adapter.setDataList(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_history_layout);

        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setDarkModeForRom(this, false);

        this.inviteType = getIntent().getIntExtra("invite_history_type", 0);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning to the page
        // cancels any unfinished request and reloads from page 1.
        loadHistory(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the request's callbacks from reaching the views of a destroyed activity.
        if (requestSubscription != null) {
            requestSubscription.dispose();
            requestSubscription = null;
        }
    }
}

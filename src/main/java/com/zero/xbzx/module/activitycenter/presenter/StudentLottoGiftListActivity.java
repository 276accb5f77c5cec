/*
 * Lists the user's lottery prize records page by page in a pull-to-refresh list. requestRecords
 * fetches page pageIndex through Retrofit on an IO thread and delivers it on the main thread to
 * onRecordsLoaded or onLoadError. pageIndex moves on only after a non-empty page, and the single
 * disposable field marks a request in flight. Pull-to-refresh and each onResume reload page 1,
 * load-more asks for the next page, and onDestroy cancels any pending request.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.StudentStudyGroupApi;
import com.zero.xbzx.api.pay.model.LotteryRecord;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.activitycenter.adapter.StudentLottoGiftListAdapter;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 幸运大转盘中奖记录
 */
public class StudentLottoGiftListActivity extends BaseActivity {

    private IEmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private StudentLottoGiftListAdapter adapter;
    /**
     * The next page to request. At 1 the coming response replaces the list; at higher values it is
     * appended.
     */
    private int pageIndex = 1;

    /**
     * Non-null only while a request is running. Both result handlers clear it, which lets the next
     * request start.
     */
    private Disposable disposable;

    @SuppressLint("SetTextI18n")
    private void initViews() {
        recyclerView = (IEmptyRecyclerView) findViewById(R.id.recycler_view);
        TextView tvTitle = (TextView) findViewById(R.id.top_title);
        ImageView btnBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle.setText("我的奖品");
        btnBack.setOnClickListener(v -> {
            onBackClick(v);
        });
        // Refresh reloads page 1 and scrolls to the top; load-more requests the next page.
        setupRefresh(() -> loadFirstPage(), () -> {
            loadNextPage();
        });
        adapter = new StudentLottoGiftListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh(Runnable newRequest, Runnable more) {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(newRequest, refreshLayout);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (more != null) {
                more.run();
            }
        });
    }

    /**
     * A null result counts as empty. Page 1 either replaces the list or shows the empty state, and
     * later pages either append or end paging. If page 1 returns 10 records, pageIndex becomes 2.
     * If page 2 then comes back empty, load-more closes with no more data and pageIndex stays 2.
     */
    private void onRecordsLoaded(ResultResponse<? extends List<LotteryRecord>> resultResponse) throws Exception {
        disposable = null;
        boolean isEmpty = null == resultResponse.getResult() || resultResponse.getResult().isEmpty();
        if (pageIndex == 1) {
            if (isEmpty) {
                showEmptyState();
            } else {
                showRecords(resultResponse.getResult());
                pageIndex++;
            }
        } else {
            if (isEmpty) {
                finishLoadMore();
            } else {
                appendRecords(resultResponse.getResult());
                pageIndex++;
            }
        }
    }

    /**
     * A failed first page shows the empty state. A failed later page ends paging, and load-more
     * stays off until a refresh returns records.
     */
    private void onLoadError(Throwable t) throws Exception {
        if (pageIndex == 1) {
            showEmptyState();
        } else {
            finishLoadMore();
        }
        disposable = null;
    }

    private void onBackClick(View v) {
        finish();
    }

    private void loadFirstPage() {
        requestRecords(true);
    }

    private void loadNextPage() {
        requestRecords(false);
    }

    private void onRefresh(Runnable newRequest, RefreshLayout refreshLayout) {
        if (newRequest != null) {
            newRequest.run();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * While a request is in flight, a load-more call sends nothing; a refresh cancels it, resets
     * pageIndex to 1 and requests page 1 again.
     */
    public void requestRecords(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
                // Dropping the running request also stops any load-more indicator it left
                // spinning.
                refreshLayout.finishLoadMore();
            }
        }
        if (disposable == null) {
            disposable =
                    RetrofitHelper.create(StudentStudyGroupApi.class)
                            .lotteryRecordsList(pageIndex)
                            .subscribeOn(Schedulers.io())
                            .flatMap(ResultUtils::processorResult)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onRecordsLoaded, this::onLoadError);
        }
    }

    public void appendRecords(List<LotteryRecord> records) {
        refreshLayout.finishLoadMore();
        adapter.addDataList(records);
    }

    /**
     * Ends load-more and marks the list as having no more data, which keeps further load-more
     * calls from firing.
     */
    public void finishLoadMore() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void showRecords(List<LotteryRecord> records) {
        refreshLayout.finishRefresh();
        // Turns load-more back on in case an earlier empty page or error had switched it off.
        refreshLayout.setNoMoreData(false);
        adapter.setDataList(records);
    }

    public void showEmptyState() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        // The adapter receives null here to clear the list.
        adapter.setDataList(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_lotto_gift_list);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start, so the initial load comes from here rather than from
        // onCreate. Each return to the screen reloads from page 1.
        requestRecords(true);
    }
}

/*
 * View delegate for a list of LotteryRecord entries with a search input and pull-to-refresh.
 * initView does nothing when activity is null. Otherwise it sets the title from the activity's
 * titleText or a default, builds the list with grey dividers, and wires refresh and load-more to
 * the caller's runnables. Results come back through showRecords and failures through
 * showErrorState, each told whether it answers a refresh or a load-more so it ends the right
 * animation.
 */
package com.zero.xbzx.module.money.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.LotteryRecord;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.money.adapter.VoucherExchangeRecordAdapter;
import com.zero.xbzx.module.money.presenter.VoucherExchangeRecordActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import kotlin.Unit;

import java.util.List;

public class VoucherExchangeRecordViewDelegate extends ActivityPresenter<VoucherExchangeRecordActivity> {

    private SmartRefreshLayout refreshLayout;
    private EditText searchInput;
    private VoucherExchangeRecordAdapter adapter;
    private IEmptyRecyclerView recyclerView;

    private Unit retryOnNetwork(Runnable onRetry) {
        if (!ClickUtils.isFastClick()) {
            showLoading();
            onRetry.run();
        }
        return null;
    }

    public String getInputText() {
        // Trimmed, so surrounding spaces in an entered code are dropped.
        return searchInput.getText().toString().trim();
    }

    public void initView(Runnable onRefresh, Runnable onLoadMore) {
        if (activity == null) {
            return;
        }
        TextView title = (TextView) findView(R.id.tv_title);
        if (TextUtils.isEmpty(((VoucherExchangeRecordActivity) activity).titleText)) {
            title.setText("卡券兑换");
        } else {
            title.setText(((VoucherExchangeRecordActivity) activity).titleText);
        }

        searchInput = (EditText) findView(R.id.et_input_exchange_code);
        recyclerView = (IEmptyRecyclerView) findView(R.id.rv_bill_record_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_grey_line);
        // The divider keeps its default drawable when the resource resolves to null.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new VoucherExchangeRecordAdapter(getContext());
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(event -> {
            if (onRefresh != null) {
                onRefresh.run();
            }
        });
        refreshLayout.setOnLoadMoreListener(event -> {
            if (onLoadMore != null) {
                onLoadMore.run();
            }
        });
        recyclerView.setReloadClickListener(() -> retryOnNetwork(onRefresh));
    }

    /**
     * A failed refresh shows the error state for the code and empties the list; a failed load-more
     * only stops the animation, keeping the loaded rows.
     */
    public void showErrorState(boolean refresh, ResultCode code) {
        if (refresh) {
            // The 0 argument finishes without delay.
            refreshLayout.finishRefresh(0);
            recyclerView.setStateCode(code.code());
            adapter.setDataList(null);
        } else {
            refreshLayout.finishLoadMore(0);
        }
    }

    public void showRecords(List<LotteryRecord> records, boolean refresh) {
        // Clears any earlier error state before showing data.
        recyclerView.resetStateCode();
        if (refresh) {
            refreshLayout.finishRefresh(0);
            adapter.setDataList(records);
            // An empty or null first page marks that there is no more data, so load-more stops.
            refreshLayout.setNoMoreData(records == null || records.isEmpty());
        } else {
            refreshLayout.finishLoadMore(0);
            // Example: a load-more returning 0 records appends nothing and ends paging, while 5
            // records are appended and paging stays open.
            if (records != null && !records.isEmpty()) {
                adapter.addDataList(records);
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_balance_bill_exchange;
    }
}

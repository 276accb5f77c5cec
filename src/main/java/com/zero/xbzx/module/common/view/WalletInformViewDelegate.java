/*
 * Callers pick a tab by calling setWalletRefreshListener or setRefundRefreshListener. Each shows
 * one list, hides the other and points the shared refresh layout at that tab's loaders, so list
 * visibility is the only record of the current tab. Each loaded page goes into its adapter through
 * showWalletRecords or showRefundRecords. finishPage then settles the spinner, the no-more flag
 * and the empty view, but only for the visible list.
 */
package com.zero.xbzx.module.common.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.greendao.gen.AoStudentAppealDao;
import com.zero.xbzx.greendao.gen.PayOrderDao;
import com.zero.xbzx.module.messagecenter.adapter.PursetlistAdapter;
import com.zero.xbzx.module.refund.adapter.RefundResultlistAdapter;

import java.util.List;

/**
 * Wallet notices in two tabs: account changes and refund results, each a refreshable list. The
 * tab shown decides which list the refresh layout pages. Looking at a tab marks its stored
 * notices read.
 */
public class WalletInformViewDelegate extends BaseLayoutPresenter {

    /**
     * The tab labels and indicators are only looked up here; styling them and wiring their clicks
     * is left to whoever holds this delegate.
     */
    public TextView walletTabText;
    public TextView refundTabText;
    public View walletIndicator;
    public View refundIndicator;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView walletList;
    private RecyclerView refundList;
    private View emptyView;
    private PursetlistAdapter walletAdapter;
    private RefundResultlistAdapter refundAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_inform;
    }

    @Override
    public View createView(android.view.LayoutInflater inflater) {
        // super.createView inflates the layout, so it must run before any of the findView lookups
        // below.
        View root = super.createView(inflater);
        ((TextView) findView(R.id.tv_title)).setText("钱包通知");
        walletTabText = findView(R.id.tv_wallet_tab);
        refundTabText = findView(R.id.tv_refund_tab);
        walletIndicator = findView(R.id.wallet_indicator);
        refundIndicator = findView(R.id.refund_indicator);
        refreshLayout = findView(R.id.layout_refresh);
        emptyView = findView(R.id.layout_empty);
        walletList = findView(R.id.rv_wallet_list);
        refundList = findView(R.id.rv_refund_list);
        walletList.setLayoutManager(new LinearLayoutManager(getContext()));
        refundList.setLayoutManager(new LinearLayoutManager(getContext()));
        walletAdapter = new PursetlistAdapter() {
        };
        refundAdapter = new RefundResultlistAdapter() {
        };
        walletList.setAdapter(walletAdapter);
        refundList.setAdapter(refundAdapter);
        return root;
    }

    /**
     * This must be called after createView, since refundAdapter is null until then.
     */
    public void setItemClickCallbackRefund(RefundResultlistAdapter.GroupItemClickListener callback) {
        refundAdapter.setOnGroupItemClickListener(callback);
    }

    public void setWalletRefreshListener(Runnable refresh, Runnable loadMore) {
        // Switching tabs is only this visibility swap; finishPage reads it back to tell which list
        // owns the refresh layout.
        walletList.setVisibility(View.VISIBLE);
        refundList.setVisibility(View.GONE);
        bindRefresh(refresh, loadMore);
    }

    public void setRefundRefreshListener(Runnable refresh, Runnable loadMore) {
        walletList.setVisibility(View.GONE);
        refundList.setVisibility(View.VISIBLE);
        bindRefresh(refresh, loadMore);
    }

    private void bindRefresh(Runnable refresh, Runnable loadMore) {
        // This clears a no-more state left by the other tab so the newly shown list can page
        // again, and the new listeners replace the other tab's.
        refreshLayout.setNoMoreData(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> refresh.run());
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> loadMore.run());
    }

    public void showWalletRecords(List<PayOrder> records, boolean refresh) {
        // With refresh true the first page replaces everything shown; with false a later page is
        // appended.
        if (refresh) {
            walletAdapter.setDataList(records);
        } else {
            walletAdapter.addDataList(records);
        }
        finishPage(walletList, walletAdapter, records, refresh);
    }

    public void showRefundRecords(List<AoStudentAppeal> records, boolean refresh) {
        if (refresh) {
            refundAdapter.setDataList(records);
        } else {
            refundAdapter.addDataList(records);
        }
        finishPage(refundList, refundAdapter, records, refresh);
    }

    /**
     * The refresh layout and the empty view belong to the tab shown, so a page that arrives for
     * the hidden tab leaves them alone.
     */
    private void finishPage(RecyclerView list, RecyclerView.Adapter<?> adapter, List<?> records, boolean refresh) {
        if (list.getVisibility() != View.VISIBLE) {
            return;
        }
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // Only an empty or null page stops paging: a short but non-empty page still lets the user
        // pull for more, and the next empty reply ends it.
        refreshLayout.setNoMoreData(records == null || records.isEmpty());
        // Emptiness is judged on the whole adapter, not the page. A refresh with 0 records shows
        // the empty view, while an empty load-more after 10 rows sets no-more but keeps the 10
        // rows.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * This stops both spinners whatever tab is shown and needs no records, unlike finishPage; the
     * no-more flag and the empty view are left as they are.
     */
    public void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * The refund results shown now, to find the one a tap refers to.
     */
    public List<AoStudentAppeal> getRefundRecords() {
        return refundAdapter.getDataList();
    }

    /**
     * Account notices stored as new count as read.
     */
    public void updateWalletTab() {
        PayOrderDao dao = DatabaseManager.getInstance().getDaoSession().getPayOrderDao();
        // This fetches every stored PayOrder still flagged new, not just the rows on screen; with
        // none found, the loop and the write have no rows to handle.
        List<PayOrder> unread = dao.queryBuilder().where(PayOrderDao.Properties.IsNewMessage.eq(true)).list();
        for (PayOrder order : unread) {
            order.setIsNewMessage(false);
        }
        // updateInTx writes all changed rows in one transaction rather than one write per row.
        dao.updateInTx(unread);
    }

    /**
     * Refund notices stored as new count as read.
     */
    public void updateRefundTab() {
        AoStudentAppealDao dao = DatabaseManager.getInstance().getDaoSession().getAoStudentAppealDao();
        // This works the same as updateWalletTab, for the AoStudentAppeal rows.
        List<AoStudentAppeal> unread = dao.queryBuilder().where(AoStudentAppealDao.Properties.IsNewMessage.eq(true)).list();
        for (AoStudentAppeal appeal : unread) {
            appeal.setIsNewMessage(false);
        }
        dao.updateInTx(unread);
    }
}

/*
 * Drives a pull-to-refresh list of gift card records. setup binds the views, makes a tapped record
 * open the share screen, wires refresh and load-more to the caller's callbacks, and then starts a
 * refresh right away so the first page loads without a pull. Loaded pages arrive through
 * setRecords and failures through showLoadError, while addRecord puts a single new record at the
 * top.
 */
package com.zero.xbzx.module.money.view

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.pay.model.GiftCardRecord
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.money.adapter.GiftCardRecordAdapter
import com.zero.xbzx.module.money.presenter.MyHelpStudyCardListFragment
import com.zero.xbzx.module.vipuser.presenter.StudentGiftCardShareActivity
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.IEmptyRecyclerView

class HelpStudyCardListPresenter : FragmentPresenter<MyHelpStudyCardListFragment>() {

    private lateinit var recyclerView: IEmptyRecyclerView;
    private lateinit var refreshLayout: SmartRefreshLayout;

    private lateinit var adapter: GiftCardRecordAdapter;

    override fun getLayoutId(): Int {
        return R.layout.fragment_refresh_layout;
    }

    fun setup(context: Context, onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(LinearLayoutManager(context));
        refreshLayout = findView(R.id.refreshLayout);
        adapter = GiftCardRecordAdapter(context);
        // The tapped record is passed under the key gift_card_info to the share activity, which is
        // launched from the owning fragment.
        adapter.itemClickListener = { giftCardRecord, _ ->
            val extras = arrayOf(
                    "gift_card_info" to giftCardRecord)
            val intent = Intent(fragment.context, StudentGiftCardShareActivity::class.java)
            putExtrasToIntent(intent, extras)
            fragment.startActivity(intent)
        };
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener { event -> refreshCallback(onRefresh, event); }
        refreshLayout.setOnLoadMoreListener { event -> loadMoreCallback(onLoadMore, event); }
        // This runs after the listeners are set, so the automatic refresh reaches onRefresh.
        refreshLayout.autoRefresh();
    }

    /**
     * Advances after every successful page, including refreshes, and is never reset in this class.
     */
    var pageIndex = 1;

    private fun refreshCallback(callback: (() -> Unit)?, event: RefreshLayout) {
        if (callback != null) {
            callback();
        }
    }

    private fun loadMoreCallback(callback: (() -> Unit)?, event: RefreshLayout) {
        if (callback != null) {
            callback();
        }
    }

    fun addRecord(giftCardRecord: GiftCardRecord) {
        // Index 0 places the new record first in the list.
        adapter.addData(giftCardRecord, 0);
    }

    /**
     * A failed refresh clears the rows and shows the error code on the empty view. A failed
     * load-more keeps the rows and only ends the footer animation.
     */
    fun showLoadError(refresh: Boolean, code: ResultCode) {
        if (refresh) {
            refreshLayout.finishRefresh();
            adapter.setDataList(null);
            recyclerView.setStateCode(code!!.code());
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    fun setRecords(giftRecords: List<GiftCardRecord>, refresh: Boolean) {
        recyclerView.resetStateCode();
        if (refresh) {
            refreshLayout.finishRefresh();
            adapter.setDataList(giftRecords);
        } else {
            refreshLayout.finishLoadMore();
            adapter.addDataList(giftRecords);
        }
        // An empty page turns load-more off entirely, and only a later non-empty page turns it
        // back on.
        refreshLayout.setEnableLoadMore(giftRecords.isNotEmpty());
        pageIndex++;
    }

}

/*
 * Drives a pull-to-refresh list that shows either teacher card records or vouchers, chosen once by
 * the listType passed to setup. setup must run first: it binds the views, creates only the adapter
 * for that type, and routes refresh, load-more and reload clicks to callbacks the caller supplies.
 * Results come back through setCardList or appendVouchers and failures through showLoadError, and
 * each of these ends the matching refresh or load-more animation. Clicking a card goes through
 * requestCameraPermission, which opens the picture picker once the camera and storage permissions
 * are held.
 */
package com.zero.xbzx.module.money.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.money.model.TeacherCardRecord
import com.zero.xbzx.api.pay.model.VoucherInfo
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.module.money.adapter.StudentCardBagListAdapter
import com.zero.xbzx.module.money.adapter.VoucherAdapter
import com.zero.xbzx.module.money.presenter.MyCardListFragment
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.widget.IEmptyRecyclerView

class CardListPresenter : FragmentPresenter<MyCardListFragment>() {
    private lateinit var recyclerView: IEmptyRecyclerView;
    private lateinit var refreshLayout: SmartRefreshLayout;

    /**
     * Created only when listType is 1, so card methods such as setCardList and removeTeacherCard
     * throw on a voucher list, because this property stays uninitialized.
     */
    private lateinit var adapter: StudentCardBagListAdapter;
    /**
     * Created only when listType is anything other than 1.
     */
    lateinit var voucherAdapter: VoucherAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_refresh_layout;
    }

    /**
     * Either callback may be null; in that case the matching gesture or reload click invokes
     * nothing.
     */
    fun setup(listType: Int, context: Context, onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        this.listType = listType

        recyclerView = findView(R.id.recyclerView);

        recyclerView.setLayoutManager(LinearLayoutManager(context));

        refreshLayout = findView(R.id.refreshLayout);

        if ( listType == 1){
            adapter = StudentCardBagListAdapter(context);
            recyclerView.setAdapter(adapter);
            // The item and position are ignored, so any card click leads to the permission check.
            adapter.itemClickListener = { giftCardBag, position -> requestCameraPermission()   };

        } else {
            voucherAdapter = VoucherAdapter( getContext());
            recyclerView.setAdapter( voucherAdapter );
            recyclerView.setEmptyText( "你还没有兑换记录哦~" );
        }

        refreshLayout.setOnRefreshListener { event -> refreshCallback(onRefresh, event); }

        refreshLayout.setOnLoadMoreListener { event -> loadMoreCallback(onLoadMore, event); }

        // Clicks that ClickUtils reports as fast repeats are dropped, and the loading indicator is
        // shown before the caller fetches again.
        recyclerView.setReloadClickListener {
            if (!ClickUtils.isFastClick()) {
                if (onRefresh != null) {
                    showLoading();
                    onRefresh();
                }
            }
        };
    }

    private var listType = 1

    /**
     * The next page to request. It advances after every successful page, whether a refresh or a
     * load-more, and is never reset in this class.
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



    /**
     * A failed refresh empties the list and shows the error code on the empty view. A failed
     * load-more only stops the footer and keeps the rows already loaded.
     */
    fun showLoadError(refresh: Boolean, code: ResultCode) {
        if (refresh) {
            refreshLayout.finishRefresh();
            if( listType == 1){
                adapter.setDataList(null);
            } else  {
                voucherAdapter.setDataList(null)
            }
            recyclerView.setStateCode(code!!.code());
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    fun setCardList(giftRecords: kotlin.collections.List<TeacherCardRecord>, refresh: Boolean) {
        recyclerView.resetStateCode();
        if (refresh) {
            refreshLayout.finishRefresh();
            adapter.setDataList(giftRecords);

        } else {
            refreshLayout.finishLoadMore();
            adapter.addDataList(giftRecords);
        }
        // An empty page marks the end of the data, and a later page with rows clears that mark.
        // For example, pages of 10, 10 and 0 rows leave pageIndex at 4 with no more data.
        refreshLayout.setNoMoreData(giftRecords.isEmpty());
        pageIndex++;
    }


    fun appendVouchers(giftRecords: kotlin.collections.List<VoucherInfo>, refresh: Boolean) {
        recyclerView.resetStateCode();
        if ( refresh) {
            refreshLayout.finishRefresh();
            voucherAdapter.setDataList(giftRecords);

        } else {
            refreshLayout.finishLoadMore()
            voucherAdapter.addDataList( giftRecords )
        }
        refreshLayout.setNoMoreData(giftRecords.isEmpty());
        pageIndex++;
    }

    fun removeTeacherCard(teacherCardId : String ) {
        if ( TextUtils.isEmpty(teacherCardId ) ) return;
        if ( adapter.itemCount <= 0 ) return;
        var index = -1;
        // Does a linear search for the first record with this id, casting every item to
        // TeacherCardRecord.
        for( (i , teacher) in adapter.dataList.withIndex() ) {
            if ( TextUtils.equals((teacher as TeacherCardRecord).id ,teacherCardId ) ) {
                index = i;
                break;
            }
        }
        // no card with this id in the list
        if ( index < 0 ) return;
        adapter.dataList.removeAt( index  )
        // Notifying only the removed position lets the RecyclerView animate just that row.
        adapter.notifyItemRemoved( index )

    }

    fun refreshVoucherItem(position: Int ) {
        voucherAdapter.removeItem( position );
    }


    /**
     * All three permissions, camera plus read and write storage, must already be held for the
     * picker to open directly.
     */
    fun requestCameraPermission() {
        if (PermissionHelper.hasPermissions(AppContext.getInstance().context, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val intent = Intent(AppContext.getInstance().context, SelectPicActivity::class.java)
            intent.putExtra("enterType", 0)
            // The activity is started from the application context rather than an activity, and
            // Android allows that only with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.getInstance().context.startActivity(intent)
        } else {
            // The top activity must be a BaseActivity, otherwise this cast throws. That activity
            // asks for the permissions and reports the outcome to the listener below.
            val topActivity = ActivityStack.getInstance().topActivity as BaseActivity<*, *>
            topActivity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？",
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : PermissionListener {
                        override fun onGetPermission() {
                            val intent = Intent(AppContext.getInstance().context, SelectPicActivity::class.java)
                            intent.putExtra("enterType", 0)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            AppContext.getInstance().context.startActivity(intent)
                        }

                        // On denial only a toast is shown, and the picker stays closed.
                        override fun onPermissionDenied() {
                            Toast.makeText(AppContext.getInstance().context, "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show()
                        }
                    })
        }
    }

}

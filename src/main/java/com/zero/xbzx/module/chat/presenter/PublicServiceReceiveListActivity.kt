/*
 * Shows the paged list of people received by one public service, identified by the "id" extra (an
 * empty string if missing). Refresh resets the delegate's pageIndex to 1 before loading, while
 * load-more requests the delegate's current pageIndex. The first load comes from autoRefresh,
 * which triggers the refresh callback.
 */
package com.zero.xbzx.module.chat.presenter

import android.os.Bundle
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.chat.view.PublicServiceReceiveListView
import com.zero.xbzx.module.publicservice.PublicServiceListPresenter
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout

class PublicServiceReceiveListActivity : AppBaseActivity<PublicServiceReceiveListView,PublicServiceListPresenter>() {

    var publicServiceId = ""
        private set

    override fun getDataBinder(): PublicServiceListPresenter {
        return PublicServiceListPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        publicServiceId = intent.getStringExtra("id") ?: ""


        // The first lambda handles pull-to-refresh and the second handles load-more; both use
        // publicServiceId.
        mViewDelegate.setupListeners({
            mViewDelegate.pageIndex = 1
            mBinder.loadList(publicServiceId, mViewDelegate.pageIndex)
        },{
            mBinder.loadList(publicServiceId, mViewDelegate.pageIndex)
        })

        // Must follow setupListeners, because the initial data arrives only through the refresh
        // callback that autoRefresh triggers.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        findViewById<TitleBarLayout>(R.id.titleView).getLeftIconView().setOnClickListener {
            finish()
        }
    }

    override fun  getViewDelegateClass(): Class<PublicServiceReceiveListView> {
        return PublicServiceReceiveListView::class.java
    }

}

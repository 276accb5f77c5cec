/*
 * Hosts the homework tab view: a back button, and a photo button that opens the camera picker. It
 * also listens on the event bus for homework uploads and refreshes the current page when one
 * arrives. The view delegate is initialised before the upload listener is registered in onCreate,
 * and the listener is unregistered in onDestroy. The photo path passes two gates in order: network
 * availability first, then login.
 */
package com.zero.xbzx.module.home.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.databind.DataBinder
import com.zero.xbzx.common.utils.NetworkUtils
import com.zero.xbzx.module.home.view.HomeWorkTabView
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.student.R

@SuppressLint("Registered")
class HomeWorkListActivity :
    BaseActivity<HomeWorkTabView, DataBinder<*, *>>() {
    /**
     * Every event delivered under "event_home_work_upload" refreshes the current page, whatever
     * its params; the event itself is never read.
     */
    private val eventListener: EventHandler = object : EventHandler() {
        override fun onEvent(event: Event?) {
            mViewDelegate.refreshCurrentPage()
        }

        override fun getTag(): String {
            return "event_home_work_upload"
        }
    }

    override fun bindEventListener() {
        // A single listener serves both the back and photo views, and onClick routes by view id.
        mViewDelegate.setOnClickListeners({ view ->
            onClick(
                view
            )
        }, R.id.ivBack, R.id.tvHomeWorkPhoto)
    }

    private fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            // The photo action runs only when the network is available. refreshList then opens the
            // camera picker rather than reloading anything.
            R.id.tvHomeWorkPhoto -> NetworkUtils.runIfNetworkAvailable { refreshList() }
        }
    }

    private fun refreshList() {
        // The picker opens only when the login check passes; otherwise nothing is opened here.
        if (UserPrefs.checkLoginOrRedirect()) {
            mViewDelegate.openCameraPicker()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are set up before the listener is registered, so an upload event cannot call
        // refreshCurrentPage on an uninitialised delegate.
        mViewDelegate.initViews(this)
        EventBus.getDefault().register(eventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(eventListener)
    }

    override fun getViewDelegateClass(): Class<HomeWorkTabView> {
        return HomeWorkTabView::class.java
    }
}

/*
 * Shows a paged list of gift-card records, with the binder loading them and the view delegate
 * drawing them. loadData registers two event-bus handlers and passes refresh and load-more
 * callbacks to setup. loadData itself makes no direct load call, so pages arrive only through
 * those callbacks and through events. An exchange event reloads from page 1. A purchase event adds
 * the new record to the shown list without reloading. onDestroy unregisters both handlers.
 */
package com.zero.xbzx.module.money.presenter

import android.content.Intent
import android.view.View
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.pay.model.GiftCardRecord
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.activitycenter.presenter.StudentModifyJobRuleActivity
import com.zero.xbzx.module.money.binder.GiftRecordPresenter
import com.zero.xbzx.module.money.view.HelpStudyCardListPresenter

class MyHelpStudyCardListFragment : AppBaseFragment<HelpStudyCardListPresenter, GiftRecordPresenter>() {

    private val exchangeSuccessListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            // Any event with at least one parameter resets to page 1 and reloads, so records
            // changed by an exchange show up. The parameters are not read.
            if (event != null && event.params.isNotEmpty()) {
                viewDelegate.pageIndex = 1
                binder.loadGiftRecords(viewDelegate.pageIndex)
            }
        }

        override fun getTag(): String {
            return "exchange_success"
        }
    }

    private val buyCardSuccessListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            if (event != null && event.params.isNotEmpty()) {
                val obj = event.params[0]
                // Only a GiftCardRecord first parameter is added. Any other value is ignored.
                if (obj is GiftCardRecord) {
                    viewDelegate.addRecord(obj)
                }
            }
        }

        override fun getTag(): String {
            return "buy_card_success"
        }
    }

    override fun onViewReady() {
        viewDelegate.setOnClickListeners(View.OnClickListener {
            onViewClick(it)
        }, R.id.layout_action_modify_job_rule)
    }

    override fun getPresenterClass(): Class<HelpStudyCardListPresenter> {
        return HelpStudyCardListPresenter::class.java
    }

    override fun createBinder(): GiftRecordPresenter {
        return GiftRecordPresenter()
    }

    override fun loadData() {
        EventBus.getDefault().register(exchangeSuccessListener)
        EventBus.getDefault().register(buyCardSuccessListener)
        // Refresh resets pageIndex to 1 before loading. Load-more loads whatever pageIndex the
        // delegate currently holds.
        viewDelegate.setup(AppContext.getInstance().context, {
            viewDelegate.pageIndex = 1
            binder.loadGiftRecords(viewDelegate.pageIndex)
        }, {
            binder.loadGiftRecords(viewDelegate.pageIndex)
        })
    }

    private fun onViewClick(view: View) {
        val id = view.id
        when (id) {
            // Starts the job-rule screen using the host activity's application context. If the
            // fragment has no activity, the tap does nothing.
            R.id.layout_action_modify_job_rule -> {

                activity?.let {
                    val intent = Intent(it.applicationContext, StudentModifyJobRuleActivity::class.java)
                    it.startActivity(intent)
                }
            }

        }
    }

    /**
     * Removes the two handlers added in loadData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(exchangeSuccessListener)
        EventBus.getDefault().unregister(buyCardSuccessListener)
    }

}

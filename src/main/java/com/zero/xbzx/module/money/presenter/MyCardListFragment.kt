/*
 * Shows one list of vouchers, picked by the integer type in the fragment arguments, with the view
 * delegate drawing it and the binder loading and deleting entries. loadData registers two
 * event-bus handlers, passes refresh and load-more callbacks to the view, and starts the first
 * page load. onDestroy unregisters the same two handlers. While registered, the handlers keep the
 * list current: a student-question event reloads a type 2 list, and a teacher-card event removes
 * one card from a type 1 list.
 */
package com.zero.xbzx.module.money.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.pay.model.VoucherInfo
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.activitycenter.presenter.StudentModifyJobRuleActivity
import com.zero.xbzx.module.money.adapter.VoucherAdapter
import com.zero.xbzx.module.money.binder.VoucherListPresenter
import com.zero.xbzx.module.money.view.CardListPresenter

class MyCardListFragment : AppBaseFragment<CardListPresenter, VoucherListPresenter>(), VoucherAdapter.OnVoucherActionListener {

    /**
     * List kind, overwritten from the "id" argument and left at 1 when that key or the whole
     * bundle is absent. The handlers, loadData and the adapter hookup each branch on 1 versus 2.
     */
    private var type = 1

    private val studentQuestionListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            // Any event with at least one parameter reloads page 1, but only when this fragment
            // shows type 2. The parameter itself is never read.
            if (event != null && event.params.isNotEmpty()) {
                if (type == 2) {
                    binder.loadVouchers(1, 2)
                }
            }
        }

        override fun getTag(): String {
            return "student_question_success"
        }

    }

    private val teacherCardListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            if (event != null && event.params.isNotEmpty()) {
                val obj = event.params[0]
                // Only a String first parameter is used, as the key of the card to drop from a
                // type 1 list. The list changes locally and no reload is made.
                if (obj is String) {
                    if (type == 1) {
                        viewDelegate.removeTeacherCard(obj)
                    }
                }
            }
        }

        override fun getTag(): String {
            return "user_teacher_card"
        }
    }

    override fun createBinder(): VoucherListPresenter {
        return VoucherListPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            type = it.getInt("id", 1)
        }
    }

    override fun onViewReady() {
        viewDelegate.setOnClickListeners(View.OnClickListener {
            onViewClick(it)
        }, R.id.layout_action_modify_job_rule)
    }

    override fun getPresenterClass(): Class<CardListPresenter> {
        return CardListPresenter::class.java
    }

    /**
     * The type parameter shadows the field and is whatever the adapter passes back. A null info
     * does nothing.
     */
    override fun onAction(info: VoucherInfo?, type: Int) {
        info?.let {
            binder.deleteVoucher(it.id, type)
        }
    }

    override fun loadData() {
        EventBus.getDefault().register(studentQuestionListener)
        EventBus.getDefault().register(teacherCardListener)
        // The first lambda is pull-to-refresh and resets pageIndex to 1 before loading. The second
        // is load-more and loads whatever pageIndex the delegate currently holds, without changing
        // it here.
        viewDelegate.setup(type, AppContext.getInstance().context, {
            viewDelegate.pageIndex = 1
            binder.loadVouchers(viewDelegate.pageIndex, type)
        }, {

            binder.loadVouchers(viewDelegate.pageIndex, type)
        })
        viewDelegate.showLoading()
        binder.loadVouchers(viewDelegate.pageIndex, type)
        // Only type 2 lists get this fragment as the adapter listener, so onAction is reached only
        // from those lists.
        if (type == 2) {
            viewDelegate.voucherAdapter.setListener(this)
        }
    }

    private fun onViewClick(view: View) {
        val id = view.id
        when (id) {
            R.id.layout_action_modify_job_rule -> {

                activity?.let {
                    val intent = Intent(it.applicationContext, StudentModifyJobRuleActivity::class.java)
                    it.startActivity(intent)
                }
            }

        }
    }

    /**
     * Unregisters the handlers added in loadData, so the bus stops calling into this fragment
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(teacherCardListener)
        EventBus.getDefault().unregister(studentQuestionListener)
    }
}

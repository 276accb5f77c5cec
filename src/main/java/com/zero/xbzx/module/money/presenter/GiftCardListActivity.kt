/*
 * Shows the gift-card exchange screen and the dialogs around redeeming a code. Clicks on the back
 * and exchange views are routed through onClick. The exchange view opens an input dialog whose
 * button is only enabled for codes of at least six characters, and its submit hands the code to
 * the binder's exchange. showResult is the public way in for showing the outcome dialog, which
 * picks a hint text and the events to post from the numeric type it gets.
 */
package com.zero.xbzx.module.money.presenter

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.stats.StatEventReporter
import com.zero.xbzx.format.DialogUtils
import com.zero.xbzx.format.SpanUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.money.binder.GiftCardExchangePresenter
import com.zero.xbzx.module.money.view.GiftCardTabFragment
import com.zero.xbzx.student.R
import com.zero.xbzx.util.addTextWatcher

class GiftCardListActivity : AppBaseActivity<GiftCardTabFragment, GiftCardExchangePresenter>() {

    /**
     * Text-change callback that keeps the exchange button enabled only while the entered code is
     * non-blank and at least six characters long.
     */
    private class AmountWatcher(private val exchangeTv: View): (CharSequence?, Int, Int, Int) -> Unit {
        override fun invoke(p1: CharSequence?, start: Int, before: Int, count: Int) {
            // For example, "12345" disables the button and "123456" enables it. Six spaces fail
            // the isNotBlank check and also disable it.
            exchangeTv.isEnabled = p1?.isNotBlank() == true && p1.length >= 6
        }
    }

    override fun getDataBinder(): GiftCardExchangePresenter {
        return GiftCardExchangePresenter()
    }

    override fun bindEventListener() {
        // Both ids share one listener, and onClick tells them apart by view id.
        mViewDelegate.setOnClickListeners({
            onClick(it)
        }, R.id.giftCardBackIv, R.id.giftCardExchangeTv)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only after the base onCreate, so the delegate view is built before initView is
        // called on it.
        mViewDelegate.initView(this)
    }

    private fun onClick(view: View) {
        when(view.id) {
            R.id.giftCardBackIv -> {
                finish()
            }
            // Opens the input dialog, then reports stat event 50.
            R.id.giftCardExchangeTv -> {
                showExchangeDialog()
                StatEventReporter.reportEvent(50)
            }
        }
    }

    /**
     * Builds a new input dialog on each call, so no dialog state carries over between openings.
     */
    private fun showExchangeDialog() {
        val exchangeView = layoutInflater.inflate(R.layout.exchange_activity,null,false)
        val exchangeDialog = DialogUtils.createDialog(this,exchangeView,false)
        val closeIv = exchangeView.findViewById<View>(R.id.closeIv)
        closeIv.setOnClickListener {
            exchangeDialog.dismiss()
        }
        val exchangeTv = exchangeView.findViewById<View>(R.id.exchangeTv)
        val codeEt = exchangeView.findViewById<EditText>(R.id.codeEt)
        exchangeTv.setOnClickListener {
            // The dialog is dismissed before the request starts. The code is read from the field
            // at click time, so the binder receives whatever is typed when the button is pressed.
            exchangeDialog.dismiss()
            mBinder.exchange(codeEt.text.toString())
        }
        // The watcher only reacts to later text changes, so the button keeps its layout-defined
        // state until the user types.
        codeEt.addTextWatcher(AmountWatcher(exchangeTv))
        exchangeDialog.show()
    }

    /**
     * The shapenumber argument is shown in exchangeXDTv, not in the title view, whose text is
     * fixed here.
     */
    private fun showExchangeResult(type:Int,shapenumber:String) {
        val exchangeView = layoutInflater.inflate(R.layout.exchange_dialog_layout,null,false)
        val exchangeDialog = DialogUtils.createDialog(this,exchangeView,false)
        val titleTv = exchangeView.findViewById<TextView>(R.id.titleTv)
        titleTv.text = "兑换成功"
        val closeIv = exchangeView.findViewById<View>(R.id.closeIv)
        closeIv.setOnClickListener {
            exchangeDialog.dismiss()
        }
        // R.id.okTv is looked up twice, here and as okTv below, so both names refer to the same
        // view.
        val exchangeTv = exchangeView.findViewById<View>(R.id.okTv)
        exchangeTv.setOnClickListener {
            exchangeDialog.dismiss()
        }
        val pathTv = exchangeView.findViewById<TextView>(R.id.addressTv)
        val exchangeXDTv = exchangeView.findViewById<TextView>(R.id.exchangeXDTv)
        exchangeXDTv.text  = shapenumber
        val okTv = exchangeView.findViewById<TextView>(R.id.okTv)
        okTv.text = "我知道了"
        // The type decides which highlighted hint goes into addressTv and which events are posted.
        // Types 1, 3 and 4 post nothing. Type 2 zeroes the stored VIP load time and posts
        // event_load_vip. Types 8, 10 and 11 post exchange_video_success and refresh_my_course.
        // Type 9 and every unlisted type post exchange_success with the type, plus
        // account_money_change.
        when(type){
            1->{
                SpanUtils.colorSpans(pathTv,"可在【我的卡券】中查看",resources.getColor(R.color.appColorRed),"【我的-我的卡券】")
            }
            2->{
                SpanUtils.colorSpans(pathTv,"可在【超级学霸VIP】中查看",resources.getColor(R.color.appColorRed),"【超级学霸VIP】")
                UserPrefs.setLoadVipUserTime(0)
                EventBus.getDefault().post(Event("event_load_vip"))
            }
            3->{
                SpanUtils.colorSpans(pathTv,"可在【我的卡券】中查看",resources.getColor(R.color.appColorRed),"【我的卡券】")
            }
            4->{
                SpanUtils.colorSpans(pathTv,"可在【我的】-【提问次卡】中查看",resources.getColor(R.color.appColorRed),"【我的】-【提问次卡】")
            }
            8->{
                SpanUtils.colorSpans(pathTv,"可在【我的提问次卡】和【推荐上课】中查看",resources.getColor(R.color.appColorRed),"【我的提问次卡】和【推荐上课】")
                EventBus.getDefault().post(Event("exchange_video_success"))
                EventBus.getDefault().post(Event("refresh_my_course"))
            }
            9->{
                SpanUtils.colorSpans(pathTv,"可在【我的】-【充值中心】中查看",resources.getColor(R.color.appColorRed),"【我的】-【充值中心】")
                EventBus.getDefault().post(Event("exchange_success",type))
                EventBus.getDefault().post(Event("account_money_change"))
            }
            10->{
                SpanUtils.colorSpans(pathTv,"可在【我的提问次卡】和【推荐】中查看",resources.getColor(R.color.appColorRed),"【我的提问次卡】和【推荐】")
                EventBus.getDefault().post(Event("exchange_video_success"))
                EventBus.getDefault().post(Event("refresh_my_course"))
            }
            11->{
                SpanUtils.colorSpans(pathTv,"可在【推荐】中查看",resources.getColor(R.color.appColorRed),"【推荐】")
                EventBus.getDefault().post(Event("exchange_video_success"))
                EventBus.getDefault().post(Event("refresh_my_course"))
            }
            else->{
                SpanUtils.colorSpans(pathTv,"可在【我的】-【充值中心】中查看",resources.getColor(R.color.appColorRed),"【我的】-【充值中心】")
                EventBus.getDefault().post(Event("exchange_success",type))
                EventBus.getDefault().post(Event("account_money_change"))
            }
        }
        exchangeDialog.show()
    }

    override fun getViewDelegateClass(): Class<GiftCardTabFragment> {
        return GiftCardTabFragment::class.java
    }


    /**
     * Public entry that passes its arguments straight to showExchangeResult, so title ends up as
     * the exchangeXDTv text.
     */
    fun showResult(type:Int,title:String){
        showExchangeResult(type,title)
    }
}

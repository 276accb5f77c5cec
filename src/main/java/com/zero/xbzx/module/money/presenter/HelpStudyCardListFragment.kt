/*
 * Lists gift goods in a fragment and opens detail screens from it. Click handling is registered
 * once the view is ready. loadData first gives the view an item-click callback and then asks the
 * binder to fetch the goods, so the callback is in place before any items arrive. Each navigation
 * also reports a stat event.
 */
package com.zero.xbzx.module.money.presenter

import android.content.Intent
import android.view.View
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.pay.model.GiftGoods
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.stats.StatEventReporter
import com.zero.xbzx.module.activitycenter.presenter.StudentModifyJobRuleActivity
import com.zero.xbzx.module.money.binder.GiftGoodsPresenter
import com.zero.xbzx.module.money.view.GiftCardListFragment
import com.zero.xbzx.module.vipuser.presenter.HelpStudyCardInfoActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.putExtrasToIntent

class HelpStudyCardListFragment : AppBaseFragment<GiftCardListFragment, GiftGoodsPresenter>() {

    override fun onViewReady() {
        presenter.setOnClickListeners({
            onCardInfoClick(it)
        }, R.id.cardInfoTv)
    }

    private fun onCardInfoClick(view: View) {
        when(view.id) {
            R.id.cardInfoTv -> {
                // The activity only starts when the fragment is attached to one, but stat event 49
                // is reported either way.
                activity?.run {
                    startActivity(Intent(applicationContext, StudentModifyJobRuleActivity::class.java))
                }
                StatEventReporter.reportEvent(49)
            }
        }
    }

    override fun loadData() {
        // The callback gets the tapped GiftGoods and its position. Only the goods object is used.
        presenter.initView(AppContext.getInstance().context, object : (GiftGoods, Int) -> Unit {
            override fun invoke(giftGoods: GiftGoods, position: Int) {
                activity?.run {
                    val intent = Intent(applicationContext, HelpStudyCardInfoActivity::class.java)
                    // The detail activity reads the goods from the "gift_card_info" extra.
                    intent.putExtrasToIntent("gift_card_info" to giftGoods)
                    startActivity(intent)
                }

                // The goods' style is sent as a string parameter with stat event 51.
                StatEventReporter.reportEventWithParams(
                    51,
                    hashMapOf("类型" to "${giftGoods.style}"))
            }
        })
        // Called after initView so that loaded items are bound to a list that already has its
        // click callback.
        binder.loadGiftGoods()
    }

    override fun createBinder(): GiftGoodsPresenter {
        return GiftGoodsPresenter()
    }

    override fun getPresenterClass(): Class<GiftCardListFragment> {
        return GiftCardListFragment::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Hosts the student card-bag tabs, along with a back button and a link to the invalidated-card
 * list. The tab index from the launching intent is stored before the tabs are built, and taps are
 * filtered through a fast-click check.
 */
package com.zero.xbzx.module.money.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.module.money.view.CardBagTabView

class StudentCardBagListActivity : AppBaseActivity<CardBagTabView, BaseDataBinder<*, *>>() {
    /**
     * Readable from outside but set only inside this class. It is 0 when the intent has no
     * "card_type_index" extra.
     */
    var cardTypeIndex: Int = 0
        private set

    override fun bindEventListener() {
        mViewDelegate.setOnClickListeners(View.OnClickListener { view -> this.onViewClick(view) },
                R.id.backImg,
                R.id.tv_action_card_lose)
    }

    private fun onViewClick(view: View) {
        // Taps that ClickUtils judges too soon after the previous one are dropped before any
        // action runs.
        if (ClickUtils.isFastClick()) {
            return
        }
        val id = view.id
        when (id) {
            R.id.backImg -> this@StudentCardBagListActivity.finish()
            R.id.tv_action_card_lose// 失效代金卡列表

            -> startActivity(Intent(applicationContext, MyTeacherCardLoseListActivity::class.java))
        }
    }

    override fun getViewDelegateClass(): Class<CardBagTabView> {
        return CardBagTabView::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setupTabs, so the index is already set when the tabs are built.
        cardTypeIndex = intent.getIntExtra("card_type_index", 0)
        mViewDelegate.setupTabs(applicationContext)
    }
}

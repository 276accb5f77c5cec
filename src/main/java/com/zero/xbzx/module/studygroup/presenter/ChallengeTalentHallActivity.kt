/*
 * Shows a paged list of talent users for a challenge. The view delegate's refresh and load-more
 * callbacks are both routed to the presenter's loadTalentUsers. The first load uses the view's
 * current page, and the loading state is shown right after that request starts.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.studygroup.presenter2.ChallengeTalentHallPresenter
import com.zero.xbzx.module.studygroup.view.ChallengeTalentHallView

/**
 * 挑战赛想人气榜
 */
class ChallengeTalentHallActivity : AppBaseActivity<ChallengeTalentHallView, ChallengeTalentHallPresenter>() {

    override fun getDataBinder(): ChallengeTalentHallPresenter? {
        return ChallengeTalentHallPresenter()
    }

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener({ view ->
            when (view.id) {
                R.id.custom_title_bar_left_icon -> finish()
            }
        }, R.id.custom_title_bar_left_icon)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarTextImgColor(false)
        // The first lambda resets the view's page to 1 before reloading. The second reloads with
        // whatever page the view already holds, because this activity never advances page itself.
        mViewDelegate.bindListeners({
            mViewDelegate.page = 1
            mBinder.loadTalentUsers(mViewDelegate.page)
        }, {
            mBinder.loadTalentUsers(mViewDelegate.page)
        })
        mBinder.loadTalentUsers(mViewDelegate.page)
        mViewDelegate.showLoading()
    }

    override fun getViewDelegateClass(): Class<ChallengeTalentHallView>? {
        return ChallengeTalentHallView::class.java
    }
}

/*
 * Hosts the record fragments in a pager with a tab strip. The card tab (type 1) is always added.
 * The star tab (type 2) and its title are added only when the main screen's star flag is set, so
 * the pages and titles stay paired. When there is one page, the tab strip is hidden.
 */
package com.zero.xbzx.module.vipuser.presenter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.base.ViewLifecycle
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.bundleOf
import com.zero.xbzx.util.setOnClickListeners
import kotlinx.android.synthetic.main.activity_once_card_use_record.*

class OnceCardUseRecordActivity : AppBaseActivity<ViewLifecycle, BaseDataBinder<*, *>>(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_once_card_use_record)
        val fragments = ArrayList<Fragment>()
        fragments.add(OnceCardUseRecordFragment().apply {
            arguments = bundleOf("type" to 1)
        })
        // The flag is read here and again for the titles. Both reads must agree, or the title
        // count will not match the page count.
        if (NewStudentMainActivity.starFlag) {
            fragments.add(OnceCardUseRecordFragment().apply {
                arguments = bundleOf("type" to 2)
            })
        }
        viewPager.adapter = ViewPageFragmentAdapter(
                supportFragmentManager, fragments)
        // A limit of 2 keeps both pages alive when switching tabs, so neither reloads.
        viewPager.offscreenPageLimit = 2

        val titles: Array<String?>?
        if (NewStudentMainActivity.starFlag) {
            titles = arrayOf("次卡消耗", "星星消耗")
        } else {
            titles = arrayOf("次卡消耗")
            tabLayout.visibility = View.GONE
        }
        tabLayout.setViewPager(viewPager, titles)

        // The title's back icon is the only registered view, and tapping it closes the screen.
        setOnClickListeners(this, titleView.getLeftIconView())
    }

    override fun onClick(v: View?) {
        if (v == titleView.getLeftIconView()) {
            finish()
        }
    }
}

/*
 * Builds the card-bag screen's pager, which holds a single MyCardListFragment created with
 * argument "id" set to 1. setupTabs has to run after the layout is inflated, because it finds the
 * pager by id and assigns the lateinit fields. The start page comes from the host activity's
 * cardTypeIndex.
 */
package com.zero.xbzx.module.money.view

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.money.presenter.MyCardListFragment
import com.zero.xbzx.module.money.presenter.StudentCardBagListActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.bundleOf

class CardBagTabView : ActivityPresenter<StudentCardBagListActivity>() {

    private lateinit var viewPager: ViewPager
    /**
     * Only assigned inside setupTabs. Reading it earlier throws because it is lateinit.
     */
    private lateinit var teacherCardFragment: MyCardListFragment

    override fun getLayoutId(): Int {
        return R.layout.study_center_tab_fragment
    }

    fun setupTabs(context: Context) {
        val tabLayout: SlidingTabLayout = findView(R.id.student_card_tabLayout)
        viewPager = findView(R.id.student_card_viewPager)
        val fragments = arrayListOf<Fragment>()
        teacherCardFragment = MyCardListFragment().apply {
            arguments = bundleOf("id" to 1)
        }

        fragments.add(teacherCardFragment)
        // The adapter uses the activity's own fragment manager, so the pager's fragments belong to
        // the activity.
        viewPager.adapter = ViewPageFragmentAdapter(activity.supportFragmentManager, fragments)
        // ViewPager clamps an out-of-range index, so with one page any cardTypeIndex ends up on
        // page 0.
        activity?.let { viewPager.currentItem = it.cardTypeIndex }
    }
}

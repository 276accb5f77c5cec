/*
 * Builds a two-page course screen: played courses on page 0 and purchased courses on page 1. A
 * segment tab bar and a view pager select these pages and are kept in step. Before that, the top
 * placeholder is sized to the status bar, and the header background is extended by the same
 * height. Picking a tab requires login; without it the pager does not move and the tab highlight
 * returns to the first tab. Swiping the pager updates the tab only when it differs, so the two
 * listeners do not keep resetting each other.
 */
package com.zero.xbzx.module.home.presenter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zero.xbzx.AppContext as ContextProvider
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.databind.DefaultDataBinder
import com.zero.xbzx.common.mvp.view.DefaultViewDelegate
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.student.R
import com.zero.xbzx.widget.HackyViewPager

class MyCourseActivity: AppBaseActivity<DefaultViewDelegate, DefaultDataBinder<*,*>>() {
    private lateinit var playRecordFragment: CoursePlayRecordFragment
    private lateinit var myCourseFragment: MyCourseFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.student_activity_my_course)
        changeStatusBarTextImgColor(true)
        // The status bar height sizes the top spacer and is added to the header background height.
        val statusBarHeight = ScreenUtils.getStatusBarHeight(ContextProvider.getInstance().context)
        val topLayoutParams = findViewById<View>(R.id.topView).layoutParams
        // Heights are changed only when the view's params are RelativeLayout params; otherwise the
        // layout's own size stays.
        if (topLayoutParams is RelativeLayout.LayoutParams){
            topLayoutParams.height = statusBarHeight
            findViewById<View>(R.id.topView).layoutParams = topLayoutParams
        }
        val topBgLayoutParams = findViewById<View>(R.id.topBgView).layoutParams
        if (topBgLayoutParams is RelativeLayout.LayoutParams){
            // For example, at 3x density 105dp is 315px, so with a 72px status bar the background
            // becomes 387px tall.
            topBgLayoutParams.height = ScreenUtils.dpToPxAppContext(105f) + statusBarHeight
            findViewById<View>(R.id.topBgView).layoutParams = topBgLayoutParams
        }
        val fragments: MutableList<Fragment> = ArrayList()
        playRecordFragment = CoursePlayRecordFragment()
        myCourseFragment = MyCourseFragment()
        // The order in which fragments are added fixes page positions, so it must match the order
        // of tabTitles.
        fragments.add(playRecordFragment)
        fragments.add(myCourseFragment)
        val adapter = ViewPageFragmentAdapter(supportFragmentManager, fragments)
        findViewById<HackyViewPager>(R.id.viewPager).adapter = adapter
        // Titles are index-aligned with the fragments: "已播放" is the play record and "已购买" is the
        // purchased list.
        val tabTitles = arrayOf("已播放","已购买")
        findViewById<HackyViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener  {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The tab is set only when it differs from the page, for example not after a tab
                // tap that already moved the pager.
                if (findViewById<SegmentTabLayout>(R.id.tabLayout).currentTab != position) {
                    findViewById<SegmentTabLayout>(R.id.tabLayout).setCurrentTab(position)
                }
            }
        })
        findViewById<SegmentTabLayout>(R.id.tabLayout).setTabData(tabTitles)
        findViewById<SegmentTabLayout>(R.id.tabLayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // The pager moves only for a logged-in user. Otherwise the tab is forced back to 0
                // and the pager's current page is left as it was.
                if (UserPrefs.checkLoginOrRedirect()) {
                    findViewById<HackyViewPager>(R.id.viewPager).currentItem = position
                } else {
                    findViewById<SegmentTabLayout>(R.id.tabLayout).setCurrentTab(0)
                }
            }
        })
        // The back icon closes the screen.
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }
}

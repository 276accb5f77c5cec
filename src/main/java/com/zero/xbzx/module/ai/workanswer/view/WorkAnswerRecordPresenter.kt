/*
 * Sets up the course tabs of an AIWorkAnswerRecordActivity. showCourseTabs builds one
 * AICourseAnswerFragment per course, plus a leading "全部" fragment whose course holds every
 * course's ids. It puts them in the view pager and ties the sliding tabs to it. With null or no
 * courses, only the refresh layout is shown. showRefreshState shows the refresh layout alone and
 * ends its refresh. Both methods switch the same three views between the tabbed layout and the
 * refresh layout.
 */
package com.zero.xbzx.module.ai.workanswer.view

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.flyco.tablayout.SlidingTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.api.ai.Course
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.module.ai.workanswer.presenter.AICourseAnswerFragment
import com.zero.xbzx.module.ai.workanswer.presenter.AIWorkAnswerRecordActivity
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentStateAdapter
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull
import com.obnolia.imagepicker.view.HackyViewPager

class WorkAnswerRecordPresenter: ActivityPresenter<AIWorkAnswerRecordActivity>() {

    override fun getLayoutId(): Int {
        return 2131558441
    }

    fun showCourseTabs(courses: MutableList<Course>?) {
        val viewPager: HackyViewPager = activity.findViewById(R.id.viewPager)
        val refreshLayout: SmartRefreshLayout = activity.findViewById(R.id.refreshLayout)
        // Ends any pending pull-to-refresh before the views are switched.
        refreshLayout.finishRefresh()

        val tabLayout: SlidingTabLayout = activity.findViewById(R.id.tabLayout)

        viewPager.visibility = View.VISIBLE
        refreshLayout.visibility = View.GONE
        tabLayout.visibility = View.VISIBLE

        // Every course needs a non-null courseName, or name!! throws.
        if (isNotNull(courses) && courses!!.isNotEmpty()) {
            viewPager.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
            tabLayout.visibility = View.VISIBLE
            val titles: ArrayList<String> = ArrayList()
            titles.add("全部")
            val courseAll: Course = Course()
            val courseIdList: ArrayList<Int> = arrayListOf()

            val fragments: MutableList<Fragment> = ArrayList()
            // Titles and fragments are added in course order after the title "全部", so tab i
            // matches fragment i once the all-course fragment is put at index 0.
            courses.forEach{
                if (!it.courseIds.isNullOrEmpty()) {
                    courseIdList.addAll(it.courseIds)
                }
                val name: String? = it.courseName
                titles.add(name!!)

                val bundle: Bundle = Bundle()
                val fragment: Fragment = AICourseAnswerFragment()
                bundle.putParcelable("info", it)
                fragment.arguments = bundle
                fragments.add(fragment)
            }

            courseAll.courseName = "全部"
            courseAll.courseIds = courseIdList
            // This changes the caller's list: the all-course entry is inserted at index 0, so the
            // list grows by one.
            courses.add(0, courseAll)
            val bundle: Bundle = Bundle()
            val fragment: Fragment = AICourseAnswerFragment()
            bundle.putParcelable("info", courseAll)
            fragment.arguments = bundle
            fragments.add(0, fragment)
            // After the insertion, courses.size equals the number of fragments, so every page
            // stays loaded. For example, 3 courses give 4 pages and a limit of 4.
            viewPager.offscreenPageLimit = courses.size
            viewPager.adapter = ViewPageFragmentStateAdapter(activity.supportFragmentManager, fragments)
            // The titles array and the adapter's fragments line up index for index: "全部" first,
            // then each course name.
            tabLayout.setViewPager(viewPager, titles.toTypedArray())
        } else {
            refreshLayout.visibility = View.VISIBLE
            viewPager.visibility = View.GONE
            tabLayout.visibility = View.GONE
        }
    }

    fun showRefreshState() {
        val refreshLayout: SmartRefreshLayout = activity.findViewById(R.id.refreshLayout)
        val viewPager: HackyViewPager = activity.findViewById(R.id.viewPager)
        val tabLayout: SlidingTabLayout = activity.findViewById(R.id.tabLayout)
        refreshLayout.visibility = View.VISIBLE
        refreshLayout.finishRefresh()
        viewPager.visibility = View.GONE
        tabLayout.visibility = View.GONE
    }

}

/*
 * Builds the content of an AIStudyFragment. setupTabs sizes a top spacer to the status-bar height,
 * hides the refresh layout and fills a two-entry tab bar. showCourses merges the course ids of
 * every given course into one "全部" course and hands it to a single AICourseAnswerFragment.
 * showContent shows the refresh layout again and ends its refresh. showCourses calls setupTabs
 * itself, so the tabs are rebuilt each time courses arrive.
 */
package com.zero.xbzx.module.ai.workanswer.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.api.ai.Course
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.module.ai.workanswer.presenter.AICourseAnswerFragment
import com.zero.xbzx.module.ai.workanswer.presenter.AIStudyFragment
import com.zero.xbzx.module.home.view.TabEntity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNull

class AIStudyPresenter : FragmentPresenter<AIStudyFragment>() {

    override fun getLayoutId(): Int {
        return 2131558681
    }

    @SuppressLint("CommitTransaction")
    fun setupTabs() {
        // Returns before any view lookup when no fragment is set, because every later line calls
        // fragment.requireView().
        if (isNull(fragment)) {
            return
        }
        val refreshLayout: SmartRefreshLayout = fragment.requireView().findViewById(R.id.refreshLayout)
        refreshLayout.visibility = View.GONE
        // The spacer takes exactly the status-bar height, so a 24 px status bar gives a 24 px
        // spacer.
        val height: Int = ScreenUtils.getStatusBarHeight(AppContext.instance().context)
        val topView = fragment.requireView().findViewById<View>(R.id.topView)
        val layoutParams: ViewGroup.LayoutParams = topView.layoutParams
        layoutParams.height = height
        topView.layoutParams = layoutParams

        val titles: ArrayList<CustomTabEntity> = ArrayList()
        titles.add(TabEntity("AI作业答疑"))
        titles.add(TabEntity("AI作文辅导"))
        val tabLayout: CommonTabLayout = fragment.requireView().findViewById(R.id.tabLayout)
        tabLayout.setTabData(titles)
    }

    fun showCourses(courses: List<Course>?) {
        setupTabs()
        val courseAll: Course = Course()
        val courseIdList: ArrayList<Int> = arrayListOf()
        // A null course list, and entries whose courseIds are null or empty, add nothing. Courses
        // with ids [1,2] and [2,3] give [1,2,2,3], because duplicates are kept.
        courses?.forEach {
            if (!it.courseIds.isNullOrEmpty()) {
                courseIdList.addAll(it.courseIds)
            }
        }
        courseAll.courseIds = courseIdList
        courseAll.courseName = "全部"

        val bundle: Bundle = Bundle()
        val fragmentLayout: FrameLayout = fragment.requireView().findViewById(R.id.fragmentLayout)
        fragmentLayout.visibility = View.VISIBLE
        val courseFragment: Fragment = AICourseAnswerFragment()
        bundle.putParcelable("info", courseAll)
        courseFragment.arguments = bundle
        // Uses the hosting activity's fragment manager. If the activity is gone, the safe calls
        // skip both the replace and the commit.
        val transaction = fragment.activity?.supportFragmentManager?.beginTransaction()
        transaction?.replace(2131362599, courseFragment)
        transaction?.commit()
    }

    fun showContent() {
        // Unlike setupTabs, every step here uses safe calls, so nothing happens when the fragment
        // or its view is missing.
        val refreshLayout: SmartRefreshLayout? = fragment?.view?.findViewById(R.id.refreshLayout)
        refreshLayout?.visibility = View.VISIBLE

        refreshLayout?.finishRefresh()
    }

}

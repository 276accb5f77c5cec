/*
 * Builds a two-page homework list screen and opens the picture picker for camera use. initViews
 * must run first: it binds the tab strip and pager, creates both list fragments and stores the
 * host activity, which openCameraPicker and refreshCurrentPage then reach through lateinit fields.
 * The camera path either launches the picker at once or asks the top activity to request
 * permissions, handing it a callback that opens the same picker on grant.
 */
package com.zero.xbzx.module.home.view

import android.Manifest
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.home.presenter.HomeWorkListActivity
import com.zero.xbzx.module.home.presenter.HomeWorkListFragment
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.util.bundleOf

class HomeWorkTabView : BaseLayoutPresenter() {

    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var activity: HomeWorkListActivity
    private lateinit var unBatchJobFragment: HomeWorkListFragment
    private lateinit var commpleteFragment: HomeWorkListFragment

    fun initViews(activity: HomeWorkListActivity) {
        tabLayout = get(R.id.tabLayout)
        viewPager = get(R.id.viewPager)
        this.activity = activity
        val fragments: MutableList<Fragment> = mutableListOf()
        // Both pages use the same fragment class and differ only by arguments: work_type 1 with
        // task id "0" for the first page, work_type 2 with task id "1" for the second.
        unBatchJobFragment = HomeWorkListFragment().apply {
            arguments = bundleOf("work_type" to 1, Constants.TASK_ID to "0")
        }
        fragments.add(unBatchJobFragment)
        commpleteFragment = HomeWorkListFragment().apply {
            arguments = bundleOf("work_type" to 2, Constants.TASK_ID to "1")
        }
        fragments.add(commpleteFragment)

        viewPager.adapter = ViewPageFragmentAdapter(activity.supportFragmentManager, fragments)
        // With only two pages a limit of 3 keeps both fragments attached, so refreshCurrentPage
        // can reload either one without the page being rebuilt first.
        viewPager.offscreenPageLimit = 3
        // The tab layout pairs titles with pages by position, so these must stay in the same order
        // as the fragments list.
        val mTitles = arrayOf("进行中", "已完成")
        tabLayout.setViewPager(viewPager, mTitles)
    }

    fun openCameraPicker() {
        val checkPermission = PermissionHelper.hasPermissions(
            AppContext.instance.context, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Launches directly only when the helper reports all three permissions held; the extras
        // match the callback's, so both paths open the picker the same way.
        if (checkPermission) {
            val intent = Intent(AppContext.instance.context, SelectPicActivity::class.java)
            intent.putExtra("enterType", 0)
            intent.putExtra("question_entrance", 2)
            intent.putExtra("is_ordinary_camera", true)
            activity.startActivity(intent)
        } else {
            try {
                // The request goes through whatever activity is on top of the stack, not the
                // stored one; if that is not a BaseActivity the cast throws, the exception is
                // printed and the tap does nothing.
                val activity = ActivityStack.instance.topActivity as BaseActivity<*, *>
                val message = "获取相册需要申请开通系统拍照权限，是否申请开通？"
                val permissions = arrayOf(
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                activity.requestPermission(message, permissions, CameraPermissionCallback(activity))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }


    override fun getLayoutId(): Int {
        return 2131558477
    }

    /**
     * Runs after the permission request: a grant opens the same picker with the same three extras,
     * and a denial only shows a short toast.
     */
    internal class CameraPermissionCallback(private val activity: BaseActivity<*, *>) : PermissionListener {
        override fun onGetPermission() {
            val intent = Intent(AppContext.instance.context, SelectPicActivity::class.java)
            intent.putExtra("enterType", 0)
            intent.putExtra("is_ordinary_camera", true)
            intent.putExtra("question_entrance", 2)
            activity.startActivity(intent)
        }

        override fun onPermissionDenied() {
            Toast.makeText(AppContext.instance.context, "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show()
        }
    }

    fun refreshCurrentPage() {
        // Reloads both lists, but only while the first page is showing; on the second page nothing
        // is reloaded.
        if (viewPager.currentItem == 0) {
            unBatchJobFragment.reload()
            commpleteFragment.reload()
        }
    }
}

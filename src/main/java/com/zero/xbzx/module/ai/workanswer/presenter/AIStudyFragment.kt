/*
 * Hosts the AI study screen: it sets up tabs and a course list that loads on start and on
 * pull-to-refresh, and expands a bottom sheet shortly after loading. The camera icon opens the
 * photo picker, but only after login and camera/storage permissions are in place. Selecting the
 * second tab does not switch tabs; it launches a web activity, or shows a loading dialog when the
 * device and X5 conditions are not met. The bottom sheet behavior is captured in loadData, so
 * expandBottomSheet and getSheetState only have an effect after that.
 */
package com.zero.xbzx.module.ai.workanswer.presenter

import android.Manifest
import android.content.Intent
import android.os.Build
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.smtt.sdk.QbSdk
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.upgrade.TbsUpgradeDialog
import com.zero.xbzx.module.ai.workanswer.presenter2.CourseListPresenter
import com.zero.xbzx.module.ai.workanswer.view.AIStudyPresenter
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.h5.AIHomeWorkActivity
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent

class AIStudyFragment : AppBaseFragment<AIStudyPresenter, CourseListPresenter>() {

    /**
     * Stays null until loadData reads it from the bottom_sheet view's layout params.
     */
    private var bottomSheet: BottomSheetBehavior<*>? = null
    /**
     * Kept so repeated calls reuse one dialog; the dismiss listener clears it so the next call
     * builds a fresh one.
     */
    private var loadingDialog: TbsUpgradeDialog? = null
    /**
     * Silently does nothing when the login check fails, so callers need no login guard of their
     * own.
     */
    private fun openSelectPic(questionEntrance: Int) {
        if (UserPrefs.checkLoginOrRedirect()) {
            // All three permissions must already be granted to open the picker directly; otherwise
            // they are requested through the host activity.
            if (PermissionHelper.hasPermissions(
                    AppContext.instance.context,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
            ) {
                val params = arrayOf(
                    "enterType" to 0,
                    "question_entrance" to questionEntrance
                )
                startActivity(Intent(context, SelectPicActivity::class.java).putExtrasToIntent(params))
            } else {
                // Only a NewStudentMainActivity host can request permissions here; under any other
                // host the tap has no effect.
                if (activity is NewStudentMainActivity) {
                    (activity as NewStudentMainActivity).requestPermission(
                        "如需正常使用AI作业答疑，需要开启相机和文件读写权限", arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), object : PermissionListener {
                            // Builds the same extras as the direct path, so the picker behaves the
                            // same whichever way permission was obtained.
                            override fun onGetPermission() {
                                val params = arrayOf(
                                    "enterType" to 0,
                                    "question_entrance" to questionEntrance
                                )
                                startActivity(
                                    Intent(
                                        context,
                                        SelectPicActivity::class.java
                                    ).putExtrasToIntent(params)
                                )
                            }

                            override fun onPermissionDenied() {
                                viewDelegate.printMessage("拒绝了获取拍照和文件读写权限")
                            }
                        })
                }
            }
        }
    }

    private fun showLoadingDialog() {
        activity?.let {
            if (isNull(loadingDialog)) {
                loadingDialog = TbsUpgradeDialog(it)
                loadingDialog?.setOnDismissListener { loadingDialog = null }
            }
            // Non-null at this point because it was either assigned just above or left over from a
            // dialog that has not been dismissed.
            loadingDialog!!.show()
        }
    }

    override fun loadData() {
        viewDelegate.setupTabs()
        // Loads once on entry; the listener below repeats the same refresh on each pull.
        binder.refresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            binder.refresh()
        }
        // The cast assumes the bottom_sheet view sits in a CoordinatorLayout and has a
        // BottomSheetBehavior attached; anything else throws here.
        val layoutParams = requireView().findViewById<NestedScrollView>(R.id.bottom_sheet)
            .layoutParams as CoordinatorLayout.LayoutParams
        bottomSheet = (layoutParams.behavior as BottomSheetBehavior<*>)
        // Expands the sheet 500 ms later on the main thread rather than at once.
        AppContext.instance.mainHandler.postDelayed({
            expandBottomSheet()
        }, 500)

        requireView().findViewById<ImageView>(R.id.cameraIv).setOnClickListener {
            if (UserPrefs.checkLoginOrRedirect()) {
                openSelectPic(4)
            }
        }

        requireView().findViewById<CommonTabLayout>(R.id.tabLayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // Tab 1 works as a launcher: the current tab is reset to 0, so tab 0 stays
                // highlighted after the tap.
                if (position == 1) {
                    requireView().findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = 0
                    if (UserPrefs.checkLoginOrRedirect()) {
                        val canX5 = QbSdk.canLoadX5(activity);
                        // On API level 33 or lower, the dialog is shown and the launch is skipped
                        // when X5 cannot load or the app is in the foreground; on newer APIs the
                        // activity always starts.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU && (!canX5 || AppContext.instance.foreground)) {
                            showLoadingDialog()
                            return
                        }
                        Intent(context, AIHomeWorkActivity::class.java).putExtrasToIntent(
                            arrayOf("intent_title_for_web_view" to "作文辅导")
                        ).let { startActivity(it) }
                    }
                }
            }

        })
    }

    override fun getPresenterClass(): Class<AIStudyPresenter> {
        return AIStudyPresenter::class.java
    }

    override fun createBinder(): CourseListPresenter {
        return CourseListPresenter()
    }

    fun expandBottomSheet() {
        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Reports STATE_COLLAPSED while no behavior has been captured yet, so callers can read it
     * before loadData.
     */
    fun getSheetState(): Int {
        return bottomSheet?.state ?: BottomSheetBehavior.STATE_COLLAPSED
    }
}

/*
 * Builds the student main screen: a locked pager of tab fragments chosen from ConfigStore flags,
 * plus a custom bottom bar whose icons and texts are marked selected by hand. initTabs must run
 * once with a live activity. It picks the fragments, registers a page listener that calls
 * updateTabSelection and swaps the study icon, then selects the start page. selectedIndex holds
 * the previous position, starting at -1, and is compared with config indices to detect entering or
 * leaving the study tab. Every tab lookup compares pager positions with config indices, so those
 * indices must match the order in which pages are added.
 */
package com.zero.xbzx.module.home.view

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.utils.PopupHelper
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.module.ai.workanswer.presenter.AIStudyFragment
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.module.home.presenter.OnlineFragment
import com.zero.xbzx.module.home.presenter.StudentVideoCourseFragment
import com.zero.xbzx.module.home.presenter.StudyFragment
import com.zero.xbzx.module.home.presenter.TogetherFragment
import com.zero.xbzx.module.usecenter.presenter.StudentUserCenterFragment
import com.zero.xbzx.module.usecenter.presenter.UserCenterAIFragment
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.IdHelper
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.HackyViewPager
import kotlin.math.pow
import kotlin.math.sin

class NewStudentMainView : ActivityPresenter<NewStudentMainActivity>() {
    /**
     * Stays -1 until the first page selection is handled; startStudyIconAnimation uses that to
     * delay the very first bounce.
     */
    private var selectedIndex = -1
    private var onlineFragment: OnlineFragment? = null
    var studyFragment: StudyFragment? = null
        private set
    var aiStudyFragment: AIStudyFragment? = null
        private set
    var togetherFragment: TogetherFragment? = null
        private set
    lateinit var userCenterFragment: Fragment

    var studentVideoCourseFragment: StudentVideoCourseFragment? = null
        private set

    private lateinit var fragments: MutableList<Fragment>
    override fun getLayoutId(): Int {
        return 2131558494
    }

    private var studyAnimation: Animation? = null

    /**
     * Bounces the study icon down by up to 5dp over 2000ms, shaped by ElasticInterpolator, with
     * fillAfter keeping the final offset; it returns silently when the activity or icon is
     * missing.
     */
    private fun startStudyIconAnimation() {
        val ivStudy = activity?.findViewById<ImageView>(R.id.studyIv)
        if (!ivStudy.isNotNull()) {
            return
        }
        // 学习图标的弹跳动画
        studyAnimation = TranslateAnimation(
            0f, 0f, 0f,
            ScreenUtils.dpToPxAppContext(5f).toFloat()
        )
        studyAnimation!!.fillAfter = true
        studyAnimation!!.duration = 2000
        studyAnimation!!.interpolator = ElasticInterpolator(0.1f)
        // Before any page has been selected the start is posted 1000ms later; after that it plays
        // at once.
        if (selectedIndex == -1) {
            ivStudy!!.postDelayed({ ivStudy.startAnimation(studyAnimation) }, 1000L)
        } else {
            ivStudy!!.startAnimation(studyAnimation)
        }
    }

    fun initTabs() {
        if (activity.isNull()) {
            return
        }
        // In this mode the course, study and together tabs are forced hidden and my moves to index
        // 1. That matches the two-page list built below: the AI study page at 0 and the AI user
        // center at 1.
        if (AppContext.initialized) {
            ConfigStore.config.tab.course.show = false
            ConfigStore.config.tab.study.show = false
            ConfigStore.config.tab.together.show = false
            ConfigStore.config.tab.my.index = 1
        }
        fragments = ArrayList()
        if (AppContext.initialized) {
            aiStudyFragment = AIStudyFragment()
            fragments.add(aiStudyFragment!!)
            userCenterFragment = UserCenterAIFragment()
        } else {
            onlineFragment = OnlineFragment()
            fragments.add(onlineFragment!!)
            userCenterFragment = StudentUserCenterFragment()
        }
        // Pages are appended in a fixed order: online or AI study first, then course, study and
        // together, with the user center last. Config indices of shown tabs must follow that
        // order.
        if (ConfigStore.config.tab.course.show) {
            studentVideoCourseFragment = StudentVideoCourseFragment()
            fragments.add(studentVideoCourseFragment!!)
        }
        if (ConfigStore.config.tab.study.show) {
            studyFragment = StudyFragment()
            fragments.add(studyFragment!!)
        }
        if (ConfigStore.config.tab.together.show) {
            togetherFragment = TogetherFragment()
            fragments.add(togetherFragment!!)
        }
        fragments.add(userCenterFragment)
        val viewPager = activity.findViewById<HackyViewPager>(R.id.viewPager)
        viewPager.adapter = ViewPageFragmentAdapter(activity.supportFragmentManager, fragments)
        // Set only when the study page exists; a true state replays the icon bounce.
        studyFragment?.stateListener = {
            if (it) {
                // 切换到学习界面时播放图标动画
                startStudyIconAnimation()
            }
        }
        // Registered before the start page is set below, so that change of page reaches this
        // listener.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (activity.isNull()) {
                    return
                }
                val ivStudy: ImageView = activity.findViewById(R.id.studyIv)
                updateTabSelection(position)
                val ivBottomTopSelectTopView =
                    activity.findViewById<ImageView>(R.id.bottomTopSelectTopView)
                val ivBottomView = activity.findViewById<ImageView>(R.id.bottomTopView)
                // The bottom view is hidden on the online tab when it has a checked background
                // colour, and on the study tab whenever study is shown; on every other page it is
                // visible.
                when (position) {
                    ConfigStore.config.tab.online.index -> {
                        if (ConfigStore.config.tab.online.checkedTabBgColor != null) {
                            ivBottomView.visibility = View.GONE
                        } else if (position == ConfigStore.config.tab.study.index && ConfigStore.config.tab.study.show) {
                            ivBottomView.visibility = View.GONE
                        } else {
                            ivBottomView.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        if (position == ConfigStore.config.tab.study.index && ConfigStore.config.tab.study.show) {
                            ivBottomView.visibility = View.GONE
                        } else {
                            ivBottomView.visibility = View.VISIBLE
                        }
                    }
                }
                // Entering the study tab from another tab shows the selected icon and the overlay
                // and starts the bounce. Leaving it restores the plain icon and stops the
                // animation. Any other move only clears the animation.
                if (ConfigStore.config.tab.study.show
                    && position == ConfigStore.config.tab.study.index
                    && selectedIndex != ConfigStore.config.tab.study.index
                ) {
                    // 展示选中图标
                    ivStudy.setImageResource(
                        IdHelper.getDrawable(
                            AppContext.instance.context,
                            ConfigStore.config.tab.study.selectIcon
                        )
                    )
                    ivBottomTopSelectTopView.visibility = View.VISIBLE
                    startStudyIconAnimation()
                } else if (selectedIndex == ConfigStore.config.tab.study.index) {
                    // 从学习tab切换到其他tab
                    ivBottomTopSelectTopView.visibility = View.GONE
                    ivStudy.setImageResource(
                        IdHelper.getDrawable(
                            AppContext.instance.context,
                            ConfigStore.config.tab.study.icon
                        )
                    )
                    ivStudy.clearAnimation()
                } else {
                    ivStudy.clearAnimation()
                }
                // Stored last so the branches above still compare against the previous position.
                selectedIndex = position
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // With study shown the pager opens on the study page; otherwise the first tab's bar state
        // is set directly here.
        if (ConfigStore.config.tab.study.show) {
            viewPager.currentItem = ConfigStore.config.tab.study.index
        } else {
            updateTabSelection(0)
        }
        // The result equals the number of pages added above. Example: in the initialized mode
        // course, study and together are hidden, so 4 − 1 − 1 gives 2 for the two-page pager,
        // keeping every page attached.
        var value: Int = if (ConfigStore.config.tab.course.show) {
            5
        } else {
            4
        }
        if (!ConfigStore.config.tab.study.show) {
            value--
        }
        if (!ConfigStore.config.tab.together.show) {
            value--
        }
        viewPager.offscreenPageLimit = value
        viewPager.setLocked(true)
        val ivOnLine: ImageView = activity.findViewById(R.id.onLineIv)
        val resources = activity.resources
        // The online icon is looked up by its drawable name from config, so that name must exist
        // among this package's drawables.
        ivOnLine.setImageResource(
            resources.getIdentifier(
                ConfigStore.config.tab!!.online!!.icon, "drawable",
                activity.packageName
            )
        )
        val tvOnLine: TextView = activity.findViewById(R.id.onLineTv)
        tvOnLine.text = ConfigStore.config.tab.online.text
    }

    /**
     * Damped sine. The amplitude 2^(−8·input) halves every eighth of the run (250ms of the 2000ms
     * bounce), and a period of 0.1 gives ten swings. At input 0 the phase is −π/2, so the value
     * starts at −1; at input 1 it is about −0.004, leaving the icon near its resting place.
     */
    class ElasticInterpolator(private val period: Float) : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return (2.0.pow((-8 * input).toDouble()) * sin(
                (input - period / 4)
                        * (2 * Math.PI) / period
            )).toFloat()
        }
    }


    /**
     * Re-hides the bar items of hidden tabs on every call and paints the bar background. It then
     * marks as selected the icon and text of the first shown tab whose index equals position, and
     * marks all others unselected; if no shown tab matches, selection states stay as they were.
     * The study tab has only an icon to mark.
     */
    fun updateTabSelection(position: Int) {
        if (activity.isNull()) {
            return
        }
        val imgOnLine = activity.findViewById<ImageView>(R.id.onLineIv)
        val txtOnLine = activity.findViewById<TextView>(R.id.onLineTv)
        val imgRecommend = activity.findViewById<ImageView>(R.id.recommendIv)
        val txtRecommend = activity.findViewById<TextView>(R.id.recommendTv)
        val imgStudy = activity.findViewById<ImageView>(R.id.studyIv)
        val imgToGet: ImageView = activity.findViewById(R.id.togetherIv)
        val txtToGeter: TextView = activity.findViewById(R.id.togetherTv)
        val imgMy = activity.findViewById<ImageView>(R.id.myIv)
        val txtMy = activity.findViewById<TextView>(R.id.myTv)
        if (!ConfigStore.config.tab.course.show) {
            get<View>(R.id.recommendLl).visibility = View.GONE
        }
        if (!ConfigStore.config.tab.study.show) {
            get<View>(R.id.studyLl).visibility = View.GONE
            get<View>(R.id.cl_root_studyll).visibility = View.GONE

        }
        if (!ConfigStore.config.tab.together.show) {
            get<View>(R.id.toGetherLl).visibility = View.GONE
        }
        // Only the online tab can take a custom background, parsed from the config colour string
        // by Color.parseColor, which throws on a malformed value; every other position, and online
        // without a colour, gets white.
        when (position) {
            ConfigStore.config.tab.online.index -> {
                if (ConfigStore.config.tab.online.checkedTabBgColor != null) {
                    val ll: View = get(R.id.tabLayout)
                    ll.setBackgroundColor(
                        Color.parseColor(
                            ConfigStore.config.tab.online.checkedTabBgColor
                        )
                    )
                } else {
                    val ll: View = get(R.id.tabLayout)
                    ll.setBackgroundColor(Color.WHITE)
                }
            }
            else -> {
                val ll: View = get(R.id.tabLayout)
                ll.setBackgroundColor(Color.WHITE)
            }
        }
        // Branches are tried in this order, so if two shown tabs shared an index the earlier one
        // would win.
        if (ConfigStore.config.tab.online.show && position == ConfigStore.config.tab.online.index) {
            imgOnLine.isSelected = true
            txtOnLine.isSelected = true
            imgRecommend.isSelected = false
            txtRecommend.isSelected = false
            imgStudy.isSelected = false
            imgToGet.isSelected = false
            txtToGeter.isSelected = false
            imgMy.isSelected = false
            txtMy.isSelected = false
        } else if (ConfigStore.config.tab.course.show && position == ConfigStore.config.tab.course.index) {
            imgOnLine.isSelected = false
            txtOnLine.isSelected = false
            imgRecommend.isSelected = true
            txtRecommend.isSelected = true
            imgStudy.isSelected = false
            imgToGet.isSelected = false
            txtToGeter.isSelected = false
            imgMy.isSelected = false
            txtMy.isSelected = false
        } else if (ConfigStore.config.tab.study.show && position == ConfigStore.config.tab.study.index) {
            imgOnLine.isSelected = false
            txtOnLine.isSelected = false
            imgRecommend.isSelected = false
            txtRecommend.isSelected = false
            imgStudy.isSelected = true
            imgToGet.isSelected = false
            txtToGeter.isSelected = false
            imgMy.isSelected = false
            txtMy.isSelected = false
        } else if (ConfigStore.config.tab.together.show && position == ConfigStore.config.tab.together.index) {
            imgOnLine.isSelected = false
            txtOnLine.isSelected = false
            imgRecommend.isSelected = false
            txtRecommend.isSelected = false
            imgStudy.isSelected = false
            imgToGet.isSelected = true
            txtToGeter.isSelected = true
            imgMy.isSelected = false
            txtMy.isSelected = false
        } else if (ConfigStore.config.tab.my.show && position == ConfigStore.config.tab.my.index) {
            imgOnLine.isSelected = false
            txtOnLine.isSelected = false
            imgRecommend.isSelected = false
            txtRecommend.isSelected = false
            imgStudy.isSelected = false
            imgToGet.isSelected = false
            txtToGeter.isSelected = false
            imgMy.isSelected = true
            txtMy.isSelected = true
        }
    }

    fun showStudyGuide() {
        // The guide is skipped when the activity is gone or closing, since a popup cannot be shown
        // on its window then.
        if (activity.isNull() || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val builder = PopupHelper.Builder(AppContext.instance.context)
        builder.setLayoutId(2131559035)
        builder.setAnimationStyle(2131952459)
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        val popup = builder.build()
        // The popup is placed at the study icon's window position, 5dp to the right of and 30dp
        // above its top-left corner; isFocusable false leaves focus with the activity.
        val location = IntArray(2)
        activity.findViewById<ImageView>(R.id.studyIv).getLocationInWindow(location)
        popup.popupWindow.isFocusable = false
        popup.showAtLocation(
            activity.findViewById(R.id.studyIv), Gravity.LEFT or Gravity.TOP,
            location[0] + ScreenUtils.dpToPxAppContext(5f).toInt(),
            location[1] - ScreenUtils.dpToPxAppContext(30f).toInt()
        )
    }

    /**
     * Moves the pager to its third page, index 2; does nothing when the activity is null.
     */
    fun goToPageTwo(closeOne: Boolean) {
        val viewPager = activity?.findViewById<HackyViewPager>(R.id.viewPager)
        viewPager?.currentItem = 2
    }
}

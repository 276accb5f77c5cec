/*
 * Shows one of five task-related list fragments inside the dialog-style activity provided by
 * CommonDialogActivity, chosen by the number that getFragmentType returns. Each number from 1 to 5
 * fixes a fragment class. The chain of class checks that follows then picks the matching fragment,
 * creates it on first use and caches it in a field. The intent's extras become that fragment's
 * arguments on every call, so a reused instance gets the current extras. Display is handed to
 * showFragment from the base class, and types outside 1 to 5 show nothing.
 */
package com.zero.xbzx.module.studygroup

import androidx.fragment.app.Fragment

import com.zero.xbzx.CommonDialogActivity
import com.zero.xbzx.module.studygroup.presenter.ClearWorkTaskListFragment
import com.zero.xbzx.module.studygroup.presenter.ClockTaskListFragment
import com.zero.xbzx.module.studygroup.presenter.TimingInviteMemberFragment
import com.zero.xbzx.module.studygroup.presenter.TopicTaskListFragment
import com.zero.xbzx.module.studygroup.presenter.WorkChangeListFragment
import com.zero.xbzx.util.isNull

/**
 * Adds only the choice of fragment on top of CommonDialogActivity; the five fields below each hold
 * one lazily built instance per fragment kind.
 */
class StudentCommonDialogActivity : CommonDialogActivity() {

    /**
     * Null until type 1 is first handled; later calls on the same activity reuse this instance.
     */
    private var clockTaskFragment: ClockTaskListFragment? = null
    /**
     * Filled the first time type 2 is handled and reused afterwards.
     */
    private var topicTaskFragment: TopicTaskListFragment? = null
    /**
     * Filled the first time type 3 is handled and reused afterwards.
     */
    private var clearWorkTaskFragment: ClearWorkTaskListFragment? = null
    /**
     * Filled the first time type 4 is handled and reused afterwards.
     */
    private var workChangeFragment: WorkChangeListFragment? = null
    /**
     * Filled the first time type 5 is handled; unlike the others, it is tested with the isNull
     * extension rather than == null.
     */
    private var timingInviteFragment: TimingInviteMemberFragment? = null

    /**
     * Each when branch pins fragmentClass to one class, so exactly one of its five class
     * comparisons is true. For example, type 3 sets ClearWorkTaskListFragment, fails the clock and
     * topic checks and runs the third block.
     */
    override fun showSelectedFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Values other than 1 to 5 match no branch, so no fragment is created or shown.
        when (getFragmentType()) {
            1 -> {
                // Read on each call; an intent without extras yields null, which then becomes the
                // fragment's arguments.
                val bds = intent.extras
                val fragmentClass: Class<out Fragment> = ClockTaskListFragment::class.java
                // For type 1 this first comparison is always true, so the clock task list is the
                // fragment shown.
                if (fragmentClass == ClockTaskListFragment::class.java) {
                    if (clockTaskFragment == null) {
                        this.clockTaskFragment = ClockTaskListFragment()
                    }
                    // Arguments are replaced on every call, not only when the fragment is created.
                    clockTaskFragment?.arguments = bds
                    // The !! holds because the field was filled just above when it was null.
                    showFragment(clockTaskFragment!!)
                } else if (fragmentClass == TopicTaskListFragment::class.java) {
                    if (topicTaskFragment == null) {
                        this.topicTaskFragment = TopicTaskListFragment()
                    }
                    topicTaskFragment?.arguments = bds
                    showFragment(topicTaskFragment!!)
                } else if (fragmentClass == ClearWorkTaskListFragment::class.java) {
                    if (clearWorkTaskFragment == null) {
                        this.clearWorkTaskFragment = ClearWorkTaskListFragment()
                    }
                    clearWorkTaskFragment?.arguments = bds
                    showFragment(clearWorkTaskFragment!!)
                } else if (fragmentClass == WorkChangeListFragment::class.java) {
                    if (workChangeFragment == null) {
                        this.workChangeFragment = WorkChangeListFragment()
                    }
                    workChangeFragment?.arguments = bds
                    showFragment(workChangeFragment!!)
                } else if (fragmentClass == TimingInviteMemberFragment::class.java) {
                    // isNull is a project extension; the !! calls below rely on the instance
                    // created here.
                    if (timingInviteFragment.isNull) {
                        this.timingInviteFragment = TimingInviteMemberFragment()
                    }
                    timingInviteFragment!!.arguments = bds
                    showFragment(timingInviteFragment!!)
                }
            }

            // Type 2 sets fragmentClass to TopicTaskListFragment, so the second block runs and the
            // other four are passed over.
            2 -> {
                val bds = intent.extras
                val fragmentClass: Class<out Fragment> = TopicTaskListFragment::class.java
                if (fragmentClass == ClockTaskListFragment::class.java) {
                    if (clockTaskFragment == null) {
                        this.clockTaskFragment = ClockTaskListFragment()
                    }
                    clockTaskFragment?.arguments = bds
                    showFragment(clockTaskFragment!!)
                } else if (fragmentClass == TopicTaskListFragment::class.java) {
                    if (topicTaskFragment == null) {
                        this.topicTaskFragment = TopicTaskListFragment()
                    }
                    topicTaskFragment?.arguments = bds
                    // A second type-2 call reuses the cached topicTaskFragment and gives it the
                    // current extras.
                    showFragment(topicTaskFragment!!)
                } else if (fragmentClass == ClearWorkTaskListFragment::class.java) {
                    if (clearWorkTaskFragment == null) {
                        this.clearWorkTaskFragment = ClearWorkTaskListFragment()
                    }
                    clearWorkTaskFragment?.arguments = bds
                    showFragment(clearWorkTaskFragment!!)
                } else if (fragmentClass == WorkChangeListFragment::class.java) {
                    if (workChangeFragment == null) {
                        this.workChangeFragment = WorkChangeListFragment()
                    }
                    workChangeFragment?.arguments = bds
                    showFragment(workChangeFragment!!)
                } else if (fragmentClass == TimingInviteMemberFragment::class.java) {
                    if (timingInviteFragment.isNull) {
                        this.timingInviteFragment = TimingInviteMemberFragment()
                    }
                    timingInviteFragment!!.arguments = bds
                    showFragment(timingInviteFragment!!)
                }
            }

            // For type 3 the third comparison, ClearWorkTaskListFragment, is the one taken.
            3 -> {
                val bds = intent.extras
                val fragmentClass: Class<out Fragment> = ClearWorkTaskListFragment::class.java
                if (fragmentClass == ClockTaskListFragment::class.java) {
                    if (clockTaskFragment == null) {
                        this.clockTaskFragment = ClockTaskListFragment()
                    }
                    clockTaskFragment?.arguments = bds
                    showFragment(clockTaskFragment!!)
                } else if (fragmentClass == TopicTaskListFragment::class.java) {
                    if (topicTaskFragment == null) {
                        this.topicTaskFragment = TopicTaskListFragment()
                    }
                    topicTaskFragment?.arguments = bds
                    showFragment(topicTaskFragment!!)
                } else if (fragmentClass == ClearWorkTaskListFragment::class.java) {
                    if (clearWorkTaskFragment == null) {
                        this.clearWorkTaskFragment = ClearWorkTaskListFragment()
                    }
                    clearWorkTaskFragment?.arguments = bds
                    // A repeat call shows the same cached instance with freshly assigned
                    // arguments.
                    showFragment(clearWorkTaskFragment!!)
                } else if (fragmentClass == WorkChangeListFragment::class.java) {
                    if (workChangeFragment == null) {
                        this.workChangeFragment = WorkChangeListFragment()
                    }
                    workChangeFragment?.arguments = bds
                    showFragment(workChangeFragment!!)
                } else if (fragmentClass == TimingInviteMemberFragment::class.java) {
                    if (timingInviteFragment.isNull) {
                        this.timingInviteFragment = TimingInviteMemberFragment()
                    }
                    timingInviteFragment!!.arguments = bds
                    showFragment(timingInviteFragment!!)
                }
            }

            // For type 4 only the WorkChangeListFragment comparison matches, so the work change
            // list is shown.
            4 -> {
                val bds = intent.extras
                val fragmentClass: Class<out Fragment> = WorkChangeListFragment::class.java
                if (fragmentClass == ClockTaskListFragment::class.java) {
                    if (clockTaskFragment == null) {
                        this.clockTaskFragment = ClockTaskListFragment()
                    }
                    clockTaskFragment?.arguments = bds
                    showFragment(clockTaskFragment!!)
                } else if (fragmentClass == TopicTaskListFragment::class.java) {
                    if (topicTaskFragment == null) {
                        this.topicTaskFragment = TopicTaskListFragment()
                    }
                    topicTaskFragment?.arguments = bds
                    showFragment(topicTaskFragment!!)
                } else if (fragmentClass == ClearWorkTaskListFragment::class.java) {
                    if (clearWorkTaskFragment == null) {
                        this.clearWorkTaskFragment = ClearWorkTaskListFragment()
                    }
                    clearWorkTaskFragment?.arguments = bds
                    showFragment(clearWorkTaskFragment!!)
                } else if (fragmentClass == WorkChangeListFragment::class.java) {
                    if (workChangeFragment == null) {
                        this.workChangeFragment = WorkChangeListFragment()
                    }
                    workChangeFragment?.arguments = bds
                    // The !! holds because workChangeFragment was created above if it was still
                    // null.
                    showFragment(workChangeFragment!!)
                } else if (fragmentClass == TimingInviteMemberFragment::class.java) {
                    if (timingInviteFragment.isNull) {
                        this.timingInviteFragment = TimingInviteMemberFragment()
                    }
                    timingInviteFragment!!.arguments = bds
                    showFragment(timingInviteFragment!!)
                }
            }

            // Type 5 fails the first four comparisons and reaches the TimingInviteMemberFragment
            // block.
            5 -> {
                val bds = intent.extras
                val fragmentClass: Class<out Fragment> = TimingInviteMemberFragment::class.java
                if (fragmentClass == ClockTaskListFragment::class.java) {
                    if (clockTaskFragment == null) {
                        this.clockTaskFragment = ClockTaskListFragment()
                    }
                    clockTaskFragment?.arguments = bds
                    showFragment(clockTaskFragment!!)
                } else if (fragmentClass == TopicTaskListFragment::class.java) {
                    if (topicTaskFragment == null) {
                        this.topicTaskFragment = TopicTaskListFragment()
                    }
                    topicTaskFragment?.arguments = bds
                    showFragment(topicTaskFragment!!)
                } else if (fragmentClass == ClearWorkTaskListFragment::class.java) {
                    if (clearWorkTaskFragment == null) {
                        this.clearWorkTaskFragment = ClearWorkTaskListFragment()
                    }
                    clearWorkTaskFragment?.arguments = bds
                    showFragment(clearWorkTaskFragment!!)
                } else if (fragmentClass == WorkChangeListFragment::class.java) {
                    if (workChangeFragment == null) {
                        this.workChangeFragment = WorkChangeListFragment()
                    }
                    workChangeFragment?.arguments = bds
                    showFragment(workChangeFragment!!)
                } else if (fragmentClass == TimingInviteMemberFragment::class.java) {
                    if (timingInviteFragment.isNull) {
                        this.timingInviteFragment = TimingInviteMemberFragment()
                    }
                    // Arguments are assigned through !! after the isNull check, where the other
                    // blocks use ?.
                    timingInviteFragment!!.arguments = bds
                    showFragment(timingInviteFragment!!)
                }
            }
        }
        ft.commit()
    }
}

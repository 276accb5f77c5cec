/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout fragment_study2
 * (kotlinx.android.synthetic.main.fragment_study2.*): each property looks its view up by id in the fragment's view.
 */
package kotlinx.android.synthetic.main.fragment_study2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.flyco.tablayout.CommonTabLayout
import com.obnolia.imagepicker.view.HackyViewPager
import com.zero.xbzx.R
import com.zero.xbzx.ui.rollview.MarqueeTextView

/**
 * Outside the fragment's view lifetime this throws IllegalStateException, and an absent id throws
 * NullPointerException, where the plugin gives null; nothing is cached between accesses.
 */
val Fragment.collarAskTv: TextView get() = requireView().findViewById(R.id.collarAskTv)!!
val Fragment.goodsTv: TextView get() = requireView().findViewById(R.id.goodsTv)!!
val Fragment.integralHintTv: TextView get() = requireView().findViewById(R.id.integralHintTv)!!
val Fragment.integralIv: ImageView get() = requireView().findViewById(R.id.integralIv)!!
val Fragment.integralTv: TextView get() = requireView().findViewById(R.id.integralTv)!!
val Fragment.itemBgIv: ImageView get() = requireView().findViewById(R.id.itemBgIv)!!
val Fragment.onlineTeacherNumTv: MarqueeTextView get() = requireView().findViewById(R.id.onlineTeacherNumTv)!!
val Fragment.starActivityLayout: LinearLayout get() = requireView().findViewById(R.id.starActivityLayout)!!
val Fragment.tabArrIv: ImageView get() = requireView().findViewById(R.id.tabArrIv)!!
val Fragment.tabLayout: CommonTabLayout get() = requireView().findViewById(R.id.tabLayout)!!
val Fragment.viewPager: HackyViewPager get() = requireView().findViewById(R.id.viewPager)!!
val Fragment.topView: View get() = requireView().findViewById(R.id.topView)!!

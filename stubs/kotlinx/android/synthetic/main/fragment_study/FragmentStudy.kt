/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout fragment_study
 * (kotlinx.android.synthetic.main.fragment_study.*): each property looks its view up by id in the fragment's view.
 */
package kotlinx.android.synthetic.main.fragment_study

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.flyco.tablayout.CommonTabLayout
import com.obnolia.imagepicker.view.HackyViewPager
import com.zero.xbzx.R
import com.zero.xbzx.widget.RippleView

/**
 * requireView() throws IllegalStateException before onCreateView returns or after onDestroyView,
 * and an absent id throws NullPointerException; the plugin instead gives null in both cases and
 * caches found views until onDestroyView, while here each access searches again.
 */
val Fragment.bottom_sheet: LinearLayout get() = requireView().findViewById(R.id.bottom_sheet)!!
val Fragment.cameraGuide: View get() = requireView().findViewById(R.id.cameraGuide)!!
val Fragment.cameraIv: ImageView get() = requireView().findViewById(R.id.cameraIv)!!
val Fragment.closeStarIv: ImageView get() = requireView().findViewById(R.id.closeStarIv)!!
val Fragment.collarAskTv: TextView get() = requireView().findViewById(R.id.collarAskTv)!!
val Fragment.explainWorkHintTv: TextView get() = requireView().findViewById(R.id.explainWorkHintTv)!!
val Fragment.explainWorkTv: TextView get() = requireView().findViewById(R.id.explainWorkTv)!!
val Fragment.firstAskContentTv: TextView get() = requireView().findViewById(R.id.firstAskContentTv)!!
val Fragment.intellectSearchHintTv: TextView get() = requireView().findViewById(R.id.intellectSearchHintTv)!!
val Fragment.intellectSearchIv: ImageView get() = requireView().findViewById(R.id.intellectSearchIv)!!
val Fragment.intellectSearchTv: TextView get() = requireView().findViewById(R.id.intellectSearchTv)!!
val Fragment.rv_anim: RippleView get() = requireView().findViewById(R.id.rv_anim)!!
val Fragment.starActivityLayout: LinearLayout get() = requireView().findViewById(R.id.starActivityLayout)!!
val Fragment.starCardContentBg: ImageView get() = requireView().findViewById(R.id.starCardContentBg)!!
val Fragment.tabArrIv: ImageView get() = requireView().findViewById(R.id.tabArrIv)!!
val Fragment.tabLayout: CommonTabLayout get() = requireView().findViewById(R.id.tabLayout)!!
val Fragment.viewPager: HackyViewPager get() = requireView().findViewById(R.id.viewPager)!!
val Fragment.workCorrectionHintTv: TextView get() = requireView().findViewById(R.id.workCorrectionHintTv)!!
val Fragment.workCorrectionIv: ImageView get() = requireView().findViewById(R.id.workCorrectionIv)!!
val Fragment.workCorrectionTv: TextView get() = requireView().findViewById(R.id.workCorrectionTv)!!
val Fragment.tabGuide: View get() = requireView().findViewById(R.id.tabGuide)!!

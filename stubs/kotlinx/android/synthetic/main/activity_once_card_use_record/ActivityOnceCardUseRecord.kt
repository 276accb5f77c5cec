/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout activity_once_card_use_record
 * (kotlinx.android.synthetic.main.activity_once_card_use_record.*): each property looks its view up
 * by id in the activity.
 */
package kotlinx.android.synthetic.main.activity_once_card_use_record

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.zero.xbzx.R
import com.zero.xbzx.ui.TitleBarLayout

val Activity.titleView: TitleBarLayout get() = findViewById(R.id.titleView)!!
val Activity.tabLayout: SlidingTabLayout get() = findViewById(R.id.tabLayout)!!
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)!!

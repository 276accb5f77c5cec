/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout activity_cancellation
 * (kotlinx.android.synthetic.main.activity_cancellation.*): each property looks its view up by id
 * in the activity.
 */
package kotlinx.android.synthetic.main.activity_cancellation

import android.app.Activity
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.ui.TitleBarLayout

val Activity.content1Tv: TextView get() = findViewById(R.id.content1Tv)
val Activity.content3Tv: TextView get() = findViewById(R.id.content3Tv)
val Activity.nextTv: TextView get() = findViewById(R.id.nextTv)
val Activity.titleView: TitleBarLayout get() = findViewById(R.id.titleView)

/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout layout_setting
 * (kotlinx.android.synthetic.main.layout_setting.*): each property looks its view up by id in the
 * activity that shows the layout.
 */
package kotlinx.android.synthetic.main.layout_setting

import android.app.Activity
import android.widget.RelativeLayout
import com.zero.xbzx.R

val Activity.rl_feed_back: RelativeLayout get() = findViewById(R.id.rl_feed_back)
val Activity.clean_cache_rl: RelativeLayout get() = findViewById(R.id.clean_cache_rl)
val Activity.rl_about_us: RelativeLayout get() = findViewById(R.id.rl_about_us)
val Activity.logout_my_account: RelativeLayout get() = findViewById(R.id.logout_my_account)
val Activity.message_voice: RelativeLayout get() = findViewById(R.id.message_voice)
val Activity.rl_message_voice: RelativeLayout get() = findViewById(R.id.rl_message_voice)
val Activity.ll_about_us: RelativeLayout get() = findViewById(R.id.ll_about_us)
val Activity.rl_security: RelativeLayout get() = findViewById(R.id.rl_security)

/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout layout_setting on a view
 * (kotlinx.android.synthetic.main.layout_setting.view.*): each property looks its view up by id
 * under the receiver view.
 */
package kotlinx.android.synthetic.main.layout_setting.view

import android.view.View
import android.widget.RelativeLayout
import com.zero.xbzx.R

val View.rl_feed_back: RelativeLayout get() = findViewById(R.id.rl_feed_back)
val View.clean_cache_rl: RelativeLayout get() = findViewById(R.id.clean_cache_rl)
val View.rl_about_us: RelativeLayout get() = findViewById(R.id.rl_about_us)
val View.logout_my_account: RelativeLayout get() = findViewById(R.id.logout_my_account)
val View.message_voice: RelativeLayout get() = findViewById(R.id.message_voice)
val View.rl_message_voice: RelativeLayout get() = findViewById(R.id.rl_message_voice)
val View.ll_about_us: RelativeLayout get() = findViewById(R.id.ll_about_us)
val View.rl_security: RelativeLayout get() = findViewById(R.id.rl_security)

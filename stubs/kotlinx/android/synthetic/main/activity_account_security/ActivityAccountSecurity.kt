/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout activity_account_security
 * (kotlinx.android.synthetic.main.activity_account_security.*): each property looks its view up
 * by id in the activity.
 */
package kotlinx.android.synthetic.main.activity_account_security

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.ui.TitleBarLayout

val Activity.titleView: TitleBarLayout get() = findViewById(R.id.titleView)
val Activity.rl_setting_phone: RelativeLayout get() = findViewById(R.id.rl_setting_phone)
val Activity.rl_reset_password: RelativeLayout get() = findViewById(R.id.rl_reset_password)
val Activity.rl_cancellation: RelativeLayout get() = findViewById(R.id.rl_cancellation)
val Activity.recommend_choice_iv: ImageView get() = findViewById(R.id.recommend_choice_iv)
val Activity.tv_phone_number: TextView get() = findViewById(R.id.tv_phone_number)
val Activity.tv_phone: TextView get() = findViewById(R.id.tv_phone)
val Activity.tv_password: TextView get() = findViewById(R.id.tv_password)

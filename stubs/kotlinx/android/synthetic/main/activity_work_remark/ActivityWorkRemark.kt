/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout activity_work_remark
 * (kotlinx.android.synthetic.main.activity_work_remark.*): each property looks its view up by id in the activity.
 */
package kotlinx.android.synthetic.main.activity_work_remark

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.ui.TitleBarLayout

val Activity.titleView: TitleBarLayout get() = findViewById(R.id.titleView)!!
val Activity.radio0: RadioButton get() = findViewById(R.id.radio0)!!
val Activity.radio1: RadioButton get() = findViewById(R.id.radio1)!!
val Activity.radio2: RadioButton get() = findViewById(R.id.radio2)!!
val Activity.radio3: RadioButton get() = findViewById(R.id.radio3)!!
val Activity.edit_question_content: EditText get() = findViewById(R.id.edit_question_content)!!
val Activity.tv_grade: TextView get() = findViewById(R.id.tv_grade)!!
val Activity.tv_submit: TextView get() = findViewById(R.id.tv_submit)!!

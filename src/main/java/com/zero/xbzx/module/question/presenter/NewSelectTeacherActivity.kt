/*
 * Hosts the teacher-selection list. It reads the subject, card id and answer method from the
 * launching intent and passes them, with type 2, to a liked-teachers fragment. The activity closes
 * when the title bar's left icon is tapped.
 */
package com.zero.xbzx.module.question.presenter

import android.os.Bundle
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.base.ViewLifecycle
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.module.home.presenter.MyLikeTeacherFragment
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.bundleOf

class NewSelectTeacherActivity : AppBaseActivity<ViewLifecycle, BaseDataBinder<*, *>>() {

    private var subjectValue = ""
    private var selectTeacherCardId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_select_teacher)
        subjectValue = intent.getStringExtra("subject_value")
        selectTeacherCardId = intent.getStringExtra("select_Teacher_card_id") ?: ""
        val fragment = MyLikeTeacherFragment()
        fragment.arguments = bundleOf(
                "subject_value" to subjectValue,
                "type" to 2,
                "answer_method_key" to (intent.getStringExtra("answer_method_key") ?: "0"),
                "select_Teacher_card_id" to selectTeacherCardId
        )
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier one, so adding again would stack a second copy in the container.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()

        findViewById<TitleBarLayout>(R.id.titleView).apply {
            leftIconView.setOnClickListener {
                finish()
            }
        }
    }
}

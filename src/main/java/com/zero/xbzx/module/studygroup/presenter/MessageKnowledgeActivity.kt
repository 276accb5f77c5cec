/*
 * Shows two lines of text from either a system notification or a study group, both passed as
 * serializable extras, with a go-study button. The button reports stat event 57 and opens
 * CourseDetailActivity with the notification's bizId or the group's task id. When that id is null
 * or empty, it opens the student main activity with the "course_recommend" flag. Either way the
 * screen then finishes. Each pause stores knowledge code 2 in SettingsStore.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.user.model.SystemNotify
import com.zero.xbzx.common.stats.StatEventReporter
import com.zero.xbzx.format.StatusBarUtils
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.course.presenter.CourseDetailActivity
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.putExtrasToIntent

open class MessageKnowledgeActivity: AppCompatActivity(){

    private fun onGoStudyClick(info:SystemNotify?, group: StudyGroup?, view:View){
        // The report is sent even when neither extra is present and nothing opens.
        StatEventReporter.reportEvent(57)
        // The notification takes priority when both extras are present.
        if (info != null){
            openTarget(info.bizId)
        }else if (group != null){
            openTarget(group.getTaskId())
        }
    }

    private fun openTarget(target:String?){
        // TextUtils.isEmpty is true for both null and "", so either one leads to the main-activity
        // fallback.
        if (!TextUtils.isEmpty(target)){
            val intent = Intent(this, CourseDetailActivity::class.java)
            intent.putExtra("id", target)
            startActivity(intent)
        }else{
            val intent = Intent(applicationContext, NewStudentMainActivity::class.java)
            intent.putExtrasToIntent("course_recommend" to true)
            startActivity(intent)
        }
        // Runs after either launch, so this screen does not stay under the target.
        finish()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setDarkModeForRom(this,false)
        setContentView(R.layout.activity_message_knowledge)
        // A missing extra gives null; an extra of a different type throws ClassCastException.
        val message = intent.getSerializableExtra("student_knowledge_info") as SystemNotify?
        val group = intent.getSerializableExtra("student_knowledge_group") as StudyGroup?
        message?.let {
            findViewById<TextView>(R.id.tv_detail1).text = it.remark
            findViewById<TextView>(R.id.tv_detail2).text = it.remark2
        }
        group?.let {
            findViewById<TextView>(R.id.tv_detail1).text = it.getContent()
            findViewById<TextView>(R.id.tv_detail2).text = it.getTarget()
        }
        findViewById<TextView>(R.id.tv_go_study).setOnClickListener{onGoStudyClick(message, group, it)}
    }

    override fun onPause() {
        // Runs on every pause, including the one caused by finish after a go-study click.
        SettingsStore.setKnowledgeCode(2)
        super.onPause()
    }

}

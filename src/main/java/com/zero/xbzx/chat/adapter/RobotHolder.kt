/*
 * Binds a chat row that shows a configured sender name, the message text and an optional percent
 * progress bar. The row's group is looked up from the repository on first bind and then kept on
 * the holder. The group's status, with the debug flag, decides whether progress is shown.
 */
package com.zero.xbzx.chat.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.StudentStatus
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.api.chat.model.message.AoMessage
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.module.chat.ChatRepository
import com.zero.xbzx.module.chat.page.adapter.holder.BaseHolder
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener

class RobotHolder(itemView: View) : BaseHolder(itemView) {

    /**
     * Kept for the life of this holder. Once set, later binds reuse it and do not look up
     * item.groupId again.
     */
    var group: AoGroup? = null

    private val progressText: TextView = itemView.findViewById(R.id.progressTv)
    private val contentText: TextView = itemView.findViewById(R.id.contentTv)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progressbar)
    private val nameText: TextView = itemView.findViewById(R.id.nameTv)

    @SuppressLint("SetTextI18n")
    override fun bind(item: AoMessage?, listener: ChatMessageListener?, position: Int) {
        // When item or group is null the method returns before touching any view, so the views
        // keep what the previous bind set.
        if (item == null) return

        if (group == null) {
            group = ChatRepository.getInstance().groupRepository.getGroupById(item.groupId)
        }
        if (group == null) return

        // The name comes from the shared config, not from the message.
        nameText.text = ConfigStore.config.sundry.waiter
        contentText.text = item.message

        // In debug mode the status is checked against TeacherStatus values, otherwise against
        // StudentStatus values. The message must also have isProssShow set and a progress above 0.
        // For example, progress 45 with a matching status shows 45 in the text and the bar.
        val status = group!!.status
        // Progress is only shown while the question is still being worked on
        if (item.isProssShow && item.progress > 0 &&
            (ConfigFacade.isDebugMode() && (status == TeacherStatus.开始答题.status || status == TeacherStatus.提交答案.status || status == TeacherStatus.沟通中.status) ||
                    !ConfigFacade.isDebugMode() && (status == StudentStatus.收到答案.status || status == StudentStatus.选定老师.status || status == StudentStatus.沟通中.status))) {
            progressText.text = "已完成${item.progress}%"
            progressText.visibility = View.VISIBLE

            progressBar.progress = item.progress
            progressBar.visibility = View.VISIBLE
        } else {
            // Hiding both views on every other path stops a reused row from keeping an earlier
            // message's bar.
            progressText.visibility = View.GONE
            progressBar.visibility = View.GONE
        }

    }
}

/*
 * Shows a fixed assistant row in a chat list whose text is set once at construction from a literal
 * and from ConfigStore. A tap plays the configured intro video, but only when an SD card is
 * present. bind does nothing, so the row never changes with the AoGroup or position it is given.
 */
package com.zero.xbzx.module.home.adapter

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.presenter.PresenterActivity
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.format.VideoPlayHelper
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper

class XBAssistantHolder(itemView: View, context: Context) : ChatBaseHolder(itemView) {

    private val latestMessageTextView: TextView
    private val groupNameTextView: TextView

    init {
        this.itemView.setOnClickListener {
            openUrl(ConfigStore.config.sundry.aboutVideoUrl)
        }

        latestMessageTextView = itemView.findViewById(R.id.tv_latest_message)
        // Html.fromHtml styles the second phrase as blue underlined text.
        latestMessageTextView.text = Html.fromHtml("欢迎学霸，<font color=\"#008CFF\"><u>一分钟教你如何快速解决学习难题</u></font>")

        groupNameTextView = itemView.findViewById(R.id.tv_group_name)
        // The row's title is the configured waiter name followed by 助手.
        groupNameTextView.text = ConfigStore.config.study.groupItemWaiter + "助手"
    }

    /**
     * Needs a non-null url, since url!! throws on null, and the activity returned by ActivityStack
     * must be a PresenterActivity, or the cast throws.
     */
    fun openUrl(url: String?) {
        if (!FileHelper.isSdCardExist()) {
            ToastUtils.showPlainToast(AppContext.instance.context.getString(R.string.all_no_sd_card_hint))
            return
        }
        VideoPlayHelper.playVideo(url!!, ActivityStack.getInstance().presenterActivity as PresenterActivity<*>)
    }

    /**
     * Left empty because all content is set in init and does not vary by item or position.
     */
    override fun bind(aoGroup: AoGroup, itemClickListener: GroupActionListener?, position: Int) {

    }
}

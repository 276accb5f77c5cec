/*
 * Shows the result of a calligraphy entry passed in the "info" extra as a serialized
 * CalligraphyInfo. Its status chooses a result image and message, and its realname, category and
 * createTime fill the text fields. The coreIv image is the drawable that IdHelper resolves from
 * the configured sundry.qcodeStudent value. If the extra is missing or of another type, only a
 * toast appears and the back icon gets no listener.
 */
package com.zero.xbzx.module.calligraphy.presenter

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.utils.DateFormatUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.chatview.IdHelper

class CalligraphyResultActivity : AppBaseActivity<BaseLayoutPresenter, BaseDataBinder<*, *>>() {

    private var calligraphyInfo: CalligraphyInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calligraphy_result)

        findViewById<ImageView>(R.id.coreIv).setImageResource(
                IdHelper.getDrawable(
                        AppContext.getInstance().context, ConfigStore.getConfig().sundry.qcodeStudent)
        )

        // Returns null when the extra is absent, and the is-check below also fails for null.
        val info = intent.getSerializableExtra("info")

        if (info is CalligraphyInfo) {
            calligraphyInfo = info
            // Statuses 0 and 1 share the success branch, 2 shows qualification and 3 shows
            // failure. Any other status leaves the image and message as the layout defines them.
            when (calligraphyInfo?.status) {
                0, 1 -> {
                    findViewById<ImageView>(R.id.resultIv).setImageResource(R.drawable.result_success)
                    findViewById<TextView>(R.id.resultTv).text = "作品上传成功！晋级的参赛者，官方将以短信的形式发送到晋级参赛者家长的手机"
                }
                3 -> {
                    findViewById<ImageView>(R.id.resultIv).setImageResource(R.drawable.result_fail)
                    findViewById<TextView>(R.id.resultTv).text = "您的作品未进入决赛，再接再厉！"
                }
                2 -> {
                    findViewById<ImageView>(R.id.resultIv).setImageResource(R.drawable.result_qualification)
                    findViewById<TextView>(R.id.resultTv).text = "恭喜您进入决赛！决赛赛程和各项事项已同步给您的指导老师。请耐心等待老师的通知"
                }
            }

            // A null realname or category shows as empty text instead of "null".
            findViewById<TextView>(R.id.nameTv).text = calligraphyInfo?.realname ?: ""
            findViewById<TextView>(R.id.typeTv).text = calligraphyInfo?.category ?: ""
            // calligraphyInfo was assigned from info just above, so the !! finds it non-null.
            // createTime is converted to Long before formatting.
            findViewById<TextView>(R.id.timeTv).text = DateFormatUtils.format(
                    DateFormatUtils.DateFormat2.yyyy_MM_dd_HH_mm, calligraphyInfo!!.createTime.toLong()
            )

            // The back listener is attached only in this branch, so after the error toast the left
            // icon does nothing.
            findViewById<TitleBarLayout>(R.id.titleView)
                    .leftIconView
                    .setOnClickListener {
                        finish()
                    }
        } else {
            ToastUtils.showToast("数据错误")
        }
    }
}

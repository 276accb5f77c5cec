/*
 * Edits the learning target shown in ApplyPublicServiceActivity and moves the activity to its next
 * step once the text is valid. loadData fills the field back in from the activity's assistantship,
 * and the submit click checks the text before calling advanceStep. getTargetText lets the host
 * read the trimmed text.
 */
package com.zero.xbzx.module.chat.presenter

import android.view.View
import android.widget.TextView
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.chat.view.EditTargetPresenter
import com.zero.xbzx.module.publicservice.UnusedPublicServiceDetailPresenter
import com.zero.xbzx.student.R
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.CommIndexEditText

class EditTargetFragment : AppBaseFragment<EditTargetPresenter, UnusedPublicServiceDetailPresenter>(), View.OnClickListener {
    override fun loadData() {
        // 回填已填写的学习目标
        if (activity is ApplyPublicServiceActivity) {
            val assistantship = (activity as ApplyPublicServiceActivity).assistantship
            if (assistantship != null) {
                val editText = requireView().findViewById<CommIndexEditText>(R.id.indexEdit)
                editText.editText.setText(assistantship.target ?: "")
            }
        }
        setOnClickListeners(this,
                requireView().findViewById<TextView>(R.id.submitTv)
        )
    }

    override fun createBinder(): UnusedPublicServiceDetailPresenter {
        return UnusedPublicServiceDetailPresenter()
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick()) return
        when (v) {
            // 如果学习目标不到十个字，是没法进行下一步操作的
            requireView().findViewById<TextView>(R.id.submitTv) -> {
                val indexText = requireView().findViewById<CommIndexEditText>(R.id.indexEdit).text
                // Blank text and trimmed text shorter than 10 characters each stop here with a
                // toast. For example, "  abc  " trims to 3 characters and is rejected.
                if (indexText.trim().isBlank()) {
                    ToastUtils.showToast("请填写学习目标")
                    return
                }
                if (indexText.trim().length<10) {
                    ToastUtils.showToast("学习目标至少10个字")
                    return
                }
                // Under any other host activity a valid target does nothing.
                if (activity is ApplyPublicServiceActivity) {
                    (activity as ApplyPublicServiceActivity).advanceStep()
                }
            }
            else -> {

            }
        }
    }

    /**
     * 读入指定目标
     */
    fun getTargetText(): String {
        // Whitespace is trimmed but no length check is applied here. Callers get whatever the
        // field holds, including an empty string.
        return requireView().findViewById<CommIndexEditText>(R.id.indexEdit).text.toString().trim()
    }

    override fun getPresenterClass() : Class<EditTargetPresenter> {
        return EditTargetPresenter::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

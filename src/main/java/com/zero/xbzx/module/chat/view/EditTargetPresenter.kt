package com.zero.xbzx.module.chat.view

import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.module.chat.presenter.EditTargetFragment
import com.zero.xbzx.student.R

/**
 * Supplies the assistant-target layout for the target-editing fragment.
 */
class EditTargetPresenter : FragmentPresenter<EditTargetFragment>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_assistant_target
    }
}

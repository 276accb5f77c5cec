/*
 * Binds the EditTargetPresenter view type to BaseDataBinder without a network interface; createApi
 * returns null.
 */
package com.zero.xbzx.module.publicservice

import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.module.chat.view.EditTargetPresenter

class UnusedPublicServiceDetailPresenter :
    BaseDataBinder<EditTargetPresenter, Any>() {

    override fun createApi(): Any? {
        return null
    }

}

/*
 * Binds PublicServiceView to BaseDataBinder with no network interface, since createApi returns
 * null.
 */
package com.zero.xbzx.module.publicservice

import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.module.chat.view.PublicServiceView

class UnusedPublicServicePresenter :
    BaseDataBinder<PublicServiceView, Any>() {

    override fun createApi(): Any? {
        return null
    }
}

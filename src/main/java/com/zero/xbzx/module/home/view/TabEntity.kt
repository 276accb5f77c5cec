/*
 * Supplies a fixed title to a tab layout tab and reports 0 for both selected and unselected icons.
 */
package com.zero.xbzx.module.home.view

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int {
        return 0
    }

    override fun getTabUnselectedIcon(): Int {
        return 0
    }
}

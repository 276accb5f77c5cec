/*
 * Wraps either an Action or an OnlineReportInfo, so one list can hold both; the constructor used
 * decides which field is set and the other stays null.
 */
package com.zero.xbzx.module.home.adapter

import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.home.OnlineReportInfo

class ActionOrReport {

    var action: Action? = null
        private set

    var reportInfo: OnlineReportInfo? = null
        private set

    constructor(action: Action) {
        this.action = action
    }

    constructor(reportInfo: OnlineReportInfo) {
        this.reportInfo = reportInfo
    }

    constructor()
}

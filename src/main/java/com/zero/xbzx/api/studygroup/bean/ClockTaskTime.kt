/*
 * Holds one day's clock-in status and progress for a calendar view.
 */
package com.zero.xbzx.api.studygroup.bean

import java.util.Calendar

/**
 * 打卡日期状态
 */
class ClockTaskTime {

    var achieveProgress: Float = 0f
    var check: Boolean = false
    var clockPerson: Int = 0
    var totalPerson: Int = 0
    /**
     * Defaults to the time the object is created.
     */
    var calendar: Calendar = Calendar.getInstance()

    var status: Int = 2
    var day: String = ""

}

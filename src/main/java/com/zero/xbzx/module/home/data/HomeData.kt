/*
 * Holds the home screen's data in nullable fields that stay null until assigned. recommendInfos is
 * a val set to null, so Kotlin code cannot reassign it.
 */
package com.zero.xbzx.module.home.data

import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.course.model.Course
import com.zero.xbzx.api.home.OnlineReportInfo
import com.zero.xbzx.api.home.PublicServiceConfig
import com.zero.xbzx.api.question.model.ReportTeacherEntity

class HomeData {

    var slideshows: List<Action>? = null

    val recommendInfos: List<RecommendInfo>? = null

    var activities: List<Action>? = null

    var courses: List<Course>? = null

    var publicServiceConfigs: List<PublicServiceConfig>? = null

    var onlineReportInfo: OnlineReportInfo? = null

    var reportTeachers: List<ReportTeacherEntity>? = null
}

/*
 * Mutable per-user challenge state: most fields are nullable and start null, while status starts
 * at 0 and available starts false.
 */
package com.zero.xbzx.api.studygroup.model

class ChallengeUser {
    /**
     * 挑战创建时间
     */
    var createTime: Long? = null
    var status: Int = 0
    var available: Boolean = false
    var username: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var awardTopDay: Int? = null
    var doneCount: Int? = null
        /**
         * Kotlin code outside this class can read doneCount but cannot assign it.
         */
        private set
    var totalCount: Int? = null
    var historyDays: Int? = null
    var doneDays: Int? = null
    var id: String? = null
    var process: Int? = null
    /**
     * 最后一次任务提交的日期，代表当前阶段中
     */
    var lastTaskDay: String? = null
    var taskStatus: Map<Int, Boolean>? = null
}

/*
 * Mutable task entry whose isDone flag starts false.
 */
package com.zero.xbzx.api.studygroup.model

class DailyTask {
    /**
     * 任务介绍
     */
    var description: String? = null
    /**
     * 文字描述
     */
    var content: String? = null
    /**
     * 阶段任务状态
     */
    var isDone = false
    /**
     * Nullable, but starts at 1 rather than null.
     */
    var type: Int? = 1
}

/*
 * Holds one sign-in task: its day, owner group, done count and end flag.
 */
package com.zero.xbzx.api.studygroup.bean

class SignTask {
    var day: String? = null

    var studyId: String? = null
    var id: String? = null
    var createTime: Long? = null
    var doneCount: Int? = null
    var isEnd: Boolean? = null
}

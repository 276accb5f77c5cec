/*
 * Generic result pairing a group and a task with an end flag.
 */
package com.zero.xbzx.api.studygroup

class TaskResultModel<G, T> {
    var group: G? = null
    var task: T? = null
    var isEnd: Boolean? = null
}

/*
 * Generic holder of a group G, a task T and an isEnd flag.
 */
package com.zero.xbzx.api.studygroup.model

class TaskResultModel<G, T> {
    var isEnd: Boolean? = null
    var group: G? = null
    var task: T? = null
}

/*
 * Holds one clock-in record: who posted it, its images and text, and its like state.
 */
package com.zero.xbzx.api.studygroup.bean

class ClockRecord {
    var id: String? = null
    var avatar: String? = null
    var username: String? = null
    var imageUrls: MutableList<String>? = null
    var createTime: String? = null
    /**
     * favour is a count, and isFavour is a flag; either may stay null.
     */
    var favour: Int? = null
    var isFavour: Boolean? = null
    var studyId: String? = null
    var taskId: String? = null
    var day: String? = null
    var clockTime: String? = null
    var nickname: String? = null

    var description: String? = null

}

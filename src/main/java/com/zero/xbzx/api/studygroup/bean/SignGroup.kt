/*
 * Holds one sign-in post with its images, description, likes, subject value and a nullable list of
 * comments.
 */
package com.zero.xbzx.api.studygroup.bean

import com.zero.xbzx.api.chat.model.GroupComment

class SignGroup {
    var id: String? = null
    /**
     * Unlike ClockRecord, the creation time here is a Long, not a String.
     */
    var createTime: Long? = null
    var imageUrls: MutableList<String>? = null
    var description: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var favour: Int? = null
    var isFavour: Boolean? = null
    var studyId: String? = null
    var taskId: String? = null
    var username: String? = null
    var subjectvalue:String?=null
    var comments: MutableList<GroupComment>? = null
}

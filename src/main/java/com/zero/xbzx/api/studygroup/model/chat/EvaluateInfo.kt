/*
 * Mutable record of one evaluation; every field is nullable and starts null, with star kept as a
 * Float.
 */
package com.zero.xbzx.api.studygroup.model.chat

/**
 * @description 点评辅导
 */
class EvaluateInfo {
    var anonymous: Boolean? = null
    var createTime: Long? = null
    var education: String? = null
    var evaluation: String? = null
    var features: String? = null
    var fromUser: String? = null
    var nickname: String? = null
    var remark: String? = null
    var star: Float? = null
    var subject: String? = null
}

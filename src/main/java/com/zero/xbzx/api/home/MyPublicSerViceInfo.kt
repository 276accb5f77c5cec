/*
 * Holds a public-service summary: an assistantship record, the sponsor's config and a total user
 * count.
 */
package com.zero.xbzx.api.home

import com.zero.xbzx.api.chat.model.Assistantship

class MyPublicSerViceInfo {
    //任班主任信息
    var assistantship: Assistantship? = null
    //发起人信息
    var sponsor: PublicServiceConfig? = null
    //总人次
    var users: Long? = null
}

/*
 * Mutable display settings: open and isRecharge start false, and showType starts at 1.
 */
package com.zero.xbzx.api.studygroup.model

class RechargeServiceBean {
    var open = false
    var showType = 1
    var showInterval = 7200 //单位秒
    var isRecharge = false
    var popUrl: String? = null
    var shareLink: String? = null
}

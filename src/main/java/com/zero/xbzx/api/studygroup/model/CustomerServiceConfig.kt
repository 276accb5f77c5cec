/*
 * Mutable settings holder: open starts false and every string field starts null.
 */
package com.zero.xbzx.api.studygroup.model

class CustomerServiceConfig {
    var open = false
    var pid: String? = null
    var sid: String? = null
    var jid: String? = null
    var kfwx: String? = null
    var qrUrl: String? = null
    var qywxUrl: String? = null
}

/*
 * Holds a title and its list of challenge users; both stay null until assigned.
 */
package com.zero.xbzx.module.studygroup.data

import com.zero.xbzx.api.studygroup.model.ChallengeUser

class ChallengeData {
    var title: String? = null
    var users: MutableList<ChallengeUser>? = null
}

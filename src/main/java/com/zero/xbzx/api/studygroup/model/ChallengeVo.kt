/*
 * Pairs one user's challenge state with its award settings; both start null.
 */
package com.zero.xbzx.api.studygroup.model

class ChallengeVo {
    var userInfo: ChallengeUser? = null
    var config: AwardProperties? = null
}

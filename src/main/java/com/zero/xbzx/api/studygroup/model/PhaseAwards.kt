/*
 * Pairs a day value with a count; both start null.
 */
package com.zero.xbzx.api.studygroup.model

class PhaseAwards {
    var day: Int? = null
    var count: Int? = null
}

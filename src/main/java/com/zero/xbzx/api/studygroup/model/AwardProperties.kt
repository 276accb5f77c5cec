/*
 * Mutable holder of award settings; every field is nullable and starts null.
 */
package com.zero.xbzx.api.studygroup.model

class AwardProperties {
    var phaseAwards: List<PhaseAwards>? = null
    var tasks: List<DailyTask>? = null
    var finish: Int? = null
    var totalAward: Int? = null
}

/*
 * Holds a read-only room id and a count, both null by default.
 */
package com.zero.xbzx.api.studygroup.bean

class RoomStart {
    val count: Int? = null
    val roomId: String? = null
}

/*
 * Holds two nullable lists, timingList of ints and labels of strings.
 */
package com.zero.xbzx.api.studygroup.model

class RoomConfig {
    var timingList: List<Int>? = null
    var labels: List<String>? = null
}

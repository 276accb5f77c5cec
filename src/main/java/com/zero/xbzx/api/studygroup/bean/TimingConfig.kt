/*
 * Holds two nullable lists, durations and labels, with nothing tying their lengths.
 */
package com.zero.xbzx.api.studygroup.bean

/**
 * 计时时长配置
 */
class TimingConfig {
    var durations: List<Int>? = null
    var labels: List<String>? = null
}

/*
 * Holds the topic, recommendation and group lists from the home page requests so the view receives
 * them together in one object.
 */
package com.zero.xbzx.module.home.data

import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.task.Topic

class HomeListCache {
    var topicList: List<Topic>? = null
    var recommendList: MutableList<RecommendInfo>? = null
    var groupList: List<StudyGroup>? = null
}

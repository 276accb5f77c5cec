/*
 * Holds a list of StudyGroupUser ranking entries together with one int userRank, through unchecked
 * getters and setters; the list is null and the rank 0 until set.
 */
package com.zero.xbzx.api.chat.model;

import com.zero.xbzx.api.activity.mode.StudyGroupUser;

import java.util.List;

public class SelfRankVo {
    private List<StudyGroupUser> userRanks;
    private int userRank;

    public int getUserRank() {
        return userRank;
    }

    public List<StudyGroupUser> getUserRanks() {
        return userRanks;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public void setUserRanks(List<StudyGroupUser> userRanks) {
        this.userRanks = userRanks;
    }
}

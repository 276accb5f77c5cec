/*
 * Request body for confirmServeApi and confirmTeacherServeApi: one answer group id plus the chosen
 * integer tag ids.
 */
package com.zero.xbzx.api.evaluation;

import java.util.List;

public class GroupServiceTagVo {

    private String groupId;
    private List<Integer> tags;

    public String getGroupId() {
        return groupId;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }



}

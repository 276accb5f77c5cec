/*
 * Carries review data for one group, a string group id plus five int values. It serializes them to
 * JSON through the shared Gson from GsonCreator, and toString lists the same six fields for
 * logging.
 */
package com.zero.xbzx.api.question.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

public class ReviewGroup {
    private String groupId;
    /**
     * features is an int here, while QualityJudgeParams keeps a field of the same name as a
     * String, so values cannot be moved between the two without conversion.
     */
    private int features;
    private int finish;
    private int stars;
    private int users;
    private int status;

    public int getFeatures() {
        return features;
    }

    public int getFinish() {
        return finish;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getStars() {
        return stars;
    }

    public int getStatus() {
        return status;
    }

    public int getUsers() {
        return users;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public void setUsers(int users) {
        this.users = users;
    }

    /**
     * With default Gson settings, every int field appears in the output even if its setter was
     * never called, carrying 0.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson( this );
    }

    @Override
    public String toString() {
        return "ReviewGroup{" +
                "groupId='" + groupId + '\'' +
                ", features=" + features +
                ", finish=" + finish +
                ", stars=" + stars +
                ", users=" + users +
                ", status=" + status +
                '}';
    }
}

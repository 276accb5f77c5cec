/*
 * Models a paged course history response: a total count plus a "list" array of HistoryInfo
 * entries. Each entry maps snake_case JSON keys to camelCase fields for course id and name,
 * creation time, image name, knowledge points, problem image, qid and session id.
 */
package com.zero.xbzx.api.ai;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseHistoryInfo {


    /**
     * No annotation, so Gson reads it from the JSON key "total".
     */
    private int total;

    /**
     * The JSON key "list" maps onto this more descriptive field name.
     */
    @SerializedName("list")
    private List<HistoryInfo> historyInfos;

    public List<HistoryInfo> getHistoryInfos() {
        return historyInfos;
    }

    public int getTotal() {
        return total;
    }

    public void setHistoryInfos(List<HistoryInfo> historyInfos) {
        this.historyInfos = historyInfos;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A non-static inner class: each instance keeps a hidden reference to an enclosing
     * CourseHistoryInfo, and creating one in code needs an outer instance, as in outer.new
     * HistoryInfo().
     */
    public class HistoryInfo {
        /**
         * Held as long here; KnowledgeInfo keeps a course_id as int, so large values do not carry
         * over between the two without care.
         */
        @SerializedName("course_id")
        private long courseId;

        @SerializedName("course_name")
        private String courseName;

        @SerializedName("created_at")
        private long createdAt;

        @SerializedName("img_name")
        private String imgName;

        @SerializedName("knowledge_list")
        private List<String> knowledgeList;

        @SerializedName("problem_img")
        private String problemImg;

        /**
         * Lowercase "qid" in JSON maps to qId; the accessors are named getQId and setQId.
         */
        @SerializedName("qid")
        private String qId;

        @SerializedName("session_id")
        private String sessionId;

        public long getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getImgName() {
            return imgName;
        }

        public List<String> getKnowledgeList() {
            return knowledgeList;
        }

        public String getProblemImg() {
            return problemImg;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getQId() {
            return qId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        public void setKnowledgeList(List<String> knowledgeList) {
            this.knowledgeList = knowledgeList;
        }

        public void setProblemImg(String problemImg) {
            this.problemImg = problemImg;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setQId(String qId) {
            this.qId = qId;
        }
    }
}

/*
 * Holds the knowledge points, image name and course id parsed from JSON with snake_case keys, plus
 * a local image path set in code.
 */
package com.zero.xbzx.api.ai;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KnowledgeInfo {


    @SerializedName("knowledge_list")
    private List<String> knowledgeList;

    @SerializedName("img_name")
    private String imgName;

    @SerializedName("course_id")
    private int courseId;

    /**
     * Unannotated, so Gson would use the key "imgPath" if present; the setter lets callers attach
     * a local path beside the server's imgName.
     */
    private String imgPath;

    public int getCourseId() {
        return courseId;
    }

    public String getImgName() {
        return imgName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public List<String> getKnowledgeList() {
        return knowledgeList;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setKnowledgeList(List<String> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }
}

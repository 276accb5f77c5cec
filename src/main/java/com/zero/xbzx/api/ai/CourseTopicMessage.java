package com.zero.xbzx.api.ai;

import java.util.List;

/**
 * One bubble of the AI answer chat page. A sent bubble holds the prompt (and for the first one,
 * the question photo and its knowledge points); a received bubble holds the answer. The whole
 * object is handed to the page as JSON.
 */
public class CourseTopicMessage {

    private String id;

    /**
     * True for what the user sent, false for the AI's answer.
     */
    private boolean isSend;

    private String prompt;

    private String answer;

    private String imgUrl;

    private List<String> knowledgeList;

    private long createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<String> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}

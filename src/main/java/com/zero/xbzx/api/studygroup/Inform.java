package com.zero.xbzx.api.studygroup;

import java.util.List;

/**
 * A report (举报) about a group or one of its posts, sent to feedback/inform.
 */
public class Inform {
    /**
     * Id of what is reported: the group or the post.
     */
    private String recordId;
    private String content;
    /**
     * Reason picked on the report page.
     */
    private int type;
    /**
     * Uploaded screenshot URLs; left null when none were attached.
     */
    private List<String> pics;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}

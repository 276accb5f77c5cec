package com.zero.xbzx.api.chat.model.message;

public class SyncUnReadMessage {
    /**
     * studyId	学习分组Id
     * seqId	要同步的未读消息的序号
     */

    private String studyId;

    private int seqId;

    public int getSeqId() {
        return seqId;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }
}

package com.zero.xbzx.api.question;

import java.io.Serializable;

/**
 * One entry of the teacher-side testing notice list (TeacherAnswerApi.queryTestInfo). No code
 * reads its fields yet, so only the entry's id and time are kept.
 */
public class TeacherTestInfo implements Serializable {
    private String id;
    private long createTime;

    public String getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }
}

package com.zero.xbzx.api.question;

/**
 * One notice line: the items of socket/notice/anonymous and socket/notice/items, and the payload
 * of the socket noticeEvent. The home marquee shows content.
 */
public class QuestionNoticeInfo {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

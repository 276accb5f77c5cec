/*
 * Pairs a tag string with a hot flag through plain accessors; hotFlag reads false until set.
 */
package com.zero.xbzx.api.chat.model;

public class HotSearchTag {

    private String tag;
    private boolean hotFlag;

    public String getTag() {
        return tag;
    }

    public boolean isHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(boolean hotFlag) {
        this.hotFlag = hotFlag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

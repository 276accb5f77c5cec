package com.zero.xbzx.api.chat.model.message;

/**
 * 额度的使用情况
 */
public class TaskUseSituation {

    /**
     * limit	限制额度
     */
    private int limit;

    /**
     * used	已使用额度
     */
    private int used;

    public int getLimit() {
        return limit;
    }

    public int getUsed() {
        return used;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}

package com.zero.xbzx.api.chat.model.message;

import java.util.List;

/**
 * 同步未读消息 学习小组 未读消息的条数 位置
 */
public class SyncUnReadData {

    private List<SyncUnReadMessage> syncData;

    public List<SyncUnReadMessage> getSyncData() {
        return syncData;
    }

    public void setSyncData(List<SyncUnReadMessage> syncData) {
        this.syncData = syncData;
    }
}

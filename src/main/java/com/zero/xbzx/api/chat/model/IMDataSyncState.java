package com.zero.xbzx.api.chat.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class IMDataSyncState {
    @Id
    private Long id;
    private String itemId;
    private boolean isSyncFinish;

    public IMDataSyncState(Long id, String itemId, boolean isSyncFinish) {
        this.id = id;
        this.itemId = itemId;
        this.isSyncFinish = isSyncFinish;
    }
    @Generated(hash = 2042242135)
    public IMDataSyncState() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getItemId() {
        return this.itemId;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    public boolean getIsSyncFinish() {
        return this.isSyncFinish;
    }
    public void setIsSyncFinish(boolean isSyncFinish) {
        this.isSyncFinish = isSyncFinish;
    }

}

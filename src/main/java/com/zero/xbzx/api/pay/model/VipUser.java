/*
 * Holds a VIP record: two ids, a username, creation and expiry times, an enabled flag, an
 * expireDay count and a discount. It can be built empty or with all eight values at once, then
 * changed through setters.
 */
package com.zero.xbzx.api.pay.model;

public class VipUser {
    private Long _ID;
    private String id;
    private String username;
    private long createTime;
    private long expireTime;
    private boolean enable;
    private long expireDay;
    private int discount;

    public long getCreateTime() {
        return createTime;
    }

    public int getDiscount() {
        return discount;
    }

    /**
     * getEnable and isEnable both return the same enable field, so callers may use either name.
     */
    public boolean getEnable() {
        return enable;
    }

    public long getExpireDay() {
        return expireDay;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExpireDay(long expireDay) {
        this.expireDay = expireDay;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Takes all eight fields in declaration order. _ID is a boxed Long, so it may be null, while
     * the other numbers are primitives.
     */
    public VipUser(Long _ID, String id, String username, long createTime,
                   long expireTime, boolean enable, long expireDay, int discount) {
        this._ID = _ID;
        this.id = id;
        this.username = username;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.enable = enable;
        this.expireDay = expireDay;
        this.discount = discount;
    }

    /**
     * This no-argument form leaves _ID and the strings null and every number and the flag at zero
     * or false. Gson can also build instances through it.
     */
    public VipUser() {
    }

    public boolean isEnable() {
        return this.enable;
    }

    public Long get_ID() {
        return this._ID;
    }

    public void set_ID(Long _ID) {
        this._ID = _ID;
    }
}

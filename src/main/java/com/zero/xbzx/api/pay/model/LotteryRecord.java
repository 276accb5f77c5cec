/*
 * A single row model serves both record lists, so type must be read against the list the record
 * came from. Type 4 means the same card in both lists, but type 1 means beans in exchange records
 * and VIP in prize records. All members are plain accessors with no logic.
 */
package com.zero.xbzx.api.pay.model;

/**
 * Desc : 兑换/中奖记录。兑换码记录（exchange/records）与抽奖奖品记录（lottery/records）共用
 */
public class LotteryRecord {
    /**
     * 记录id
     */
    private String id;

    /**
     * 类型。兑换记录：1学豆 2VIP 3选师卡 4提问卡 9帮帮忙 10/11套餐；
     * 奖品记录：1VIP 2超级VIP 3代金券 4提问卡 5积分 6/7实物（联系客服）
     */
    private int type;

    /**
     * 名称
     */
    private String title;

    /**
     * 来源（如兑换码、活动名）
     */
    private String source;

    /**
     * 学豆数量（分），type 为 1 时有效
     */
    private int amount;

    /**
     * 是否为套餐卡，1 表示套餐
     */
    private int present;

    /**
     * 说明，两个 # 之间的文字可点击复制
     */
    private String description;

    /**
     * 有效天数
     */
    private int expireDay;

    /**
     * 创建（兑换、获奖）时间
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Read only for type 1 exchange records. Example: 1000 is 10.00 beans.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Compare with 1; any other value, including the default 0, means the card is not a package.
     */
    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    /**
     * Example: in "code #AB12# copy", the text between the two # marks, AB12, is the copyable
     * part.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getExpireDay() {
        return expireDay;
    }

    public void setExpireDay(int expireDay) {
        this.expireDay = expireDay;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

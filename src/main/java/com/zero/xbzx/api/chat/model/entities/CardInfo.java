/*
 * Carries card data (ids, text fields, a nullable Boolean and two int counters) and is its own
 * greenDAO converter that stores it as one JSON string. Conversion goes through the shared Gson
 * from GsonCreator. convertToDatabaseValue serializes the passed instance, and
 * convertToEntityProperty returns a new one, never touching the converter's own fields.
 */
package com.zero.xbzx.api.chat.model.entities;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class CardInfo implements Serializable, PropertyConverter<CardInfo, String> {
    /**
     * Same magnitude as AudioInfo's serial version but negated; each class's value only has to
     * stay fixed for that class.
     */
    private static final long serialVersionUID = -3588529195363422022L;

    private Long id;
    private String groupId;
    private String thumbUrl;
    private String subject;
    /**
     * Boxed Boolean, so it can be null as well as true or false, unlike the int fields below,
     * which default to 0.
     */
    private Boolean thumbsUp;
    private int ranking;
    private int persist;
    private String nickname;

    public CardInfo(Long id, String groupId, String thumbUrl, String subject, Boolean thumbsUp, int ranking, int persist, String nickname) {
        this.id = id;
        this.groupId = groupId;
        this.thumbUrl = thumbUrl;
        this.subject = subject;
        this.thumbsUp = thumbsUp;
        this.ranking = ranking;
        this.persist = persist;
        this.nickname = nickname;
    }


    public String getGroupId() {
        return groupId;
    }

    public Long getId() {
        return this.id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPersist() {
        return persist;
    }

    public int getRanking() {
        return ranking;
    }

    public String getSubject() {
        return subject;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Boolean getThumbsUp() {
        return thumbsUp;
    }

    /**
     * The parameter's getter-like name has no effect; this sets groupId.
     */
    public void setGroupId(String getGroupId) {
        this.groupId = getGroupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPersist(int persist) {
        this.persist = persist;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setThumbsUp(Boolean thumbsUp) {
        this.thumbsUp = thumbsUp;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * Serializes the argument rather than this, so a null argument throws NullPointerException.
     */
    public String convertToDatabaseValue(CardInfo info) {
        return info.toJson();
    }

    /**
     * Returns a fresh CardInfo; ints missing from the JSON stay 0 and thumbsUp stays null.
     */
    public CardInfo convertToEntityProperty(String json) {
        return GsonCreator.getGson().fromJson(json, CardInfo.class);
    }

    /**
     * Leaves every field at its default, null or 0.
     */
    public CardInfo() {
    }
}

/*
 * Carries one evaluation between a student and a teacher in an answer group: who rates whom, the
 * score, the tags, the text, appeal and anonymity. EvaluationApi sends it as the request body of
 * the comment calls and receives it back from the info calls. It is also Serializable and acts as
 * a greenDAO PropertyConverter, so a field of this type can be stored in a database column as a
 * JSON string. The converter methods act on their argument, not on this, so any instance can
 * convert any other one.
 */
package com.zero.xbzx.api.evaluation;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * @Desc 提交评论参数
 */
public class CommentRequestParams implements Serializable,PropertyConverter<CommentRequestParams,String > {

    private String id;
    private String groupId;//答疑id
    private String fromUser;//我的id
    private String toUser;//教师/学生id
    /**
     * An int, so an unset value reads as 0.
     */
    private int isPraise;//评论类型
    private String features;//评价特征
    private int star;//评分
    private String remark;//文本内容
    /**
     * Boxed unlike the other numeric fields, so null can mean "not set" apart from 0; a caller
     * that unboxes getAppeal() into an int gets a NullPointerException on null.
     */
    private Integer appeal;//是否申诉
    private boolean anonymous;//是否匿名
    private String nickname;//匿名名称

    private String evaluation;//对点评的评价

    @Override
    public String toString() {
        return "CommentRequestParams{" +
                "id='" + id + '\'' +
                ", groupId='" + groupId + '\'' +
                ", fromUser='" + fromUser + '\'' +
                ", toUser='" + toUser + '\'' +
                ", isPraise=" + isPraise +
                ", features='" + features + '\'' +
                ", star=" + star +
                ", remark='" + remark + '\'' +
                ", appeal=" + appeal +
                ", anonymous=" + anonymous +
                ", nickname='" + nickname + '\'' +
                '}';
    }

    public Integer getAppeal() {
        return appeal;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public String getFeatures() {
        return features;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public int getStar() {
        return star;
    }

    public String getToUser() {
        return toUser;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setAppeal(Integer appeal) {
        this.appeal = appeal;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    @Override
    public String convertToDatabaseValue(CommentRequestParams entityProperty) {
        return GsonCreator.getGson().toJson(entityProperty);
    }

    @Override
    public CommentRequestParams convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue,CommentRequestParams.class);
    }
}

/*
 * Models one question group as both the persisted entity and its own greenDAO property converter:
 * an instance turns an AoGroup into a JSON string for a database column through the shared Gson
 * and parses it back, so nested messages and evaluations travel inside that JSON too. Identity
 * rests on groupId alone, since equals and hashCode read only that field, while natural ordering
 * sorts by updateTime, newest first. Most members are plain accessors with no validation; several
 * fields have two accessor names for the same value, and getIsThanks is computed from starType
 * rather than stored.
 */
package com.zero.xbzx.api.chat.model.entities;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.api.evaluation.model.TeacherAnswerStaticInfo;
import com.zero.xbzx.api.question.AnswerMethods;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AoGroup implements Serializable, PropertyConverter<AoGroup, String>, Comparable<AoGroup> {

    /**
     * Pinned so that Java-serialized instances stay readable after fields are added or removed;
     * changing this number makes earlier serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5421894506208906827L;

    //运营端中使用的GroupId的标识
    public static final String GUIDE_GROUP_STAR = "guide_";

    // 按更新时间倒序
    @Override
    public int compareTo(AoGroup o) {
        // Arguments are swapped so the larger updateTime comes first: with a.updateTime 200 and
        // b.updateTime 100, a.compareTo(b) is Long.compare(100, 200) = -1, so a sorts ahead of b.
        // Only updateTime is compared, so two groups with different groupId but equal updateTime
        // compare as 0 even though equals treats them as different.
        return Long.compare(o.updateTime, updateTime);
    }

    /**
     * id
     */
    private Long aoGroupId;
    /**
     * id
     */
    private String id;
    /**
     * 问题组id
     */
    private String groupId;
    /**
     * AnswerID
     */
    private String answerId;
    /**
     * 问题组名称
     */
    private String groupName;
    /**
     * 问题组头像
     */
    private String groupAvatar;
    /**
     * 发起人名称
     */
    private String username;
    /**
     * 是否能沟通.1 能沟通 0不能沟通
     */
    private int communicate = 0;

    /**
     * 接答人
     */
    private String recevier;
    /**
     * 悬赏金额
     */
    private int money;
    /**
     * 问题带刷新时间内状态.  状态机:未接答--结束--关闭--待一答--待二答--追问三答--待评价--已评价 (
     * 0未接答1 结束 2（已关闭 已退款 归还待两个问题  3待1答 4待2答 5追问3答  6待评价 7已评价 8未提问）9待1答 10待2答 11追问3答 12待评价 13已评价)
     */
    private int status = 0;
    /**
     * 结果0 未结果1退款
     */
    private int result = 0;
    private int tcomment = 0;
    /**
     * 学生是否评价 0 未评价 1已评价 2跳过评价
     */
    private int scomment = 0;

    /**
     * Not a constructor parameter; it is set only through setTeacherAnswerInfo, although the JSON
     * produced by toJson still carries it.
     */
    private TeacherAnswerStaticInfo teacherAnswerInfo;

    /**
     * 学科名
     */
    private String subjectname;
    /**
     * 学科值
     */
    private String subjectvalue;

    /**
     * Both timestamps default to 0; updateTime drives compareTo, so a group never given one sorts
     * after every group with a positive updateTime.
     */
    private long createTime = 0;

    private long updateTime = 0;

    /**
     * 问题组最后一条消息
     */
    private AoMessage lastMessage;

    /**
     * 是否为老师主动邀请的问题组,true表示老师主动邀请 而false则表示一般情况
     */
    private boolean isTeacherInvitedCache;

    /**
     * 设置该老师主动邀请的学生问题组的过期时间
     */
    private long cacheExpireTime;

    /**
     * 提问模式 1 模式一  2 模式二 3模式三 4模式四
     */
    private int mode;
    private int maxMoney;
    private int minMoney;
    private String orderId;
    private int vedioFlag;

    /**
     * Defaults to -1 rather than 0; the no-argument constructor keeps this, while the full
     * constructor replaces it with its argument.
     */
    private int quality = -1;
    private int type = 0;
    private boolean isQualityTest;
    private int payWay;

    private boolean isNewMessage;
    private String subTitle;
    /**
     * Holds the very list reference passed to the constructor or setMethods, and getMethods
     * returns that same reference, so changes a caller makes to the list show up in this group.
     */
    private List<AnswerMethods> methods;

    // 追问
    private boolean meetagain = false;
    private String method;
    private String picFlag;

    /**
     * Separate from lastMessage: getLastAoMessage and setLastAoMessage touch only this field, and
     * the full constructor does not set it, so it stays null until assigned.
     */
    private AoMessage lastAoMessage;

    private long timestamp;

    // 看过几道题了
    private long quizTime = 0;
    /**
     * favorId and remark start as empty strings rather than null when built with the no-argument
     * constructor; they become null only if a setter or the full constructor passes null.
     */
    private String favorId = "";

    private String remark = "";

    private int issues;  //服务端
    private int progress; //服务端
    private long solveTime; //服务端
    private String education; //服务端
    private boolean isSerTag; //服务端

    private CommentRequestParams teacherEval;
    private CommentRequestParams studentEval;
    private int callDuration;
    private long finishSyncTime;
    private int remarksFlag;

    //是否是感谢接口获得会话 start--

    @Deprecated
    private boolean isThanks; //服务端

    private boolean autoPush; //服务端

    private boolean presentCard; //服务端

    /**
     * Changing starType is what changes getIsThanks: only the two PayWay star types tested in that
     * getter make it true, and any other value makes it false.
     */
    private int starType; // 服务端
    //-- end

    private String thumbUrl;//服务端
    private String vedioUrl;//服务端
    private String picUrl;//服务端

    private boolean isFirst;
    /**
     * isHead, submitTime, refreshTime and newMessageCount are not constructor parameters, so they
     * start at false or 0 and change only through their setters or JSON.
     */
    private boolean isHead;
    private long submitTime;
    private long refreshTime;
    private long newMessageCount;
    private boolean isMiss;

    /**
     * Assigns each argument to the field of the same name and does nothing else. The parameter
     * order differs from the field order in places, for example tcomment and scomment come after
     * subjectvalue and type comes after payWay, so callers must follow the signature rather than
     * the declarations. teacherAnswerInfo, lastAoMessage, isHead, submitTime, refreshTime and
     * newMessageCount keep their defaults, and initializers such as quality = -1 are overwritten
     * by whatever is passed.
     */
    public AoGroup(Long aoGroupId, String id, String groupId, String answerId, String groupName,
                   String groupAvatar, String username, int communicate, String recevier, int money,
                   int status, int result, String subjectname, String subjectvalue, int tcomment,
                   int scomment, long createTime, long updateTime, AoMessage lastMessage,
                   boolean isTeacherInvitedCache, long cacheExpireTime, int mode, int maxMoney,
                   int minMoney, String orderId, int vedioFlag, int quality, boolean isQualityTest,
                   int payWay, int type, boolean isNewMessage, String subTitle,
                   List<AnswerMethods> methods, boolean meetagain, String method, String picFlag,
                   long timestamp, long quizTime, String favorId, String remark, int issues,
                   int progress, long solveTime, String education, boolean isSerTag,
                   CommentRequestParams teacherEval, CommentRequestParams studentEval,
                   int callDuration, long finishSyncTime, int remarksFlag,
                   boolean isThanks, boolean autoPush, boolean presentCard, int starType,
                   String thumbUrl, String vedioUrl, String picUrl, boolean isFirst, boolean isMiss) {

        this.aoGroupId = aoGroupId;
        this.id = id;
        this.groupId = groupId;
        this.answerId = answerId;
        this.groupName = groupName;
        this.groupAvatar = groupAvatar;
        this.username = username;
        this.communicate = communicate;
        this.recevier = recevier;
        this.money = money;
        this.status = status;
        this.result = result;
        this.subjectname = subjectname;
        this.subjectvalue = subjectvalue;
        this.tcomment = tcomment;
        this.scomment = scomment;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.lastMessage = lastMessage;
        this.isTeacherInvitedCache = isTeacherInvitedCache;
        this.cacheExpireTime = cacheExpireTime;
        this.mode = mode;
        this.maxMoney = maxMoney;
        this.minMoney = minMoney;
        this.orderId = orderId;
        this.vedioFlag = vedioFlag;
        this.quality = quality;
        this.isQualityTest = isQualityTest;
        this.payWay = payWay;
        this.type = type;
        this.isNewMessage = isNewMessage;
        this.subTitle = subTitle;
        this.methods = methods;
        this.meetagain = meetagain;
        this.method = method;
        this.picFlag = picFlag;
        this.timestamp = timestamp;
        this.quizTime = quizTime;
        this.favorId = favorId;
        this.remark = remark;
        this.issues = issues;
        this.progress = progress;
        this.solveTime = solveTime;
        this.education = education;
        this.isSerTag = isSerTag;
        this.teacherEval = teacherEval;
        this.studentEval = studentEval;
        this.callDuration = callDuration;
        this.finishSyncTime = finishSyncTime;
        this.remarksFlag = remarksFlag;
        this.isThanks = isThanks;
        this.autoPush = autoPush;
        this.presentCard = presentCard;
        this.starType = starType;
        this.thumbUrl = thumbUrl;
        this.vedioUrl = vedioUrl;
        this.picUrl = picUrl;
        this.isFirst = isFirst;
        this.isMiss = isMiss;
    }

    /**
     * Leaves every field at its initializer, such as status 0, quality -1 and empty favorId and
     * remark; Gson uses a no-argument constructor when one exists, so fields missing from stored
     * JSON keep these values after convertToEntityProperty.
     */
    public AoGroup() {
    }

    @Override
    public boolean equals(Object o) {
        // Two groups are equal when their groupId values match under TextUtils.equals, which also
        // treats two null ids as equal; id, aoGroupId and every other field are ignored, so an
        // older and a newer copy of the same group compare equal.
        if (o instanceof AoGroup) {
            AoGroup aoGroup = (AoGroup) o;
            return TextUtils.equals(this.groupId, aoGroup.getGroupId());
        }
        // Reached only for arguments that are not AoGroup, including null, where Object identity
        // comparison returns false.
        return super.equals(o);
    }

    public String getAnswerId() {
        return this.answerId;
    }

    public Long getAoGroupId() {
        return this.aoGroupId;
    }

    public boolean getAutoPush() {
        return this.autoPush;
    }

    public long getCacheExpireTime() {
        return this.cacheExpireTime;
    }

    public int getCallDuration() {
        return this.callDuration;
    }

    public int getCommunicate() {
        return this.communicate;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getEducation() {
        return this.education;
    }

    public String getFavorId() {
        return this.favorId;
    }

    public long getFinishSyncTime() {
        return this.finishSyncTime;
    }

    public String getGroupAvatar() {
        return this.groupAvatar;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getId() {
        return this.id;
    }

    public boolean getIsFirst() {
        return this.isFirst;
    }

    public boolean getIsMiss() {
        return this.isMiss;
    }

    public boolean getIsNewMessage() {
        return this.isNewMessage;
    }

    public boolean getIsQualityTest() {
        return this.isQualityTest;
    }

    public boolean getIsSerTag() {
        return this.isSerTag;
    }

    public boolean getIsTeacherInvitedCache() {
        return this.isTeacherInvitedCache;
    }

    // 由星标类型推出，不读取isThanks字段
    public boolean getIsThanks() {
        return starType == PayWay.蓝星.getType() || starType == PayWay.红星.getType();
    }

    public int getIssues() {
        return this.issues;
    }

    public AoMessage getLastAoMessage() {
        return this.lastAoMessage;
    }

    public AoMessage getLastMessage() {
        return this.lastMessage;
    }

    public int getMaxMoney() {
        return this.maxMoney;
    }

    public boolean getMeetagain() {
        return this.meetagain;
    }

    public String getMethod() {
        return this.method;
    }

    public List<AnswerMethods> getMethods() {
        return this.methods;
    }

    public int getMinMoney() {
        return this.minMoney;
    }

    public int getMode() {
        return this.mode;
    }

    public int getMoney() {
        return this.money;
    }

    public long getNewMessageCount() {
        return this.newMessageCount;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public int getPayWay() {
        return this.payWay;
    }

    public String getPicFlag() {
        return this.picFlag;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public boolean getPresentCard() {
        return this.presentCard;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getQuality() {
        return this.quality;
    }

    public long getQuizTime() {
        return this.quizTime;
    }

    public String getRecevier() {
        return this.recevier;
    }

    public long getRefreshTime() {
        return this.refreshTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getRemarksFlag() {
        return this.remarksFlag;
    }

    public int getResult() {
        return this.result;
    }

    public int getScomment() {
        return this.scomment;
    }

    public long getSolveTime() {
        return this.solveTime;
    }

    public int getStarType() {
        return this.starType;
    }

    public int getStatus() {
        return this.status;
    }

    public CommentRequestParams getStudentEval() {
        return this.studentEval;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getSubjectname() {
        return this.subjectname;
    }

    public String getSubjectvalue() {
        return this.subjectvalue;
    }

    public long getSubmitTime() {
        return this.submitTime;
    }

    public int getTcomment() {
        return this.tcomment;
    }

    public TeacherAnswerStaticInfo getTeacherAnswerInfo() {
        return teacherAnswerInfo;
    }

    public void setTeacherAnswerInfo(TeacherAnswerStaticInfo teacherAnswerInfo) {
        this.teacherAnswerInfo = teacherAnswerInfo;
    }

    public CommentRequestParams getTeacherEval() {
        return this.teacherEval;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getType() {
        return this.type;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUsername() {
        return this.username;
    }

    public int getVedioFlag() {
        return this.vedioFlag;
    }

    public String getVedioUrl() {
        return this.vedioUrl;
    }

    @Override
    public int hashCode() {
        // Hashes only groupId to stay consistent with equals; Objects.hash accepts a null element,
        // so all groups without a groupId share one hash value.
        return Objects.hash(groupId);
    }

    /**
     * Reads the same field as getIsFirst, and setFirst and setIsFirst both write it, so either
     * naming style sees the other's change.
     */
    public boolean isFirst() {
        return this.isFirst;
    }

    public boolean isHead() {
        return this.isHead;
    }

    /**
     * Same field as getIsMiss; setMiss and setIsMiss both write it.
     */
    public boolean isMiss() {
        return this.isMiss;
    }

    public boolean isNewMessage() {
        return this.isNewMessage;
    }

    /**
     * Returns the same presentCard field as getPresentCard.
     */
    public boolean isPresentCard() {
        return this.presentCard;
    }

    /**
     * Same field as getIsSerTag; setSerTag and setIsSerTag are interchangeable.
     */
    public boolean isSerTag() {
        return this.isSerTag;
    }

    /**
     * Same field as getIsTeacherInvitedCache; setTeacherInvitedCache and setIsTeacherInvitedCache
     * both write it.
     */
    public boolean isTeacherInvitedCache() {
        return this.isTeacherInvitedCache;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setAoGroupId(Long aoGroupId) {
        this.aoGroupId = aoGroupId;
    }

    public void setAutoPush(boolean autoPush) {
        this.autoPush = autoPush;
    }

    public void setCacheExpireTime(long cacheExpireTime) {
        this.cacheExpireTime = cacheExpireTime;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public void setCommunicate(int communicate) {
        this.communicate = communicate;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setFavorId(String favorId) {
        this.favorId = favorId;
    }

    public void setFinishSyncTime(long finishSyncTime) {
        this.finishSyncTime = finishSyncTime;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsMiss(boolean isMiss) {
        this.isMiss = isMiss;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public void setIsQualityTest(boolean isQualityTest) {
        this.isQualityTest = isQualityTest;
    }

    public void setIsSerTag(boolean isSerTag) {
        this.isSerTag = isSerTag;
    }

    public void setIsTeacherInvitedCache(boolean isTeacherInvitedCache) {
        this.isTeacherInvitedCache = isTeacherInvitedCache;
    }

    /**
     * Only stores the flag, which toJson still writes; getIsThanks ignores it, so to change that
     * result set starType instead.
     */
    public void setIsThanks(boolean isThanks) {
        this.isThanks = isThanks;
    }

    public void setIssues(int issues) {
        this.issues = issues;
    }

    public void setLastAoMessage(AoMessage lastAoMessage) {
        this.lastAoMessage = lastAoMessage;
    }

    public void setLastMessage(AoMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMaxMoney(int maxMoney) {
        this.maxMoney = maxMoney;
    }

    public void setMeetagain(boolean meetagain) {
        this.meetagain = meetagain;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMethods(List<AnswerMethods> methods) {
        this.methods = methods;
    }

    public void setMinMoney(int minMoney) {
        this.minMoney = minMoney;
    }

    public void setMiss(boolean miss) {
        isMiss = miss;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNewMessage(boolean newMessage) {
        isNewMessage = newMessage;
    }

    public void setNewMessageCount(long newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public void setPicFlag(String picFlag) {
        this.picFlag = picFlag;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPresentCard(boolean presentCard) {
        this.presentCard = presentCard;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setQuizTime(long quizTime) {
        this.quizTime = quizTime;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarksFlag(int remarksFlag) {
        this.remarksFlag = remarksFlag;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setScomment(int scomment) {
        this.scomment = scomment;
    }

    public void setSerTag(boolean serTag) {
        isSerTag = serTag;
    }

    public void setSolveTime(long solveTime) {
        this.solveTime = solveTime;
    }

    public void setStarType(int starType) {
        this.starType = starType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudentEval(CommentRequestParams studentEval) {
        this.studentEval = studentEval;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setSubjectvalue(String subjectvalue) {
        this.subjectvalue = subjectvalue;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public void setTcomment(int tcomment) {
        this.tcomment = tcomment;
    }

    public void setTeacherEval(CommentRequestParams teacherEval) {
        this.teacherEval = teacherEval;
    }

    public void setTeacherInvitedCache(boolean teacherInvitedCache) {
        isTeacherInvitedCache = teacherInvitedCache;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVedioFlag(int vedioFlag) {
        this.vedioFlag = vedioFlag;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String toJson() {
        // Serializes this group through the Gson returned by GsonCreator, so nested AoMessage,
        // list and evaluation objects end up in the same string.
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String convertToDatabaseValue(AoGroup aoGroup) {
        // Works on the argument, not on this converter instance: the value passed in is turned
        // into JSON, and it must be non-null because toJson is called on it.
        return aoGroup.toJson();
    }

    @Override
    public AoGroup convertToEntityProperty(String databaseValue) {
        // Builds a new AoGroup from a stored JSON column; the result equals the saved object
        // whenever groupId matches, even though nested objects are new instances.
        return GsonCreator.getGson().fromJson(databaseValue, AoGroup.class);
    }
}

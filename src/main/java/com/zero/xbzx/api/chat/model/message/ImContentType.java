/*
 * Lists the message content kinds, each with a unique int code. It plugs into the Gson enum
 * handling through code and getDefault. A nested greenDAO converter stores a kind as its Integer
 * code and maps codes back, falling back to Undefine for unknown codes.
 */
package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.serializer.GsonEnum;

import org.greenrobot.greendao.converter.PropertyConverter;

public enum ImContentType implements GsonEnum<ImContentType> {
    Text(0),
    Image(1),
    Voice(2),
    SystemMessage(3),
    Video(4),
    Comment(5),
    Soled(6), //已解决
    ToEvaluate(7),//待确认
    Notice(8), //通知
    Connect(9), //问题咨询
    Withdraw(11), //撤销问题

    GroupBuildSuccess(100),//群建立成功
    GroupManage(101),//远程命令
    WelcomeCallBack(102),//拉取最新的历史消息
    Introduce(103),//通知名称
    /**
     * Codes are not in ascending order; lookups scan every constant, so order doesn't matter, but
     * a repeated code would always resolve to the first one declared.
     */
    RefundManager(99),//管理员的通知
    TeacherInfo(199),// 老师信息

    TalkMessage(200),
    TalkMessageEvent(210),//互动事件

    Time(110),//一对一时间
    AddQuestionMoney(111),//一对一赠送时间

    SignIn(300),// 签到消息
    SignInEvent(310),//签到事件
    TimeStudy(301),
    TimeStudyEvent(311),
    TaskSign(302),
    TaskSignEvent(312),
    TaskQuery(303),
    TaskQueryEvent(313),
    OverTakeSign(314), // 任务打卡 课时
    TaskTimeInvite(401), //任务发布
    RobotHelper(999),
    AbilityTest(666), //能力测试
    Course(600), //课程更新通知
    /**
     * Integer.MAX_VALUE marks the fallback kind, so it must not be given to any real type.
     */
    Undefine(Integer.MAX_VALUE);

    private int code;

    ImContentType(int code) {
        this.code = code;
    }

    /**
     * Returns null for an unknown code such as 12, unlike the converter and getDefault, which both
     * give Undefine.
     */
    public static ImContentType getType(int typeCode) {
        for (ImContentType type : values()) {
            if (type.code == typeCode) {
                return type;
            }
        }
        return null;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public ImContentType getDefault() {
        return Undefine;
    }

    /**
     * Null goes to null both ways; a stored code with no constant, such as 12, reads back as
     * Undefine, not null.
     */
    public static class ImContentTypeConverter implements PropertyConverter<ImContentType, Integer> {

        @Override
        public Integer convertToDatabaseValue(ImContentType entityProperty) {
            return entityProperty == null ? null : entityProperty.code;
        }

        @Override
        public ImContentType convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            } else {
                for (ImContentType type : ImContentType.values()) {
                    // The null check above comes first, so unboxing databaseValue here can't
                    // throw.
                    if (type.code == databaseValue) {
                        return type;
                    }
                }
                return ImContentType.Undefine;
            }
        }
    }

}

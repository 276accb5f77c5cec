/*
 * Fixed Chinese titles and message bodies for the audit-result notices of ability tests, real-name
 * authentication and teacher certification. The three ability-test bodies each carry two %s slots.
 * SubjectAbility.setNotify fills these slots with education first and subject second through
 * String.format.
 */
package com.zero.xbzx.api.user.model;

/**
 * Every member is a public static final String initialised with a literal, so it is a compile-time
 * constant. Java copies such a constant into the classes that use it, so a changed text reaches a
 * caller only after that caller is recompiled.
 */
public class Description {

    /** 能力测试审核不通过描述 **/
    public static final String ABILITY_NO_PASS_DESC = "你提交的能力测试: %s-%s，审核不通过。\n可在“我的-科目管理”中查看明细。您无法接收该科目类型的问题推送。";
    /** 能力测试审核不通过标题 **/
    public static final String ABILITY_NO_PASS_TITLE = "能力测试审核不通过通知";
    /** 能力测试已完成描述 **/
    public static final String ABILITY_PASS_DESC = "你提交的能力测试: %s-%s，审核通过。\n可在“我的-科目管理”中查看明细。您将接收该科目类型的问题推送。";
    /** 能力测试已完成标题 **/
    public static final String ABILITY_PASS_TITLE = "能力测试审核通过通知";
    /** 能力测试审核中描述 **/
    public static final String ABILITY_ING_DESC = "你提交的能力测试: %s-%s，已受理。\n可在“我的-科目管理”中查看明细。您无法接收该科目类型的问题推送。";

    /** 实名认证标题 **/
    public static final String AUTHENTICATION_TITLE = "实名认证";

    /** 实名认证审核通过 **/
    public static final String AUTHENTICATION_PASS = "恭喜您，您的实名认证审核通过";
    /** 实名认证审核不通过 **/
    public static final String AUTHENTICATION_NO_PASS = "很遗憾，您的实名认证审核不通过";

    /** 教师认证标题 **/
    public static final String CERTIFICATION_TITLE = "教师认证";
    /** 教师认证审核通过 **/
    public static final String CERTIFICATION_PASS = "恭喜您，您的教师认证审核通过";
    /** 教师认证审核不通过 **/
    public static final String CERTIFICATION_NO_PASS = "很遗憾，您的教师认证审核不通过";

}

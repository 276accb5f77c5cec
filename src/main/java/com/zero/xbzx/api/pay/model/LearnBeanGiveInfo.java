package com.zero.xbzx.api.pay.model;

/**
 * Desc : 学豆赠送情况（payserver/giving/info、giving/present 的结果）。
 * 客户端只发起这两个请求而不读取结果中的任何字段，故此处不声明字段。
 */
public class LearnBeanGiveInfo {
}

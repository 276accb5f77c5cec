package com.zero.xbzx.common.error;

/**
 * 默认的结果异常。
 *
 */
public class DefaultResultException extends ResultException {
}

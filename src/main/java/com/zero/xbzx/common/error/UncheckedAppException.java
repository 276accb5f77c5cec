package com.zero.xbzx.common.error;

/**
 * 非受检异常
 *
 */
public final class UncheckedAppException extends RuntimeException {
}

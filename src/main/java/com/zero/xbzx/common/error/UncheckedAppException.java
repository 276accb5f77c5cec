package com.zero.xbzx.common.error;

import java.io.IOException;

/**
 * 没有网络时由拦截器抛出；是IOException，OkHttp才会交给失败回调
 *
 */
public final class UncheckedAppException extends IOException {
}

/*
 * Enum contract: an integer wire code plus a fallback constant for unknown codes.
 */
package com.zero.xbzx.common.okhttp.serializer;

public interface GsonEnum<T> {
    int code();
    T getDefault();
}

/*
 * Checked exception whose constructors pass a message, a cause, or both straight to Exception,
 * adding no behaviour of its own.
 */
package com.zero.xbzx.common.error;

/**
 * 携带提示信息的受检异常。
 *
 */
public class MessageException extends Exception {

    private String message;

    public MessageException(String message) {
        super(message);
    }

    public MessageException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public MessageException(Throwable cause) {
        super(cause);
    }
}

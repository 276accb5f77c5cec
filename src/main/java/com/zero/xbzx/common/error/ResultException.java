package com.zero.xbzx.common.error;

import com.zero.xbzx.common.okhttp.result.ResultCode;

/**
 *
 * 携带结果码的受检异常。
 * 如果只需要提示信息，考虑使用MessageException。
 *
 */
public class ResultException extends Exception {
    /**
     * Only the no-argument constructor sets DefaultError; constructors that take no ResultCode
     * leave this null, so getResultCode can return null.
     */
    private ResultCode resultCode;
    public ResultException(){

        resultCode = ResultCode.DefaultError;

    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public ResultException(String detailMessage)
    {
        super(detailMessage);
    }

    public ResultException(String detailMessage,ResultCode resultCode)
    {
        // The delegated constructor must run first, so the code is assigned after the message is
        // stored.
        this(detailMessage);
        this.resultCode = resultCode;
    }

    public ResultException(String detailMessage, Throwable cause,ResultCode resultCode) {
        this(detailMessage,cause);
        this.resultCode = resultCode;
    }

    /**
     * Constructs a new ResultException wrapping the specified Throwable
     * having the specified detail message.
     *
     * @param detailMessage a detailed description of the exception
     * @param cause         the exception to wrap
     */
    public ResultException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public ResultException(Throwable cause,ResultCode resultCode) {
        this(cause);
        this.resultCode = resultCode;
    }

    /**
     * Constructs a new ResultException wrapping the specified Throwable.
     *
     * @param cause the exception to wrap
     */
    public ResultException(Throwable cause) {
        super(cause);
    }
}

package com.zero.xbzx.common.okhttp.result;

import com.zero.xbzx.common.okhttp.serializer.GsonEnum;

/**
 * Result code of a ResultResponse. The numeric code is what the server sends in the "code" field;
 * GsonCreator maps it to and from these constants through EnumSerializer.
 * <p>
 * Success, Failure, CodeError and NotLogin come from the server. ConnectError, ConnectTimeOut and
 * DefaultError are only produced on the client for transport errors, and ServiceError stands for
 * an HTTP 5xx answer. None of the codes is 0, which the empty views use as "no error".
 */
public enum ResultCode implements GsonEnum<ResultCode> {
    Success(200),
    /**
     * Business failure; the server message is meant for the user (e.g. a wrong pay password).
     */
    Failure(-1),
    /**
     * A submitted code (verification code, pay password check) was rejected.
     */
    CodeError(-2),
    NotLogin(401),
    ServiceError(500),
    DefaultError(-100),
    ConnectError(-101),
    ConnectTimeOut(-102);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    @Override
    public int code() {
        return code;
    }

    /**
     * A missing or unknown code is read as DefaultError.
     */
    @Override
    public ResultCode getDefault() {
        return DefaultError;
    }
}

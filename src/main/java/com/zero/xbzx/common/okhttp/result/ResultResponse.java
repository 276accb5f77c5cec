package com.zero.xbzx.common.okhttp.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope of every API answer: {"code": 200, "msg": "...", "data": ..., "timestamp": ...}.
 * "message" and "result" are also accepted as key names when reading.
 */
public class ResultResponse<T> implements Serializable {

    @SerializedName("code")
    private ResultCode code;

    @SerializedName(value = "msg", alternate = {"message"})
    private String message;

    @SerializedName(value = "data", alternate = {"result"})
    private T result;

    /**
     * Server time in milliseconds; null when the server did not send it.
     */
    @SerializedName("timestamp")
    private Long timestamp;

    public ResultCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "ResultResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                ", timestamp=" + timestamp +
                '}';
    }
}

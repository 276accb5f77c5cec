package com.zero.xbzx.common.okhttp.result;

import java.io.Serializable;

/**
 * Envelope of the third-party text-chat service: ret is 0 on success, msg explains a failure,
 * data is the answer.
 */
public class HttpResult<T> implements Serializable {
    private int ret;
    private String msg;
    private T data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}

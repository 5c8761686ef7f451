package com.callerex.live.sdk.android.base;

import java.io.Serializable;

/**
 * The envelope of the live service's answers: a code ("SUCCESS" when it worked) and a message.
 */
public class ResponseResult implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

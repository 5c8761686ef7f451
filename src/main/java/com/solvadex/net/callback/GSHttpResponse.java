package com.solvadex.net.callback;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 接口统一返回结构：errorCode（code）、message、status 与业务数据 body。
 */
public class GSHttpResponse<E> implements Serializable {
    public String code;
    public String message;
    public int status;
    public E body;

    /**
     * status 为 1 表示业务成功。
     */
    public boolean isSuccess() {
        return status == 1;
    }

    /** The reply as JSON text, for callers that hand it on as a string (LoginService). */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

package com.solvadex.net.callback;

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

    @Override
    public String toString() {
        return "GSHttpResponse{code='" + code + "', message='" + message + "', status=" + status + ", body=" + body + "}";
    }
}

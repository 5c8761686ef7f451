package com.callerex.gsl.manager.room.beans;

/** 登录房间应答 */
public class GslLoginBean {
    private String token;

    public String getToken() {
        return token;
    }
}

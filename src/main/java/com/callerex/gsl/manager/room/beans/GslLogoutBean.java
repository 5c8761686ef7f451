package com.callerex.gsl.manager.room.beans;

/** 退出房间应答 */
public class GslLogoutBean {
}

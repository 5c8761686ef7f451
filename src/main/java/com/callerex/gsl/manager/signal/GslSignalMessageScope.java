package com.callerex.gsl.manager.signal;

/**
 * 信令消息的发送范围：整个房间、所在分组、指定用户
 */
public enum GslSignalMessageScope {
    ROOM,
    GROUP,
    USER
}

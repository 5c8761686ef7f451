package com.callerex.gsl.manager.live.enums;

public enum GslStreamStateChangeReasonType {
    STREAM_STATE_CHANGED_BY_USER,
    STREAM_STATE_CHANGED_BY_GROUP,
    STREAM_STATE_CHANGED_BY_SUB_GROUP,
    STREAM_STATE_CHANGED_BY_ROOM,
    STREAM_STATE_CHANGED_BY_PARENT_ROOM
}

package com.callerex.gsl.service.live.enums;

public enum GslLiveConnectionStateType {
    LIVE_CONNECTION_STATE_DISCONNECTED(1),
    LIVE_CONNECTION_STATE_CONNECTING(2),
    LIVE_CONNECTION_STATE_CONNECTED(3),
    LIVE_CONNECTION_STATE_RECONNECTING(4),
    LIVE_CONNECTION_STATE_FAILED(5);

    private final int value;

    GslLiveConnectionStateType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

package com.callerex.gsl.service.signal;

/**
 * 信令收发器连接状态
 */
public enum GslSignalTransceiverState {
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}

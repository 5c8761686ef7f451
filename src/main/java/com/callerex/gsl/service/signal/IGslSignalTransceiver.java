package com.callerex.gsl.service.signal;

import com.callerex.gsl.common.GslCallback;

/**
 * 信令收发器：与直播课信令服务的连接
 */
public interface IGslSignalTransceiver {
    GslSignalTransceiverState getState();

    void initialize(GslCallback callback);

    default void initialize() {
        initialize(null);
    }

    void connect(GslCallback callback);

    default void connect() {
        connect(null);
    }

    void reconnect(GslCallback callback);

    default void reconnect() {
        reconnect(null);
    }

    void disconnect();

    /** 发送一条 "type|json" 信令 */
    void send(String data, GslCallback callback);

    void registerEventHandler(IGslSignalTransceiverEventHandler handler);

    void unregisterEventHandler(IGslSignalTransceiverEventHandler handler);
}

package com.callerex.gsl.service.signal;

import com.callerex.gsl.common.IGslEventHandler;

/**
 * 信令收发器事件回调
 */
public interface IGslSignalTransceiverEventHandler extends IGslEventHandler {
    default void onConnectStateChanged(GslSignalTransceiverState state) {}
}

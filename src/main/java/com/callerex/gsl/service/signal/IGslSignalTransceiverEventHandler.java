package com.callerex.gsl.service.signal;

import com.callerex.gsl.common.GslException;
import com.callerex.gsl.common.IGslEventHandler;

/**
 * 信令收发器事件回调
 */
public interface IGslSignalTransceiverEventHandler extends IGslEventHandler {
    /** Java 的默认实现，Kotlin 的实现者不必覆写 */
    @Override
    default void onInitialized() {}

    @Override
    default void onError(GslException e) {}

    default void onConnectStateChanged(GslSignalTransceiverState state) {}
}

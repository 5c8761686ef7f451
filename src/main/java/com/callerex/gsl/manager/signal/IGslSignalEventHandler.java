package com.callerex.gsl.manager.signal;

import com.callerex.gsl.common.GslException;
import com.callerex.gsl.common.IGslEventHandler;

/**
 * 信令管理器事件回调
 */
public interface IGslSignalEventHandler extends IGslEventHandler {
    /** Java 的默认实现，Kotlin 的实现者不必覆写 */
    @Override
    default void onInitialized() {}

    @Override
    default void onError(GslException e) {}

    /** 消息发送失败 */
    default void onSendMessageFailure(GslException e) {}

    /** 被踢下线（同一用户在别处登录） */
    default void onKickOff() {}
}

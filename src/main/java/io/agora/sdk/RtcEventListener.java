package io.agora.sdk;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Override this class and implement the callbacks you want to handle.
 */
public abstract class RtcEventListener extends IRtcEngineEventHandler {
}

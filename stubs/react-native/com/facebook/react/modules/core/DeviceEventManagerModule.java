// Stand-in for React Native's (com.facebook.react) DeviceEventManagerModule: holds the JS event emitter type.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** JS DeviceEventEmitter: native code sends named events to JS listeners. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}

// Stand-in for React Native's (com.facebook.react) ReactContextBaseJavaModule: base of native modules that need their context.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    /** The activity hosting the React screen, or null when none is resumed. */
    protected Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}

// Stand-in for React Native's (com.facebook.react) bridge Callback: the JS function a native method answers through.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}

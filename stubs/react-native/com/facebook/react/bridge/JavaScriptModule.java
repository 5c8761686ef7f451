// Stand-in for React Native's (com.facebook.react) JavaScriptModule: a JS-side module that native code calls.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}

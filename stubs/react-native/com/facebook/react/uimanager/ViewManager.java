// Stand-in for React Native's (com.facebook.react) ViewManager: the type of native views a ReactPackage offers.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}

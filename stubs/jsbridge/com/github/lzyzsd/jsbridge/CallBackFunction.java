// Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd:jsbridge, not served): receives the answer to
// a call across the bridge. The app hands it strings, JSON objects, maps, numbers and booleans; the bridge
// sends each to the page as its JSON value.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(Object data);
}

// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd:jsbridge, not served): handles a call that the
// page makes by handler name, and answers it through the function.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

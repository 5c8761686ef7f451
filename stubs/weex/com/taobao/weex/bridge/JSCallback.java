// Stand-in for the Weex SDK's (com.taobao.weex) JSCallback: the JS function a module answers through.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Answers once; the JS side drops the callback afterwards. */
    void invoke(Object data);

    /** Answers and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}

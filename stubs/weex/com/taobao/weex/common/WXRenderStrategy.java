// Stand-in for the Weex SDK's (com.taobao.weex) WXRenderStrategy: how a page is rendered.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}

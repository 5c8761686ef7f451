// Stand-in for the Weex SDK's (com.taobao.weex) unchecked WXRuntimeException.
package com.taobao.weex.common;

public class WXRuntimeException extends RuntimeException {
    public WXRuntimeException(String message) {
        super(message);
    }
}

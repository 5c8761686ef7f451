// Stand-in for the Weex SDK's (com.taobao.weex) checked WXException, thrown by registration.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}

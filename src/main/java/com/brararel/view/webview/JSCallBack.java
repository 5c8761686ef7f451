package com.brararel.view.webview;

/**
 * JS 回调 java 方法
 */
public interface JSCallBack {
    /**
     * A call with one non-array Object argument picks this overload over the varargs one.
     */
    void invoke(String juid, Object data);

    void invoke(String resultCode, Object... values);
}

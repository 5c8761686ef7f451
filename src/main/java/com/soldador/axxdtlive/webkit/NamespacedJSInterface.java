/*
 * Contract for an object exposed to page JavaScript under a chosen name, with optional
 * URL-intercept handling.
 */
package com.soldador.axxdtlive.webkit;

/**
 * 带命名空间的js接口，GSWebView以getInterfaceName()作为名字注册
 */
public interface NamespacedJSInterface {
    String getInterfaceName();

    Object provideJavascriptInterface();

    /**
     * 处理通过url拦截方式发起的js调用，返回是否已处理
     */
    boolean handleJSCallFromUrlIntercept(String param);

}

package com.soldador.largeclasshomework.view.webkit;

/**
 * 利用GsWebView提供的addNamespacedJSInterface功能，方便控制不同业务间的js回调冲突
 */
public interface NamespacedJSInterface {
    /**
     * 供js调用时的命名空间
     */
    String getInterfaceName();

    /**
     * js函数调用逻辑交回给客户端处理
     */
    boolean handleJSCallFromUrlIntercept(String consoleMessage);

    /**
     * 客户端提供调用js使用的实例
     */
    Object provideJavascriptInterface();
}

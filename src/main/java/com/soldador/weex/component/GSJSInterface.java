/*
 * Pairs a script-visible interface name with the object exposed under it.
 */
package com.soldador.weex.component;

public interface GSJSInterface {
    String getInterfaceName();
    Object provideJavascriptInterface();
}

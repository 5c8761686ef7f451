// Stand-in for the Weex SDK's (com.taobao.weex) built-in "modal" module; the project overrides toast.
package com.taobao.weex.ui.module;

import com.taobao.weex.common.WXModule;

public class WXModalUIModule extends WXModule {

    /** The built-in toast; no JS engine calls it here, and the project's subclasses replace it. */
    public void toast(String param) {
    }
}

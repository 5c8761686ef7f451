// Stand-in for the Weex SDK's (com.taobao.weex) WXModule: base class of native modules that JS calls.
// No JS engine runs here, so the engine never creates modules; the instance field is set by
// whoever creates one.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    /** The page instance the module serves. */
    public WXSDKInstance mWXSDKInstance;

    /** Activity results of the hosting page. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Permission results of the hosting page. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

/*
 * Base for JS-callable modules. A module names itself through getModuleName, receives its
 * HybridInstance in mInstance before each dispatched call, and may override the no-op activity
 * hooks that GSModuleManager forwards.
 */
package com.soldador.weex.module

import android.content.Intent
import com.soldador.weex.util.HybridInstance

/**
 * Base class for modules callable from JS.
 */
abstract class AXXJSModule {
    var mInstance: HybridInstance? = null

    abstract fun getModuleName(): String

    open fun onActivityCreate() {

    }

    open fun onActivityStart() {

    }

    open fun onActivityPause() {

    }

    open fun onActivityResume() {

    }

    open fun onActivityStop() {

    }

    open fun onActivityDestroy() {

    }

    /**
     * False means the module did not consume the back press.
     */
    open fun onActivityBack(): Boolean {
        return false
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {

    }
}

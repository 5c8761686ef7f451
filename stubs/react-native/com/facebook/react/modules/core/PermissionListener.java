// Stand-in for React Native's (com.facebook.react) PermissionListener: a permission result for a native module.
package com.facebook.react.modules.core;

public interface PermissionListener {
    /** Returns true when the listener is done and may be dropped. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

// Stand-in for the Polyv player wrapper's log switch (com.easefun.gspolyvsdk.GSPolyVLog).
package com.easefun.gspolyvsdk;

import android.util.Log;

public class GSPolyVLog {
    public static boolean isOpen;

    static void d(String message) {
        if (isOpen) {
            Log.d("GSPolyV", message);
        }
    }
}

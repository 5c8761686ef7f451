// Stand-in for the TalkCloud classroom SDK's screen scaler (com.classroomsdk.tools.ScreenScale): keeps the
// screen size it is initialised with.
package com.classroomsdk.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenScale {
    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}

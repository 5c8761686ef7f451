package com.soldador.newgrouplive.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/** The status-bar area of the screen. */
public class AppStateBarTranslucentUtils {

    /** Whether the screen has a cutout (a notch) at its edge. */
    public static boolean hasNotchScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}

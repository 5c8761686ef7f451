// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary:barlibrary, not served; the served 3.x lives in
// com.gyf.immersionbar). The library collects settings per activity and applies them in init(); the app's
// one caller sets hideBar without calling init(), so the setting is kept and the screen stays as it is.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {
    private final Activity activity;
    private BarHide barHide;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }
}

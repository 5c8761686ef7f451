package com.solvadex.utils.customevent;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：与上次生效的点击间隔不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略。
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}

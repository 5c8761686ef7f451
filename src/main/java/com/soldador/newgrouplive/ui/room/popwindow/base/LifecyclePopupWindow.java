package com.soldador.newgrouplive.ui.room.popwindow.base;

import android.widget.PopupWindow;

/**
 * The room's pop-up window with an end of life: onDestroy closes it when it is still showing.
 */
public class LifecyclePopupWindow extends PopupWindow {

    public void onDestroy() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}

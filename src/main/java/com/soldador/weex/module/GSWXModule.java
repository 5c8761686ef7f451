/*
 * Gives subclasses the application's current activity cast to STBaseActivity, so a current
 * activity of another type throws ClassCastException.
 */
package com.soldador.weex.module;

import com.solvadex.base.GSBaseApplication;
import com.brararel.base.STBaseActivity;
import com.taobao.weex.common.WXModule;

public class GSWXModule extends WXModule {

    protected STBaseActivity getCurrentActivity() {
        return (STBaseActivity)GSBaseApplication.getApplication().getCurrentActivity();
    }
}

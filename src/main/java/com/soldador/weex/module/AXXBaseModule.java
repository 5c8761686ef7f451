/*
 * JS bridge module named "baseModule" that hands subclasses the application's current activity,
 * cast to STBaseActivity.
 */
package com.soldador.weex.module;

import com.solvadex.base.GSBaseApplication;
import com.brararel.base.STBaseActivity;

public class AXXBaseModule extends AXXJSModule {
    @Override
    public String getModuleName() {
        return "baseModule";
    }

    public STBaseActivity getCurrentActivity() {
        // A non-null current activity that is not an STBaseActivity throws ClassCastException
        // here.
        return (STBaseActivity) GSBaseApplication.getApplication().getCurrentActivity();
    }
}

// Stand-in for Umeng push's Huawei channel (org.android.agoo.huawei): registration with the vendor's push service.
// No vendor service is connected here: nothing is registered.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}

// Stand-in for the Shanyan one-key sign-in SDK's (com.chuanglan.shanyan_sdk) ShanYanCustomInterface: a tap on a
// custom view added to the authorization page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}

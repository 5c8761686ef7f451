// Stand-in for the Umeng push SDK's (com.umeng.message) UmengNotificationClickHandler: a tap on a push notification,
// by the notification's after-open action. No push channel is connected here, so no notification is shown.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void launchApp(Context context, UMessage msg) {
    }

    public void openUrl(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}

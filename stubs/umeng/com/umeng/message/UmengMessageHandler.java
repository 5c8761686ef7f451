// Stand-in for the Umeng push SDK's (com.umeng.message) UmengMessageHandler: receives arriving messages.
// No push channel is connected here, so no message arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /** A custom (non-notification) message arrived. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}

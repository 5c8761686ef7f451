/*
 * Umeng notification-click activity that shows its own layout and, after the base class handles an
 * incoming message, passes this activity and the intent to IAxxPushService.onMessage.
 */
package com.soldador.pushsdk

import android.content.Intent
import android.os.Bundle

import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.push.IAxxPushService
import com.umeng.message.UmengNotifyClickActivity

class GSUmengPushActivity : UmengNotifyClickActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_umeng_push)
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        AxxRouterManager.getInstance().getService(IAxxPushService::class.java).onMessage(this, intent)
    }


}

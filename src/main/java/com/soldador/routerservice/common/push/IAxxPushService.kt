/*
 * Push handling contract: onMessage receives a Context and a possibly null Intent, and
 * onNotificationClick receives a nullable message string.
 */
package com.soldador.routerservice.common.push

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider

interface IAxxPushService : IProvider {

    fun onNotificationClick(messageStr: String?)

    fun onMessage(context: Context, intent: Intent?)

}

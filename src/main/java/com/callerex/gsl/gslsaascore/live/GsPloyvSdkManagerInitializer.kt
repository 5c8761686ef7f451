/*
 * Takes the shared Polyv SDK manager, binds its video holder to the web player container in the
 * activity's created callback, and registers a pause handler.
 */
package com.callerex.gsl.gslsaascore.live

import android.widget.FrameLayout
import com.easefun.gspolyvsdk.GSPloyVsdkManager
import com.callerex.gsl.gslsaascore.R

class GsPloyvSdkManagerInitializer(private val activity: GSLLive1V1Activity) :
    () -> GSPloyVsdkManager {
    override fun invoke(): GSPloyVsdkManager {
        val gsManager = GSPloyVsdkManager.getInstance()
        activity.doOnCreated {
            gsManager.setVideoHolder(activity.findViewById<FrameLayout>(R.id.container_web_player))
        }
        activity.doOnPause(PloyvSdkPauseHandler(gsManager))
        return gsManager
    }

}

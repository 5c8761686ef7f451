/*
 * Base class for playback screens. After the normal Activity teardown in onDestroy, it destroys
 * the shared GslRoomManager instance.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.saas.base.GslSaasActivity

/**
 * 回放页面基类，处理回放的一些公共逻辑
 */
abstract class GslSaasPlaybackActivity(layout: Int? = null) : GslSaasActivity(layout) {

    override fun onDestroy() {
        super.onDestroy()
        GslRoomManager.getInstance().destroy()
    }
}

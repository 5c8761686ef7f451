package com.callerex.gsl.manager.live.bypass

import com.callerex.gsl.manager.live.bypass.bean.GslBypassSignalBean
import com.callerex.gsl.manager.live.bypass.bean.GslInteractInfoChangeBean
import com.callerex.gsl.manager.live.bypass.bean.GslSimulatedScriptBean
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 双通道直播 / AI录播接口服务
 */
interface GslBypassLiveAPI {
    @GET("live/getBypassLiveParam")
    fun getBypassLiveParam(@Query("roomId") roomId: Int): Single<GslBypassSignalBean>

    @GET("live/getSimulatedLiveParam")
    fun getSimulatedLiveParam(@Query("roomId") roomId: Int, @Query("scriptUrl") scriptUrl: String?): Single<List<GslSimulatedScriptBean>>

    @GET("live/getRoomInteractInfo")
    fun getRoomInteractInfo(@Query("roomId") roomId: Int): Single<List<GslInteractInfoChangeBean>>
}

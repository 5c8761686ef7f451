package com.callerex.gsl.manager.playback

import com.callerex.gsl.manager.playback.beans.GslPlaybackListBean
import com.callerex.gsl.manager.playback.beans.GslPlaybackSignalsBean
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 回放接口服务
 */
interface GslPlaybackAPI {
    @GET("playback/list")
    fun getPlaybackList(@Query("roomId") roomId: Int, @Query("version") version: Int): Single<GslPlaybackListBean>

    @GET("playback/signals")
    fun getSignals(@Query("roomId") roomId: Int, @Query("playbackId") playbackId: String?): Single<GslPlaybackSignalsBean>
}

package com.callerex.gsl.gsl_saas.network

import com.callerex.gsl.gsl_saas.live.bean.GslStreamConfig
import com.callerex.gsl.manager.room.beans.GslTrophyData
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 直播间业务接口：奖杯数、推流配置
 */
interface GslBusinessAPI {
    @GET("trophy/getCount")
    fun getTrophyCount(@Query("roomId") roomId: Int, @Query("userId") userId: String): Single<GslTrophyData>

    /** clientType 3 为学生端 */
    @GET("live/getStreamConfig")
    fun getStreamConfig(@Query("roomId") roomId: Int, @Query("clientType") clientType: Int): Single<GslStreamConfig.DataBean>
}

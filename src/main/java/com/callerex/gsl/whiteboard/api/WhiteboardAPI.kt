package com.callerex.gsl.whiteboard.api

import com.callerex.gsl.whiteboard.api.apiBean.WbChannelDto
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 白板接口服务
 */
interface WhiteboardAPI {
    @GET("whiteboard/getChannel")
    fun getChannel(@Query("roomId") roomId: Int, @Query("userId") userId: String?): Single<WbChannelDto>
}

package com.callerex.gsl.manager.live

import com.callerex.gsl.manager.room.beans.StuttersReportConfig
import com.callerex.gsl.service.live.entity.GslLiveJoinParam
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 直播接口服务
 */
interface GslLiveAPI {
    @FormUrlEncoded
    @POST("live/addUserDeviceInfo")
    fun addUserDeviceInfo(
        @Field("roomId") roomId: Int,
        @Field("deviceStatus") deviceStatus: Int,
        @Field("cameraReason") cameraReason: String,
        @Field("microphoneReason") microphoneReason: String,
        @Field("reason") reason: String,
        @Field("deviceType") deviceType: Int
    ): Single<ApplyResultBean>

    @FormUrlEncoded
    @POST("live/synMediaStatus")
    fun synMediaStatus(
        @Field("appId") appId: Int,
        @Field("requestId") requestId: String?,
        @Field("roomId") roomId: Int,
        @Field("parentRoomId") parentRoomId: Int,
        @Field("videoStatus") videoStatus: Int,
        @Field("audioStatus") audioStatus: Int,
        @Field("userId") userId: String?,
        @Field("token") token: String?
    ): Single<HashMap<String, Any>>

    /** 直播频道的加入参数（含签名） */
    @GET("live/getJoinParam")
    fun getJoinParam(@Query("roomId") roomId: Int, @Query("userId") userId: String?): Single<GslLiveJoinParam>

    @GET("live/getServerTime")
    fun getServerTime(): Single<HashMap<String, Long>>

    @GET("config/getLogReport")
    fun getLogReportConfig(@Query("roomId") roomId: Int): Single<StuttersReportConfig>
}

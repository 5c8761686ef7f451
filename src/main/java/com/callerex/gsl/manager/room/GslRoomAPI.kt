package com.callerex.gsl.manager.room

import com.callerex.gsl.manager.room.beans.GslGroupInfoBean
import com.callerex.gsl.manager.room.beans.GslLoginBean
import com.callerex.gsl.manager.room.beans.GslLogoutBean
import com.callerex.gsl.manager.room.beans.GslRoomConfigBean
import com.callerex.gsl.manager.room.beans.GslRoomInfoBean
import com.callerex.gsl.manager.room.beans.GslSceneBaseBean
import com.callerex.gsl.manager.room.beans.GslUserInfoBean
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 房间接口服务
 */
interface GslRoomAPI {
    @FormUrlEncoded
    @POST("room/login")
    fun roomLogin(
        @Field("appId") appId: Int,
        @Field("requestId") requestId: String?,
        @Field("roomId") roomId: Int,
        @Field("random") random: String?,
        @Field("role") role: Int,
        @Field("tokenExpire") tokenExpire: Long,
        @Field("userId") userId: String?,
        @Field("userGroup") userGroup: String?,
        @Field("userName") userName: String?,
        @Field("sign") sign: String?,
        @Field("expire") expire: Long,
        @Field("deviceType") deviceType: Int,
        @Field("groupId") groupId: String?,
        @Field("subGroupId") subGroupId: String?
    ): Single<GslLoginBean>

    @FormUrlEncoded
    @POST("room/logout")
    fun roomLogout(
        @Field("roomId") roomId: Int,
        @Field("userName") userName: String?,
        @Field("userId") userId: String?
    ): Single<GslLogoutBean>

    @GET("room/getGroupInfo")
    fun getGroupInfo(
        @Query("roomId") roomId: Int,
        @Query("groupId") groupId: String?,
        @Query("subGroupId") subGroupId: String?
    ): Single<GslGroupInfoBean>

    @GET("room/getRoomInfo")
    fun getRoomInfo(@Query("roomId") roomId: Int): Single<GslRoomInfoBean>

    @GET("room/getUserList")
    fun getUserInfo(
        @Query("roomId") roomId: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<GslUserInfoBean>

    @GET("room/getUserInfo")
    fun getSingleUserInfo(@Query("roomId") roomId: Int, @Query("userId") userId: String?): Single<GslUserInfoBean>

    @GET("room/getScene")
    fun getScene(@Query("roomId") roomId: Int): Single<GslSceneBaseBean>

    @GET("room/getConfig")
    fun getRoomConfig(@Query("roomId") roomId: Int): Single<GslRoomConfigBean>
}

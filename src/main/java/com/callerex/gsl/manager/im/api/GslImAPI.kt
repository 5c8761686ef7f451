package com.callerex.gsl.manager.im.api

import com.callerex.gsl.manager.im.bean.GslImNoticeBean
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * IM 接口服务
 */
interface GslImAPI {
    /**
     * 加载公告消息
     */
    @GET("room/getNotice")
    fun getNotice(@Query("roomId") roomId: Int): Single<GslImNoticeBean>
}

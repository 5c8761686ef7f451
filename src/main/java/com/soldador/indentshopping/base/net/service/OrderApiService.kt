/*
 * Declares a suspending POST that sends the map as the request body and returns the raw, unparsed
 * response body.
 */
package com.soldador.indentshopping.base.net.service

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface OrderApiService {
    @POST("/lol/learning/studentApp/question/ids")
    suspend fun reqIds(@Body params: Map<String, Any?>): ResponseBody
}

/*
 * Retrofit service with one suspending, form-encoded POST login call to an absolute URL, returning
 * a TeacherResponse of String.
 */
package com.soldador.baselib.demo.api.teacher

import com.soldador.baselib.demo.TeacherResponse
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TeacherApiService {

    @POST("http://www.baidu.com/login")
    @FormUrlEncoded
    suspend fun teacherLogin(): TeacherResponse<String>
}

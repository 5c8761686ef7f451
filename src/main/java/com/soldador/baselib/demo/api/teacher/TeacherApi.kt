/*
 * Creates the teacher service once, on first use, through TeacherApi.INSTANCE.getApi, with
 * synchronized initialization.
 */
package com.soldador.baselib.demo.api.teacher

import kotlin.LazyThreadSafetyMode

val teacherApiService:TeacherApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TeacherApi.INSTANCE.getApi(
    TeacherApiService::class.java) }

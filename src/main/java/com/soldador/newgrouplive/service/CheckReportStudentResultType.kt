/*
 * Captures the generic type BaseResponseEntity<Boolean> at runtime so Gson keeps the Boolean
 * argument that erasure would drop.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.service.entity.BaseResponseEntity
import com.google.gson.reflect.TypeToken

class CheckReportStudentResultType : TypeToken<BaseResponseEntity<Boolean>>()

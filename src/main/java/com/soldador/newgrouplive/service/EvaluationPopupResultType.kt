/*
 * Captures BaseResponseEntity with a nullable CourseEvaluationEntity argument as a runtime type,
 * so Gson can deserialise the evaluation popup reply.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.service.entity.BaseResponseEntity
import com.soldador.newgrouplive.service.entity.CourseEvaluationEntity
import com.google.gson.reflect.TypeToken

class EvaluationPopupResultType : TypeToken<BaseResponseEntity<CourseEvaluationEntity?>>()

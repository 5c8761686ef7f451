/*
 * Holds the full generic type BaseResponseEntity<TeacherTagEntity>, so Gson keeps the type
 * argument despite erasure.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.service.entity.BaseResponseEntity
import com.soldador.newgrouplive.service.entity.TeacherTagEntity
import com.google.gson.reflect.TypeToken

class TeacherTagListToken : TypeToken<BaseResponseEntity<TeacherTagEntity>>() {
}

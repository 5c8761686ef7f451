/*
 * Keeps the full generic type BaseResponseEntity<List<Student>> at runtime so Gson builds Student
 * objects instead of maps.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.service.entity.BaseResponseEntity
import com.soldador.newgrouplive.service.entity.Student
import com.google.gson.reflect.TypeToken

class SmallStoveStudentInfoDataType : TypeToken<BaseResponseEntity<List<Student>>>()

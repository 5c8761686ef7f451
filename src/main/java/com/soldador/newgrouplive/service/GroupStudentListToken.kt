/*
 * A Gson TypeToken that keeps List<SmallGroupLessonEntity> as the element type for
 * deserialization.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.google.gson.reflect.TypeToken

class GroupStudentListToken : TypeToken<List<SmallGroupLessonEntity>>()

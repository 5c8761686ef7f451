/*
 * Carries the generic List<SmallGroupLessonEntity> type for Gson, which cannot recover it from a
 * plain class literal.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.google.gson.reflect.TypeToken

class ReqPKFinalResultListType : TypeToken<List<SmallGroupLessonEntity>>()

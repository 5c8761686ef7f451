/*
 * Serializable feedback payload: a hasFeedback flag defaulting to 0, a nullable category list, an
 * upload token, and class and lesson labels.
 */
package com.soldador.homework.entity.feedback

import java.io.Serializable

class FeedBackListBean (

    val hasFeedback: Int = 0,
    val studentFeedbackCategoryList: List<FeedBackCategoryListBean>?,
    val uploadToken: String? = "",
    val className: String? = "",
    val lessonName: String? = "",
    val lessonNumber: Int = 0,
    val classTypeName: String? = ""

) : Serializable

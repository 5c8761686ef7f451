/*
 * Lists the numeric subject codes and maps a subject code to its drawable resource id.
 */
package com.soldador.indentshopping.base.helper

import com.soldador.indentshopping.R

object SubjectType {

    /**
     * 科目
     */
    const val MATH = 1 // 数学

    const val CHINESE = 2 // 语文

    const val ENGLISH = 3 // 英语

    const val PHYSICS = 4 // 物理

    const val CHEMISTRY = 5 // 化学

    const val BIOLOGY = 6 // 生物

    const val GEOGRAPHY = 7 // 地理

    const val POLITICS = 8 // 政治

    const val HISTORY = 9 // 历史

    /**
     * MATH (1) has no branch of its own. It shares the else branch with null and unknown ids, so
     * 0, 1 and 42 all return the math drawable, while 2 through 9 each get a dedicated image.
     */
    fun getSubjectResId(subjectId: Int?): Int {
        return when (subjectId) {
            CHINESE -> R.drawable.indentshopping_img_subject_type_zh
            ENGLISH -> R.drawable.indentshopping_img_subject_type_en
            PHYSICS -> R.drawable.indentshopping_img_subject_type_physics
            CHEMISTRY -> R.drawable.indentshopping_img_subject_type_chemistry
            BIOLOGY -> R.drawable.indentshopping_img_subject_type_biology
            GEOGRAPHY -> R.drawable.indentshopping_img_subject_type_geography
            POLITICS -> R.drawable.indentshopping_img_subject_type_politics
            HISTORY -> R.drawable.indentshopping_img_subject_type_history
            else -> R.drawable.indentshopping_img_subject_type_math
        }
    }
}

/*
 * Groups the numeric question type codes and decides which codes are supported.
 */
package com.soldador.homework.utils

class HomeWorkQuestionUtils {

    companion object {
        const val CHOICE_QUESTION_CODE = 1//选择题
        const val COMPLETION_CODE = 2//填空题
        const val JUDGMENT_CODE = 3//判断题
        const val SUBJECTIVE_CODE = 4//主观题
        const val DUOXIAOTI_CODE = 5//多小题
        const val CLOZE_CODE = 14//完形填空
        const val SELECTION_CODE = 13
        const val SENTENCES_CODE = 17
        const val CONNECTION_CODE = 16

        /**
         * 是否是支持的题型
         */
        fun checkType(type: Int): Boolean {
            // Codes 0 through 5 are all accepted, plus the four listed higher codes; for example,
            // 14 passes but 6 and 15 fail.
            return (type < 6 || type == SENTENCES_CODE || type == SELECTION_CODE
                    || type == CLOZE_CODE || type == CONNECTION_CODE)
        }
    }
}

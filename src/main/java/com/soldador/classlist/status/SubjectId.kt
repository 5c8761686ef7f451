package com.soldador.classlist.status

import com.soldador.app.R

/**
 * Subject ids of the class lists and the label each subject shows.
 */
object SubjectId {
    const val MATH = 2
    const val CHINESE = 3
    const val ENGLISH = 4
    const val PHYSICS = 5
    const val CHEMISTRY = 6
    const val BIOLOGY = 10
    const val HISTORY = 24
    const val GEOGRAPHY = 25
    const val POLITICS = 26

    /**
     * The subject's label picture; an unknown or missing subject gets the plain label.
     */
    fun getSubjectLabel(subjectId: Int?): Int {
        return when (subjectId) {
            MATH -> R.drawable.classlist_label_math
            CHINESE -> R.drawable.classlist_label_chinese
            ENGLISH -> R.drawable.classlist_label_english
            PHYSICS -> R.drawable.classlist_label_physics
            CHEMISTRY -> R.drawable.classlist_label_chemistry
            BIOLOGY -> R.drawable.classlist_label_biology
            HISTORY -> R.drawable.classlist_label_history
            GEOGRAPHY -> R.drawable.classlist_label_geography
            POLITICS -> R.drawable.classlist_label_politics
            else -> R.drawable.classlist_label_other
        }
    }
}

/*
 * Holds the numeric course type codes and maps a code to the drawable resource that represents
 * that course type.
 */
package com.soldador.indentshopping.base.helper

import com.soldador.indentshopping.R

object CourseType {

        /**
         * 辅导类型
         */
        const val TYPE_TRAINING = 1 // 1.补习班

        /**
         * 精品类型
         */
        const val TYPE_SYNC = 2 // 2.直通班
        const val TYPE_HIGH_QUALITY = 3 // 3.精品
        const val TYPE_PRO = 4 // 4.Pro

        /**
         * 热门类型
         */
        const val TYPE_HOT = 5 // 5.热门
        /**
         * Returns a drawable resource id for the code. The null branch and the else branch both
         * return the same "sys" drawable that codes 1 and 2 use. So null, 1, 2 and an unknown
         * value such as 7 all give one shared image, while codes 3, 4 and 5 each get their own.
         */
        fun getCourseResId(courseType: Int?): Int {
            return if (courseType == null) {
                R.drawable.indentshopping_img_course_type_sys
            } else when (courseType) {
                TYPE_TRAINING -> R.drawable.indentshopping_img_course_type_sys
                TYPE_SYNC -> R.drawable.indentshopping_img_course_type_sys
                TYPE_HIGH_QUALITY -> R.drawable.indentshopping_img_course_type_quality
                TYPE_PRO -> R.drawable.indentshopping_img_course_type_pro
                TYPE_HOT -> R.drawable.indentshopping_img_course_type_hot
                else -> R.drawable.indentshopping_img_course_type_sys
            }
        }

}

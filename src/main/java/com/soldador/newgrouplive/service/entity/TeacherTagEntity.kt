/*
 * Holds comment tags and avatars for the lead and assistant teacher.
 */
package com.soldador.newgrouplive.service.entity

class TeacherTagEntity : BaseEntity(){

    /**
     * 主讲老师评语标签
     */
    var teacherTagList: MutableList<CommentTagEntity>? = null
        /**
         * Setters are private, so these values cannot be assigned from outside the class.
         */
        private set

    /**
     * 助教老师评语标签
     */
    var tutorTagList:MutableList<CommentTagEntity>? = null
        private set

    /**
     * 老师头像
     */
    var teacherHead: String? = null
        private set

    /**
     * 助教老师头像
     */
    var tutorHead:String? = null
        private set


}

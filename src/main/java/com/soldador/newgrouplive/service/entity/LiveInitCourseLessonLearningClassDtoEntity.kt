package com.soldador.newgrouplive.service.entity

/**
 * 班级信息
 */
class LiveInitCourseLessonLearningClassDtoEntity : BaseEntity() {
    var id: Long? = null
    var name: String? = null
    var teacherId: Long? = null
    var teacherName: String? = null
    var assistantId: Long? = null
    var assistantName: String? = null
}

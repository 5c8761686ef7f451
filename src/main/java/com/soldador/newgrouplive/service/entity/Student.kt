/*
 * Holds a student's id, name and path for PK questioning.
 */
package com.soldador.newgrouplive.service.entity

/**
 * 课上pk随机提问学生列表
 * */
class Student : BaseEntity() {
    var axgStudentId: String? = null
    var path: String? = null
    var studentName: String? = null
}

/*
 * Holds the fields of a retained signal message: layout, topic and template, exercise ids and
 * status, PK progress flag, source and answer state.
 */
package com.soldador.newgrouplive.service.entity

/***
 *   Retained 信令消息解析实体类
 */
class RetryInteractionEntity{
    var layoutId: String? = null
    var topicType: String? = null
    var showPKProgress: Int? = null
    var teachingExerciseLogId: String? = null
    var exerciseId: String? = null
    var exerciseStatus: Boolean? = null
    var interactType: String? = null
    var source:String? = null
    var templateCode:String? = null
    var isAnswer:Boolean? = null
}

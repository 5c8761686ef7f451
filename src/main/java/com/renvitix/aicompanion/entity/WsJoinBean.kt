/*
 * Holds optional course, lesson, group, room key and teacher ids, all defaulting to null.
 */
package com.renvitix.aicompanion.entity

data class WsJoinBean(var courseId:String?=null,var lessonId:String?=null, var groupId:String?=null,var wsRoomKey:String?=null,var teacherId:String?=null)

package com.soldador.newgrouplive.service.entity

/**
 * 进入直播间所有信息
 */
class LiveInitEntity: BaseEntity() {

    //主讲老师相关信息
    var teacherLiveRoomSignDto: LiveRoomSignDtoEntity? = null
    //班主任相关信息
    var assistantLiveRoomSignDto:LiveRoomSignDtoEntity? = null

    //课程lesson信息
    var courseLessonDto: LiveInitCourseLessonDtoEntity? = null

    //当前学生信息
    var liveRoomUserInfo: LiveInitLiveRoomUserInfoEntity? = null
}

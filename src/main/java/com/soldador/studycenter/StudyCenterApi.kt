/*
 * Holds study-center endpoint URLs, each built once by appending a path to SDK_AXX_BASE_URL when
 * the object initializes. Properties and the init block run in declaration order, so a later
 * change to the base URL does not update endpoints already built.
 */
package com.soldador.studycenter

import com.brararel.base.STBaseConstants

/**
 * @desc API
 */
object StudyCenterApi {

    /**
     * 项目参考地址
     */
    var SDK_DEBUG_STUDY_CENTER = "https://study-center.example/"

    /**
     * Reads STBaseConstants.isDebug only once, on the first access of this object, and uses the
     * debug address when it is true.
     */
    var SDK_AXX_BASE_URL:String = if(STBaseConstants.isDebug) SDK_DEBUG_STUDY_CENTER else "https://study-center.example/"

    /**
     * 课程列表
     */
    var course_list = SDK_AXX_BASE_URL + "lol/learning/studentApp/user/course/page"

    /**
     * 课程详情
     */
    var course_detailed = SDK_AXX_BASE_URL + "lol/learning/studentApp/user/course/detail"

    /**
     * 课前预习
     */
    var preload_url =
        SDK_AXX_BASE_URL + "lol/learning/studentApp/user/live/interact/topic/preLoad/course"

    /**
     * 学习资源列表
     */
    var study_res_list = SDK_AXX_BASE_URL + "lol/learning/studentApp/material/learningMaterial"

    var add_teacher_wechat =
        SDK_AXX_BASE_URL + "lol/learning/studentApp/user/course/addTeacherWechat"

    var game_preload_url =
        SDK_AXX_BASE_URL + "lol/learning/studentApp/user/interact/game/preload"

    /**
     * Ends up with five endpoints; course_list is not among them.
     */
    var arrayList = mutableListOf<String>()

    /**
     * Runs after the endpoint initializers above it, so it reads their finished values.
     */
    init {
        arrayList.add(course_detailed)
        arrayList.add(preload_url)
        arrayList.add(study_res_list)
        arrayList.add(add_teacher_wechat)
        arrayList.add(game_preload_url)
    }
}

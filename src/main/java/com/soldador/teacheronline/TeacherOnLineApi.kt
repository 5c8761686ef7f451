/*
 * Holds the endpoint URLs for the online tutoring, trial lesson, booking, rescheduling, comment,
 * relearn and makeup requests as mutable string properties, and gathers them into one list when
 * the object is first used. Property initializers run before the init block, so the list receives
 * the initial values. Reassigning a property later changes that property but not the entry already
 * added to the list.
 */
package com.soldador.teacheronline

object TeacherOnLineApi {

    var getSiGaoPreview = "https://openapi.learning-platform.example/wjd/foreignapi/student/preview"// 测是否可以进测试课的接口
    var finishPreview = "https://openapi.learning-platform.example/wjd/foreignapi/student/preview/finish"// 完成测试课上报
    var getSiGaoRecord = "https://openapi.learning-platform.example/wjd/foreignapi/student/class/record"// 上课记录
    var getSiGaoEntrance = "https://openapi.learning-platform.example/wjd/foreignapi/student/app/entrance"// 获取教室入口
    var getLessonList = "https://openapi.learning-platform.example/wjd/foreignapi/homepage/lessonList"// 首页加载微课程列表
    var getLessonDetail = "https://openapi.learning-platform.example/wjd/foreignapi/student/classes/classId"// 微课程明细
    var getClassList = "https://openapi.learning-platform.example/wjd/foreignapi/student/classes"// 私教课列表

    /**
     * 微课程相应接口配置
     */
    var getCanOrder = "https://openapi.learning-platform.example/wjd/foreignapi/appoint/datetime/class"// 预约根据用户时区返回可约课时间
    var getCanAdjust = "https://openapi.learning-platform.example/wjd/foreignapi/appoint/datetime/lesson"// 改约根据用户时区返回可约课时间
    var orderClass = "https://openapi.learning-platform.example/wjd/foreignapi/course/appointmentClass"// 预约提交
    var adjustClass = "https://openapi.learning-platform.example/wjd/foreignapi/course/adjustClass"// 改约提交
    var getOrderSuccessList = "https://openapi.learning-platform.example/wjd/foreignapi/foreign/class/lessons"// 预约成功的课时列表
    var getCommentInfo = "https://openapi.learning-platform.example/wjd/foreignapi/comment/get"// 课程评价获取接口
    var saveCommentInfo = "https://openapi.learning-platform.example/wjd/foreignapi/comment/save"// 课程评价保存接口
    var getRelearnApply = "https://openapi.learning-platform.example/wjd/foreignapi/relearn/apply/get"// 获取课次是否可以申请重学
    var saveRelearnApply = "https://openapi.learning-platform.example/wjd/foreignapi/relearn/apply/save"// 申请重学提交
    var courseMakeupAppoin = "https://openapi.learning-platform.example/wjd/foreignapi/course/makeup/appoin" // 预约补课


    /**
     * Filled with 17 URLs by the init block below, in the order they are declared. It is created
     * as an ArrayList instance, so TeacherOnLineSDKConfig.getApis can cast it to ArrayList.
     */
    val arrayList: MutableList<String> = ArrayList<String>()

    /**
     * Runs once, on first access to the object, after every property above has its initial value.
     * A new endpoint property appears in the list only if it also gets a matching add call here.
     */
    init {
        arrayList.add(getSiGaoPreview)
        arrayList.add(finishPreview)
        arrayList.add(getSiGaoRecord)
        arrayList.add(getSiGaoEntrance)
        arrayList.add(getLessonList)
        arrayList.add(getLessonDetail)
        arrayList.add(getClassList)
        arrayList.add(getCanOrder)
        arrayList.add(getCanAdjust)
        arrayList.add(orderClass)
        arrayList.add(adjustClass)
        arrayList.add(getOrderSuccessList)
        arrayList.add(getCommentInfo)
        arrayList.add(saveCommentInfo)
        arrayList.add(getRelearnApply)
        arrayList.add(saveRelearnApply)
        arrayList.add(courseMakeupAppoin)
    }

}

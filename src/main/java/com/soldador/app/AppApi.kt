/*
 * Gathers the server endpoints the app uses as string constants. Most are relative paths without a
 * leading slash, while initUser, getAppHeaderForStudent and singleDetail are absolute HTTPS
 * addresses on other hosts. Most entries are const val and are inlined wherever they are read.
 * singleDetail, courseType, lessoninfoSignDetail, messageUnViewNum, messageList and messageView
 * are var, so code holding the object can reassign them at runtime, and every later read sees the
 * new value.
 */
package com.soldador.app

/**
 * As an object, its members are reached as AppApi.name without creating an instance. The const
 * entries can also serve as annotation arguments or in when branches that need compile-time
 * constants; the var entries cannot.
 */
object AppApi {

    /**
     * 小红点
     */
    const val unreadNotify = "student/notify/general"

    /**
     * 保存测评报告打点记录
     */
    const val saveTestReportRecord = "evaluation/report/record/save"

    /**
     * 获取小程序二维码
     */
    const val getTicket = "weixin/getTicket"

    /**
     * 修改学生昵称
     */
    const val changeStudentName = "student/info/changeStudentName"

    /**
     * 检查昵称状态
     */
    const val changeStudentNameStatus = "student/info/changeStudentNameStatus"

    /**
     * 异步检测头像
     */
    const val headPortraitAsynCheck = "student/info/headPortraitAsynCheck"

    /**
     * 协议链接
     */
    const val agreement_userService =
        "https://fe-sta.study-app.example/axx-teaching/app-resource/student/agreement_userService.html"

    /**
     * 协议链接
     */
    const val agreement_privacy =
        "https://fe-sta.study-app.example/bfe-app/app/axx/html/agreement_privacy.html"
    /**
     * 协议链接
     */
    const val child_agreement_userService =
        "https://fe-sta.study-app.example/bfe-app/app/axx/html/agreement_privacy_child.html"

    /**
     * 测评报告列表
     */
    const val testReportList = "evaluation/report/class"
    /**
     * ai课程列表
     */
    const val aiAccompanyCourseList = "ai/accompany/course/list"

    /**
     * 测评报告 GradeCode
     */
    const val testReportGrade = "evaluation/report/grade"

    /**
     * todoTaskPage
     */
    const val todoTaskPage = "newIndex/todoTaskPage"

    /**
     * studyTask
     */
    const val studyTask = "newIndex/studyTask"

    /**
     * lightCourse
     */
    const val lightCourse = "newIndex/lightCourse"

    /**
     * 功能更新
     */
    const val functionEntrance = "newIndex/functionEntrance"

    /**
     * 光自习课列表数据
     */
    const val lightCourseList = "light/course/list"

    /**
     * 试听课程
     */
    const val courseActivation = "lessoninfo/course/activation"

    /**
     * 引导页确认
     */
    const val guideConfirm = "student/info/view_guide/confirm"

    /**
     * 获取二维码的section信息
     */
    const val getQR_HomeworkInfo = "homework/qrHomeworkInfo"

    /**
     * 保存DT回放类型
     */
    const val saveDtReplay = "lessoninfo/saveDtReplay"

    /**
     * 英语预习
     */
    const val getPreEnglishResource = "englishPreparation/getResource"

    /**
     * 教材信息
     */
    const val teachingMaterial = "teachingmaterial/info"
    /**
     * 微信绑定
     */
    const val bindwx = "student/info/bindWx"
    /**
     * 微信解绑
     */
    const val unbindwx = "student/info/unBindWx"

    /**
     * 获取头像挂件
     */
    const val myImage = "adorn_simulation/person/wear/info"
    /**
     * 更新挂件
     */
    const val myImageUpdate = "adorn_simulation/person/wear/update"
    /**
     * 获取以及存在的头像挂件
     */
    const val adornSimulationShopPersonWearInfo = "adorn_simulation/shop/person/wear/info"
    /**
     * 已经存在的头像挂件
     */
    const val adornSimulationShopAdornComponentList = "adorn_simulation/shop/adorn/component/list"
    /**
     * 头像商城分类/列表
     */
    const val adornSimulationShopCategoryDressList = "adorn_simulation/shop/category/dress/list"
    /**
     * 头像商城奥币
     */
    const val adornSimulationShopCoinImages = "adorn_simulation/shop/coin/images"
    /**
     * 更新挂件状态
     */
    const val updateDressNewFlagStatus = "adorn_simulation/dress/status/updata"
    /**
     * 购买商品
     */
    const val adornSimulationGoodsPurchase = "adorn_simulation/goods/purchase"
    /**
     * 恢复默认头像挂件
     */
    const val adornSimulationPersionBaseInfo = "adorn_simulation/person/base/info"
    /**
     * An undocumented path in the adorn_simulation group, sitting among the avatar accessory
     * endpoints above and below it and sharing their prefix.
     */
    const val adornSimulationGetDownloadInfo = "adorn_simulation/getDownloadInfo"
    /**
     * 头像选择的接口
     */
    const val freeCollection = "adorn_simulation/free_collection/person/info"
    /**
     * 新人引导
     */
    const val newbieGuideShow = "task/newbie_guide/entrance/show"

    //itmp
    const val initUser = "https://ss.study-app.example/interactweb/api/user/initUser"

    /**
     * An absolute address like initUser above it, so it is used as a complete location rather than
     * as a path relative to some base.
     */
    const val getAppHeaderForStudent = "https://learningzx.study-app.example/lol/learning/studentApp/ws/getAppHeaderForStudent"
    /**
     * 敬请期待课表  接口路径
     */
    var singleDetail = "https://learningzx.study-app.example/lol/learning/studentApp/user/course/singleDetail"

    /**
     * 课程类型的接口
     */
    var courseType = "wx/applets/course/type"
    /**
     * 随堂例题
     */
    var lessoninfoSignDetail = "lessoninfo/sign/detail"

    /**
     * A mutable entry like the message entries after it, sharing their report prefix. Because it
     * is var rather than const, each read goes through the object and picks up any value assigned
     * at runtime.
     */
    var messageUnViewNum = "report/index_page/unview/num"
    /**
     * 消息列表
     */
    var messageList = "report/all_type/list"
    /**
     * 消息view动作
     */
    var messageView = "report/msg/view"

    /**
     * 情景对话场景列表
     */
    const val aiSceneList = "aiscene/list"

    /**
     * 情景对话场景详情
     */
    const val aiSceneDetail = "aiscene/detail"

    /**
     * 情景对话回答
     */
    const val aiSceneDialogueAnswer = "aiscene/dialogue/answer"
}

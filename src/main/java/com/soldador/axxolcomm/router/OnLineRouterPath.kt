/*
 * Collects the ARouter path strings for the live, study-centre, large-class homework and order
 * modules in one object, so every caller navigates by the same constant. ARouter treats the first
 * segment of each path as its route group, so values must keep the leading slash and at least two
 * segments. These are compile-time constants, so their values are inlined into callers. Changing
 * one means rebuilding those callers and keeping the matching route registration on the same
 * string.
 */
package com.soldador.axxolcomm.router

/**
 *
 * desc   : 针对每个课业-SDK部分的ARouter总常量
 */
object OnLineRouterPath {
    //直播配置化
    const val NGLive_SDK = "/grouplive/sdkconfig"

    //在线学习中心 主页面
    const val SCenter_SDK = "/scenter/sdkconfig"

    //大班主页
    const val largeClassHomework = "/lghomework/largeClassHomework"

    //大班跟读作业
    const val largeClassHomeworkFollowRead = "/lghomework/LargeClassHomeworkFollowRead"

    //跟读结果页
    const val largeClassFollowResult = "/lghomework/LargeClassFollowResult"

    //跟读页没做完
    const val largeClassFollowOverTime = "/lghomework/LargeClassFollowOverTime"

    //大班课后测
    const val largeclasshomeworkGradeTest = "/lghomework/largeclasshomeworkGradeTest"

    //阅读句型课件预习Native
    const val largeClassPreview = "/lghomework/largeClassPreview"

    //阅读句型课件预习H5
    const val largeClassPreviewWeb = "/lghomework/largeClassPreviewWeb"

    /**
     * Lives in the lghomework group like the homework routes around it.
     */
    const val doLargeClassHomeworkScore = "/lghomework/doLargeClassHomeworkScore"

    //大班课作业SDK
    const val LGHWork_SDK = "/lghomework/sdkconfig"

    //订单 SDK
    const val NGLive_order_SDK = "/order/sdkconfig"

    // 学习周报h5
    const val SCenter_Report = "/scenter/olStudyCenterWeb"

    //直播作业二级页
    const val NGLive_hwork_preview = "/grouplive/HWorkPreviewActivity"

    //课程详情
    const val SCenter_courseDetailedPage = "/scenter/courseDetailedPage"

    //课程码验证页
    const val SCenter_courseCodeVerifypage = "/scenter/courseCodeVerifyPage"

    //预加载服务类
    const val SCenter_preloadService = "/scenter/preloadService"

    //游戏预加载服务类
    const val SCenter_gamePreloadService = "/scenter/gamePreloadService"

    //在线学习中心-公众号push服务类
    const val SCenter_publicAccountPushService = "/scenter/publicAccountPush"

    //在线直播-直播空间
    const val NGLive_transferActivity = "/grouplive/transferActivity"

}

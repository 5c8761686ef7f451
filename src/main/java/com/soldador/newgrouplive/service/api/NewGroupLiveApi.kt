/*
 * Builds full request URLs for the student live-class endpoints by prefixing each API path with
 * one base address, and exposes them both as separate properties and as one list. All of the
 * concatenation runs once, when the object is first accessed, in declaration order. The URL
 * properties are set first. The list is built last from their values at that moment, plus three
 * paths that have no property of their own. getArrayList hands that list out, and later
 * reassignment of the var properties does not reach it.
 */
package com.soldador.newgrouplive.service.api

object NewGroupLiveApi {

    private var baseUrl: String = "https://api.example/"
    /**
     * The properties declared with var can be reassigned from outside. A new value changes what
     * later readers of that property get, but the matching entry in mutableArrayList keeps the
     * string captured at initialization.
     */
    var newGroupLiveInit = baseUrl + "lol/learning/studentApp/user/live/init"//大班直播初始化获取rtc 房间号和用户信息
    var NEW_LIVE_LECTURE_INIT = baseUrl + "lol/learning/studentApp/user/live/lecture"//获取小班直播配置信息
    var newGroupLiveStatus = baseUrl + "lol/learning/studentApp/user/live/v2/status"//直播状态获取
    /**
     * This has the same path as NEW_LIVE_SUBMIT_EVALUATE, so the two properties hold equal
     * strings. This one is var and can be reassigned, while the other is val.
     */
    var NEW_LIVE_COMMIT_VOTE = baseUrl + "lol/learning/studentApp/user/live/interact/answer/save"//提交答案，是评价答案也是投票
    var NEW_LIVE_GET_VOTE_STATISTICS = baseUrl + "lol/learning/studentApp/user/live/interact/vote/stat"//投票统计

    val NEW_LIVE_SIGN_IN =
        baseUrl + "lol/learning/studentApp/user/live/sign"//直播签到

    val NEW_LIVE_GET_RED_PKG_STATUS =
        baseUrl + "lol/learning/studentApp/user/live/interact/gold/status"//红包状态

    val NEW_LIVE_GET_GROUP_CLASS_RESULT =
        baseUrl + "lol/learning/studentApp/user/live/group/getGroupStudent"//获取分组

    val NEW_LIVE_GET_PRAISE_RESULT =
        baseUrl + "lol/learning/studentApp/user/live/praise/getPraiseList"//表扬

    val NEW_LIVE_GET_PRAISE_COUNT =
        baseUrl + "lol/learning/studentApp/user/live/praise/getPraiseStar"//表扬

    val NEW_LIVE_GET_PRAISE_STATUS =
        baseUrl + "lol/learning/studentApp/user/live/praise/praiseStatus"//表扬

    val NEW_LIVE_GET_REPORT_TYPE =
        baseUrl + "lol/learning/studentApp/user/live/group/getReportType"//分组教研

    val NEW_LIVE_REPORT_MEMBER =
        baseUrl + "lol/learning/studentApp/user/live/group/reportStudent"//分组教研 举报

    /**
     * This has the same path as OBTAIN_UPLOAD_TOKEN, so the two properties hold equal strings and
     * both are added to the list.
     */
    val NEW_UPDATE_EVELUATE_RECORD =
        baseUrl + "lol/learning/studentApp/homework/storage/token" // 上传评测录音

    /**
     * This is a var, like newGroupLiveInit. Reassigning it does not update its list entry.
     */
    var RECITESIGNATURE = baseUrl + "lol/learning/studentApp/user/live/interact/xiansheng/sign" // 校验背诵

    /**
     * This is also a var, so the same rule about stale list entries applies.
     */
    var NEW_LIVE_ALIGN_SERVER_TIME =
        baseUrl + "lol/learning/studentApp/user/lesson/timeCheck" // 获取服务器时间


    val NEW_LIVE_STUDENT_HANDS_UP =
        baseUrl + "lol/learning/studentApp/user/live/group/raiseHand" // 举手

    val NEW_LIVE_STUDENT_LIKE =
        baseUrl + "lol/learning/studentApp/user/live/group/likes" // 点赞

    val NEW_LIVE_GET_STAGE_RESULT =
        baseUrl + "lol/learning/studentApp/user/live/group/getSpeakResult" // 上下麦广播

    val NEW_LIVE_GET_LIKE_TOTAL_COUNT =
        baseUrl + "lol/learning/studentApp/user/live/group/likesCount" // 获取点赞总数

    val NEW_LIVE_GET_ROOM_STAGE_STATUS =
        baseUrl + "lol/learning/studentApp/user/live/group/groupInit" // 获取房间状态（开麦、闭麦）

    val NEW_LIVE_SWITCH_STEAM =
        baseUrl + "lol/learning/studentApp/user/live/group/switchLive" // 切换直播线路

    val NEW_LIVE_PK_RESULT =
        baseUrl + "lol/learning/studentApp/user/live/group/getFinalPkResult" // pk结果最后一题

    val NEW_LIVE_PK_SINGLE_RESULT =
        baseUrl + "lol/learning/studentApp/user/live/group/getPkResult" // pk结果单个题

    val NEW_LIVE_LIAN_MAI_RAISE_HAND =
        baseUrl + "lol/learning/studentApp/user/live/linkmic/raiseHand" // 连麦学生举手

    val NEW_LIVE_LIAN_MAI_CANCEL_RAISE_HAND =
        baseUrl + "lol/learning/studentApp/user/live/linkmic/cancelRaiseHand" // 连麦学生取消举手

    val NEW_LIVE_INTERACT_TOPIC_DETAIL =
        baseUrl + "lol/learning/studentApp/user/live/interact/topic/detail"

    /**
     * This string is equal to NEW_LIVE_COMMIT_VOTE. Both are added to the list, so that path
     * appears there twice.
     */
    val NEW_LIVE_SUBMIT_EVALUATE =// 提交答案，是评价答案也是投票
        baseUrl + "lol/learning/studentApp/user/live/interact/answer/save"

    val NEW_LIVE_GET_QUESTION_POINT_LIST =// 大班课获取标记详情
        baseUrl + "lol/learning/studentApp/user/live/marker/list"

    val NEW_LIVE_SUBMIT_MARK_QUESTION_POINT =// 题目标记
        baseUrl + "lol/learning/studentApp/user/live/marker/save"

    val NEW_LIVE_LIAN_DUI =// 获取连队数
        baseUrl + "lol/learning/studentApp/combo/getComboData"

    val NEW_LIVE_REDPKG_LISTUP_COUNT =// 抢红包，答题卡上麦学生，表扬次数
        baseUrl + "lol/learning/studentApp/ranking/count"

    val NEW_LIVE_STUDENT_ENTER_ROOM =// 学生 进入房间通知
        baseUrl + "lol/learning/studentApp/user/live/studentEnterRoom"

    val NEW_LIVE_STUDENT_RETRY_INTERACTION_QUESTION =// 重试被拒绝的互动题
        baseUrl + "lol/learning/studentApp/user/live/getLastPushLogStatus"

    /**
     * This one has no descriptive comment, but like the others it is a val fixed at initialization
     * and included in the list.
     */
    val NEW_LIVE_ENGLISH_DIALOG_ERROR_EXIT =
        baseUrl + "lol/learning/studentApp/voice/replay/replyNotice"

    val NEW_LIVE_ENGLISH_DIALOG_RESULT_DATA =// 获取语音互动题答案
        baseUrl + "lol/learning/studentApp/user/live/interact/topic/result"

    val NEW_LIVE_GET_DIAMOND_NUM =// 获取钻石数量
        baseUrl + "lol/learning/studentApp/live/homework/getDiamonds"

    val NEW_LIVE_LECTURE_RAISE_HAND =//  小班学生举手
        baseUrl + "lol/learning/studentApp/user/live/linkmic/lecturerRaiseHand"

    val NEW_LIVE_LECTURE_CANCEL_HAND =// 小班学生取消举手
        baseUrl + "lol/learning/studentApp/user/live/linkmic/lecturerCancelRaiseHand"

    //课后互动学生评价接口
    val NEW_LIVE_TEACHER_TAG_LIST =//老师标签列表
        baseUrl + "lol/learning/studentApp/user/course/evaluationTag/query"

    val NEW_LIVE_FINISH_CLASS_RULES =//课后课程卡片规则
        baseUrl + "lol/learning/studentApp/user/course/after/rules"

    val NEW_LIVE_EVALUATION_POP =//查看评价弹窗
        baseUrl + "lol/learning/studentApp/user/course/evaluation/pop"

    val NEW_LIVE_SAVE_EVALUATION = //保存评价
        baseUrl + "lol/learning/studentApp/user/course/evaluation/save"
    //学生课后课程卡片信息获取
    val NEW_LIVE_COURSE_CARD_INFO =
        baseUrl + "lol/learning/studentApp/recommend/list"

    val NEW_LIVE_STUDENT_STATUS_REPORT =//学生禁言禁开麦状态上报(切后台，锁屏)
        baseUrl + "lol/learning/studentApp/user/status/collect/status"

    val NEW_LIVE_STUDENT_OPEN_AUDIO =//学生开麦申请
        baseUrl + "lol/learning/studentApp/user/live/special/requestAudio"

    val NEW_LIVE_STUDENT_APPROVAL_AUDIO =//学生已经开麦
        baseUrl + "lol/learning/studentApp/user/live/special/approvalAudio"

    val NEW_LIVE_STUDENT_INFO =//学生开麦信息
        baseUrl + "lol/learning/studentApp/user/live/special/studentList"

    val NEW_LIVE_INTERACT_GROUP_TOPIC =// 获取配对题目详情
        baseUrl + "lol/learning/studentApp/user/live/interact/groupPapersTopic/detail"

    val NEW_LIVE_SAVE_GROUP_TOPIC =// 保存配对结果
        baseUrl + "lol/learning/studentApp/user/live/interact/answer/saveGroupPapers"

    val NEW_LIVE_GROUP_CHECK_REPORT_STUDENT =//老师免组队列表
        baseUrl + "lol/learning/studentApp/user/live/group/checkReportStudent"


    /**
     * This string is equal to NEW_UPDATE_EVELUATE_RECORD. It is var while the other is val, so
     * reassigning this one leaves the two properties different, while the list keeps two copies of
     * the original path.
     */
    var OBTAIN_UPLOAD_TOKEN =
        baseUrl + "lol/learning/studentApp/homework/storage/token" // 获取上传token

    var OBTAIN_SUBMIT_PIC =
        baseUrl + "lol/learning/studentApp/live/homework/submitPic" // 提交图片

    var SUBMIT_LECTURE_PIC =// 提交图片
        baseUrl + "lol/learning/studentApp/user/live/interact/answer/pictureToPc"


    /**
     * Every call returns the same list instance, typed as read-only List. A caller can only reach
     * this method after the object has finished initializing, so the list is already filled even
     * though it is declared further down.
     */
    fun getArrayList():List<String>{
       return  mutableArrayList
    }

    /**
     * This initializer runs after every URL property above it, because object properties
     * initialize in textual order, so each add reads a value that is already set. The result holds
     * 57 entries: the 54 named properties plus three inline paths. Two pairs are equal strings, so
     * there are 55 distinct URLs, and a size check counts the duplicates twice. Nothing in the
     * object adds to or removes from the list after this block.
     */
    private val mutableArrayList = mutableListOf<String>().apply {
        add(newGroupLiveInit)
        add(newGroupLiveStatus)
        add(NEW_LIVE_LECTURE_INIT)
        add(NEW_LIVE_COMMIT_VOTE)
        add(NEW_LIVE_GET_VOTE_STATISTICS)
        add(NEW_LIVE_SIGN_IN)
        add(NEW_LIVE_GET_RED_PKG_STATUS)
        add(NEW_LIVE_GET_GROUP_CLASS_RESULT)
        add(NEW_LIVE_GET_REPORT_TYPE)
        add(NEW_LIVE_REPORT_MEMBER)
        add(NEW_UPDATE_EVELUATE_RECORD)
        add(RECITESIGNATURE)
        add(NEW_LIVE_ALIGN_SERVER_TIME)
        add(NEW_LIVE_PK_RESULT)
        add(NEW_LIVE_PK_SINGLE_RESULT)
        add(NEW_LIVE_LIAN_MAI_RAISE_HAND)
        add(NEW_LIVE_LIAN_MAI_CANCEL_RAISE_HAND)
        add(NEW_LIVE_GET_PRAISE_RESULT)
        add(NEW_LIVE_GET_PRAISE_COUNT)
        add(NEW_LIVE_GET_PRAISE_STATUS)
        add(NEW_LIVE_STUDENT_HANDS_UP)
        add(NEW_LIVE_STUDENT_LIKE)
        add(NEW_LIVE_GET_STAGE_RESULT)
        add(NEW_LIVE_GET_LIKE_TOTAL_COUNT)
        add(NEW_LIVE_GET_ROOM_STAGE_STATUS)
        add(NEW_LIVE_SWITCH_STEAM)
        add(NEW_LIVE_INTERACT_TOPIC_DETAIL)
        add(NEW_LIVE_SUBMIT_EVALUATE)
        add(NEW_LIVE_GET_QUESTION_POINT_LIST)
        add(NEW_LIVE_SUBMIT_MARK_QUESTION_POINT)
        add(NEW_LIVE_LIAN_DUI)
        add(NEW_LIVE_STUDENT_ENTER_ROOM)
        add(NEW_LIVE_STUDENT_RETRY_INTERACTION_QUESTION)
        add(NEW_LIVE_ENGLISH_DIALOG_ERROR_EXIT)
        add(NEW_LIVE_GET_DIAMOND_NUM)
        add(NEW_LIVE_COURSE_CARD_INFO)
        add(NEW_LIVE_REDPKG_LISTUP_COUNT)
        add(NEW_LIVE_TEACHER_TAG_LIST)
        add(NEW_LIVE_FINISH_CLASS_RULES)
        add(NEW_LIVE_EVALUATION_POP)
        add(NEW_LIVE_SAVE_EVALUATION)
        add(NEW_LIVE_LECTURE_RAISE_HAND)
        add(NEW_LIVE_LECTURE_CANCEL_HAND)
        add(NEW_LIVE_ENGLISH_DIALOG_RESULT_DATA)
        add(NEW_LIVE_STUDENT_STATUS_REPORT)
        add(NEW_LIVE_STUDENT_OPEN_AUDIO)
        add(NEW_LIVE_STUDENT_APPROVAL_AUDIO)
        add(NEW_LIVE_STUDENT_INFO)
        add(NEW_LIVE_GROUP_CHECK_REPORT_STUDENT)
        add(OBTAIN_UPLOAD_TOKEN)
        add(OBTAIN_SUBMIT_PIC)
        add(SUBMIT_LECTURE_PIC)
        add(NEW_LIVE_INTERACT_GROUP_TOPIC)
        add(NEW_LIVE_SAVE_GROUP_TOPIC)
        // These three paths have no named property, so getArrayList is the only way to reach their
        // full URLs.
        add(baseUrl + "lol/learning/studentApp/live/homework/question/list") // 获取试卷详情
        add(baseUrl + "lol/learning/studentApp/live/homework/submit")
        // This is the last entry. Any new endpoint needs its own add here to appear in the list,
        // because the list is not built from the properties automatically.
        add(baseUrl + "lol/learning/studentApp/live/homework/submitSingle") // 单次提交
    }

}

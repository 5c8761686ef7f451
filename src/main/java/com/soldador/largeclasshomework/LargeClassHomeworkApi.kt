/*
 * Builds the homework service's endpoint URLs from one base address and collects them in
 * arrayList, which the SDK config hands out as its API list; add appends extra URLs at runtime.
 */
package com.soldador.largeclasshomework

object LargeClassHomeworkApi {
    private val base = "https://api.example/"

    /**
     * Drops one trailing slash so each "$baseApi/lol/..." path has a single slash between host and
     * path, e.g. a base ending in "/" loses that last character.
     */
    private val baseApi = if (base.endsWith("/")) {
        base.substring(0, base.length - 1)
    } else {
        base
    }

    //查询题目id集合
    var GET_QUESTION_ID = "$baseApi/lol/learning/studentApp/question/ids"

    //查询题目id集合--新
    var GET_QUESTION_ID_NEW = "$baseApi/lol/learning/studentApp/homework/questionIds"

    //批量查询作业题目
    var GET_QUESTION_LIST = "$baseApi/lol/learning/studentApp/question/list"

    //提交作业
    var COMMIT_ANSWER = "$baseApi/lol/learning/studentApp/homework/submit"

    //提交举一反三答案
    var COMMIT_SIMILAR_QUESTION = "$baseApi/lol/learning/studentApp/similarQuestion/submit"

    //批量查询分数
    var OBTAIN_SCORES = "$baseApi/lol/learning/studentApp/answer/list"

    //查看解析
    var VIEW_ANALYSIS = "$baseApi/lol/learning/studentApp/analysis/detail"

    //作业订正
    var HOMEWORK_REVISE = "$baseApi/lol/learning/studentApp/homework/revise"

    //获取上传文件的token
    var OBTAIN_UPLOAD_TOKEN = "$baseApi/lol/learning/studentApp/homework/storage/token"

    //预习详情
    var PREVIEW_DETAIL = "$baseApi/lol/learning/studentApp/lessonPreview/detail"

    //预习详情
    var PREVIEW_DETAIL_NEW = "$baseApi/lol/learning/studentApp/lessonPreview/info"

    //预习状态修改
    var PREVIEW_MODIFY = "$baseApi/lol/learning/studentApp/lessonPreview/updateStatus"

    //获取题目跟读
    var FOLLOW_VOICE = "$baseApi/lol/learning/studentApp/voiceHomework/getQuestions"

    //更新跟读记录
    val NEW_UPDATE_EVELUATE_RECORD = "https://api.example/lol/learning/studentApp/homework/storage/token"

    //获取AI评分
    val AI_SCORE = "$baseApi/lol/learning/studentApp/voiceHomework/getAIScore"

    //背诵作业鉴权
    var RECITESIGNATURE = "$baseApi/lol/learning/studentApp/user/live/interact/xiansheng/sign"

    //提交语音答案
    var COMMIT_VOICE_ANSWER = "$baseApi/lol/learning/studentApp/voiceHomework/submit"

    /**
     * Object properties initialize in declaration order, so this list is filled after every URL
     * above and holds their values at that moment; assigning a var URL later does not change its
     * entry here.
     */
    val arrayList = mutableListOf<String>().apply {
        add(GET_QUESTION_ID)
        add(GET_QUESTION_ID_NEW)
        add(GET_QUESTION_LIST)
        add(COMMIT_ANSWER)
        add(COMMIT_SIMILAR_QUESTION)
        add(OBTAIN_SCORES)
        add(VIEW_ANALYSIS)
        add(HOMEWORK_REVISE)
        add(PREVIEW_DETAIL)
        add(PREVIEW_DETAIL_NEW)
        add(PREVIEW_MODIFY)
        add(OBTAIN_UPLOAD_TOKEN)
        add(FOLLOW_VOICE)
        add(NEW_UPDATE_EVELUATE_RECORD)
        add(AI_SCORE)
        add(RECITESIGNATURE)
        add(COMMIT_VOICE_ANSWER)
    }

    /**
     * A null URL or one already in the list is ignored, so calling add twice with the same string
     * appends it only once.
     */
    fun add(url:String?){
        url?.takeIf { !arrayList.contains(it) }?.run {
            arrayList.add(this)
        }
    }

}

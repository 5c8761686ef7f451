/*
 * Holds the recite-homework endpoint URLs as reassignable strings in one singleton, and when the
 * object is first accessed copies most of them into arrayList in a fixed order.
 */
package com.soldador.englishrecite

object EnglishReciteApi {

    //获取背诵作业
    var getRecitehomework = "https://openapi.learning.example/xsd/studentapi/recitehomework/paper"

    //学生提交单次题目
    var submit = "https://openapi.learning.example/xsd/studentapi/recitehomework/submit/question"

    //学生提交全部题目
    var submitAll = "https://openapi.learning.example/xsd/studentapi/recitehomework/submit/all"

    //更新弹窗状态
    var updateWindowStatus = "https://openapi.learning.example/xsd/studentapi/oralhomework/updateWindowStatus"

    //查看报告
    var result = "https://openapi.learning.example/xsd/studentapi/recitehomework/result"

    //听同班同学
    var listenClassMate = "https://openapi.learning.example/xsd/studentapi/recitehomework/studentanswers/listen"

    //点赞/取消点赞
    var like = "https://openapi.learning.example/xsd/studentapi/recitehomework/studentanswers/liked"

    var zaDan = "https://openapi.learning.example/xsd/studentapi/recitehomework/zaDanEnglishHomeworkScore"

    //作业签名
    var reciteSignature = "https://openapi.learning.example/xsd/studentapi/recitehomework/reciteSignature"

    /**
     * Holds the URL values as they were at initialization; reassigning one of the vars later does
     * not change the list entries.
     */
    val arrayList: MutableList<String> = arrayListOf()

    /**
     * Adds eight of the nine URLs, leaving out updateWindowStatus, so index 0 is getRecitehomework
     * and index 7 is reciteSignature.
     */
    init {
        arrayList.add(getRecitehomework)
        arrayList.add(submit)
        arrayList.add(submitAll)
        arrayList.add(result)
        arrayList.add(listenClassMate)
        arrayList.add(like)
        arrayList.add(zaDan)
        arrayList.add(reciteSignature)
    }
}

/*
 * Holds the oral homework endpoint URLs as reassignable strings and gathers them into arrayList
 * when the object is first used.
 */
package com.soldador.englishhomework

object EnglishHomeworkApi {
    var getEnglishHomework = "https://openapi.homework.example/xsd/studentapi/oralhomework/paper"
    var updateWindowStatus = "https://openapi.homework.example/xsd/studentapi/oralhomework/updateWindowStatus"
    var submitEnglishStudentHomewrok = "https://openapi.homework.example/xsd/studentapi/oralhomework/submit/one"
    var submitAllEnglishHomeWork = "https://openapi.homework.example/xsd/studentapi/oralhomework/submit/all"
    var resultEnglishHomework = "https://openapi.homework.example/xsd/studentapi/oralhomework/result"
    var getEnglishHomeworkStatus = "https://openapi.homework.example/xsd/studentapi/oralhomework/score"//查询作业提交状态和解析状态
    var homeworkLesson = "https://openapi.homework.example/xsd/studentapi/oralhomework/lesson"
    var zaDanEnglishHomeworkScore = "https://openapi.homework.example/xsd/studentapi/oralhomework/zaDanEnglishHomeworkScore"//拉取作业得分
    /**
     * A snapshot filled once in init, so reassigning one of the vars later does not change this
     * list; it is built as an ArrayList so EnglishHomeworkSDKConfig.getApis can cast it.
     */
    val arrayList: MutableList<String> = ArrayList()

    /**
     * Here submit-all is added before submit-one, the reverse of the declaration order above.
     */
    init {
        arrayList.add(getEnglishHomework)
        arrayList.add(updateWindowStatus)
        arrayList.add(submitAllEnglishHomeWork)
        arrayList.add(submitEnglishStudentHomewrok)
        arrayList.add(resultEnglishHomework)
        arrayList.add(getEnglishHomeworkStatus)
        arrayList.add(homeworkLesson)
        arrayList.add(zaDanEnglishHomeworkScore)
    }

}

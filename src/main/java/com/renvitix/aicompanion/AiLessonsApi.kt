/*
 * Holds relative endpoint paths for the AI companion lessons. Only four of them, the open flag,
 * list, detail and submit paths, go into arrayList, which AICompanionSDKConfig.getApis reads.
 */
package com.renvitix.aicompanion

object AiLessonsApi {
    //判断是否是大班展示
    val aiLessonsOpenFlag = "ai/accompany/course/openflag"
    //大班展示信息[List]
    val aiLessonsList = "ai/accompany/lesson/list"
    //大班课节的分析过程[Detail]
    val aiLessonsDetail = "ai/accompany/lesson/detail"
    //课节或本课程组织大班教学的课事件[Process]
    val aiLessonsProcess = "ai/accompany/course/process"
    //课节或本课程成绩的分析结果[Result:成绩-知识点-能力-重难点]
    val aiLessonsResult = "ai/accompany/question/result"
    //互动课堂事件分析[Action]
    val aiLessonsAction = "ai/accompany/course/action/submit"
    //习题提交[Submit]
    val aiLessonsSubmit = "ai/accompany/course/question/submit"

    val arrayList: MutableList<String> = ArrayList()
    /**
     * Runs once when the object is first accessed, so each of the four paths appears a single
     * time.
     */
    init {
        arrayList.add(aiLessonsOpenFlag)
        arrayList.add(aiLessonsList)
        arrayList.add(aiLessonsDetail)
        arrayList.add(aiLessonsSubmit)
    }




}

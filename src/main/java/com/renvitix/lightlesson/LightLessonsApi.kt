/*
 * Holds the relative endpoint paths for the light-lesson feature and gathers them into one list.
 */
package com.renvitix.lightlesson

object LightLessonsApi {
    //轻课列表
    var lightLessonsList: String = "light/course/lesson/list"

    //轻课视频
    var lightLessonsVideoInfo: String = "light/course/lesson/detail"

    //答题进度轻课(包括轻课视频进度)
    var lightlessonsUpdateVideoProgress: String = "light/course/process"

    //答题结果(轻课答题)
    var lightlessonsQuestionResult: String = "light/course/question/result"


    /**
     * Filled once, when the object is first set up, from the path values held at that moment, so
     * reassigning a path later leaves this list unchanged.
     */
    val arrayList: List<String>  = arrayListOf<String>().apply {

        add(lightLessonsVideoInfo)

        add(lightLessonsList)

        add(lightlessonsUpdateVideoProgress)

        add(lightlessonsQuestionResult)

    }


}

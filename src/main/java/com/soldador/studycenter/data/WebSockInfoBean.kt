/*
 * Holds course, lesson and live-status strings plus an optional game preload object. Both classes
 * implement Serializable, and Java serialization writes the nested GamePreloadDto along with the
 * outer bean.
 */
package com.soldador.studycenter.data

import java.io.Serializable

class WebSockInfoBean : Serializable {
    var courseId: String = ""
    var diyLessonId: String = ""
    var lessonLiveStatus: String = ""
    var gamePreloadDto: GamePreloadDto? = null


    override fun toString(): String {
        return "WebSockInfoBean(courseId='$courseId', diyLessonId='$diyLessonId', lessonLiveStatus='$lessonLiveStatus', gamePreloadDto=$gamePreloadDto)"
    }

    class GamePreloadDto : Serializable{
        var currentGameId: Long = 0
        /**
         * Null until set; toString then prints "null".
         */
        var gameIdList: List<Long>?=null


        override fun toString(): String {
            return "GamePreloadDto(currentGameId=$currentGameId, gameIdList=$gameIdList)"
        }

    }
}

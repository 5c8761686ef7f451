/*
 * Serializable result for an interactive question, with the same type, subtype, role and option
 * list as the detail entity but without average score, avatars or names. Its nested option class
 * has no sort or isRepeat field and no renamed score key. getTestData builds eleven sample
 * options, and the top-level role depends on the shared RoomModel singleton at call time.
 */
package com.soldador.newgrouplive.service.entity

import com.soldador.newgrouplive.config.RoomModel

import java.io.Serializable

class InteractTopicResultEntity : Serializable {
    /**
     * topicType : 题型
     * topicSubType : 子类型
     * roleCode : 角色
     * voiceTopicOptions : answerList
     */
    var topicType: Int = 0
    var topicSubType: String? = null
    var roleCode: Int = 0
    var voiceTopicOptions: ArrayList<VoiceTopicOptionsBean>? = null

    var canFirstRead: Boolean = false

    fun getTestData(): InteractTopicResultEntity {
        val data: InteractTopicResultEntity = InteractTopicResultEntity()
        // The role comes from the RoomModel singleton's playback flag, 2 during playback and 0
        // otherwise, so repeated calls can give different roles.
        data.roleCode = if (RoomModel.getInstance().isShowPlayback) 2 else 0
        data.topicSubType = "2"
        val list = arrayListOf<VoiceTopicOptionsBean>()

        var content = ""
        (0..10).forEachIndexed { index, i ->
            val item = VoiceTopicOptionsBean()
            when (index % 3) {
                0 -> {
                    content = "第 $index 题：I want to sleep I want to sleep I want to sleepI " +
                            "want to sleepI want to sleepI want to sleep"
                }
                1 -> {
                    content = "第 $index 题：sleepI want to sleep"
                }
                else -> {
                    content = "第 $index 题：I want to sleep I want to sleep I want to sleepI "
                }

            }
            // i equals index because the range starts at 0, so item 9 gets the longest text.
            if (i == 9) {
                content =
                    "第 $index 题：I want to sleep I want to sleep I want to  to sleep I " +
                            "want to sleepI want to sleepI want to sleepI want to sleepsleep I " +
                            "want to sleepI want to sleepI want to sleepI want to sleep"
            }
            item.textContent = content
            item.id = index.toString()
            item.followTime = 10
            // The parity is the reverse of the detail entity's sample data: even indexes get role
            // 1, odd indexes role 2. No score is set, so aiScore stays null.
            item.roleCode =
                if (index % 2 == 0) 1 else 2
            list.add(item)

        }
        data.voiceTopicOptions = list
        return data
    }

    class VoiceTopicOptionsBean : Serializable {

        var followTime // 跟读次数
                = 0
        var evaluateType // 题型
                : String? = null

        var roleCode // 角色
                = 0
        var id: String? = null

        var aiScore // 单题得分
                : String? = null


        var topicId: String? = null

        var recordUrl // 录音地址
                : String? = null

        var textContent // 题干文本
                : String? = null

        var isRead // 是否是该空朗读
                = false

        var isLeft // 是否居左
                = false

    }

}

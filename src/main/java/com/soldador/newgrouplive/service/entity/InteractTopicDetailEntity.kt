/*
 * Serializable data holder for one interactive question: its type, subtype and role, plus an
 * option list whose entries carry the text, the score, the recording URL and ordering and layout
 * flags. Avatar and player-name lists tie a student id to a picture or a display name. The nested
 * classes also implement Serializable, so the whole object graph can go through Java
 * serialization. getTestData builds a separate sample instance with eleven generated options.
 */
package com.soldador.newgrouplive.service.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InteractTopicDetailEntity : Serializable {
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
    var voiceTalkAvgScore: String? = null
    var avatars: ArrayList<Avatars>? = null
    // 角色名字
    var playerNames: ArrayList<PlayerNames>? = null

    class VoiceTopicOptionsBean : Serializable {

        var followTime // 跟读次数
                = 0
        var evaluateType // 题型
                : String? = null

        var roleCode // 角色
                = 0
        var id: String? = null

        /**
         * Gson fills aiScore from the JSON key "score", so the property name and the wire name
         * differ.
         */
        @SerializedName("score")
        var aiScore // 单题得分
                : String? = null


        var topicId: String? = null

        var recordUrl // 录音地址
                : String? = null

        var textContent // 题干文本
                : String? = null

        var sort // 排序
                = 0

        var isRead // 是否是该空朗读
                = false

        var isLeft // 是否居左
                = false

        var isRepeat // 是否是重复
                = false


        /**
         * sort is left out of this text, so two options that differ only in sort print the same.
         */
        override fun toString(): String {
            return "VoiceTopicOptionsBean(evaluateType=$evaluateType, followTime=$followTime, recordUrl=$recordUrl, textContent=$textContent, topicId=$topicId, roleCode=$roleCode, id=$id, isRead=$isRead, isLeft=$isLeft, aiScore=$aiScore, isRepeat=$isRepeat)"
        }


    }

    class Avatars : Serializable {
        var axgStudentId: String = ""
        var avatar: String = ""
    }

    class PlayerNames : Serializable {
        var axgStudentId: String = ""
        var playerName: String = ""
    }

    /**
     * voiceTalkAvgScore, avatars and playerNames are left out of this text.
     */
    override fun toString(): String {
        return "InteractTopicDetailEntity(topicType=$topicType, topicSubType=$topicSubType, roleCode=$roleCode, voiceTopicOptions=$voiceTopicOptions, canFirstRead=$canFirstRead)"
    }


    /**
     * Returns a newly built instance and never touches this object's own fields, so it can be
     * called on any instance.
     */
    fun getTestData(): InteractTopicDetailEntity {
        val data: InteractTopicDetailEntity = InteractTopicDetailEntity()
        data.voiceTalkAvgScore = "90"
        data.roleCode = 1
        data.topicSubType = "2"
        val list = arrayListOf<VoiceTopicOptionsBean>()

        // content is declared outside the loop, but every branch of the when overwrites it, so
        // each item's text depends only on its own index.
        var content = ""
        (0..10).forEachIndexed { index, i ->
            val item = VoiceTopicOptionsBean()
            // Scores rise in steps of four, from "0" at index 0 to "40" at index 10.
            item.aiScore = (index * 4).toString()
            // The remainder picks one of three text lengths; for example, index 4 gives 1, which
            // is the short sentence.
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
            // The range starts at 0, so i equals index here; item 9 gets the longest text instead
            // of its remainder-0 text.
            if (i == 9) {
                content =
                    "第 $index 题：I want to sleep I want to sleep I want to  to sleep I " +
                            "want to sleepI want to sleepI want to sleepI want to sleepsleep I " +
                            "want to sleepI want to sleepI want to sleepI want to sleep"
            }
            item.textContent = content
            item.id = index.toString()
            item.sort = index
            item.followTime = 10
            // Even indexes get role 2 and odd indexes role 1; index 0, for example, is 2, while
            // the top-level roleCode is 1.
            item.roleCode = if (index % 2 == 0) 2 else 1
            list.add(item)

        }
        data.voiceTopicOptions = list
        return data
    }
}

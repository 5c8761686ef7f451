/*
 * Models a follow-read homework payload as a tree of Gson-mapped objects. FollowReadBean holds the
 * homework-level counters and a list of QuestionsBean, and each QuestionsBean may hold a list of
 * ChildrenBean sub-items. Gson fills properties by matching JSON keys to property names, so keys
 * with no matching property are dropped and properties with no matching key keep their initial
 * values. getTestJson builds one such tree from an embedded sample document through the reified
 * fromJson helper, and returns a new object rather than filling the receiver.
 */
package com.soldador.largeclasshomework.mvp.model.entity

import com.google.gson.Gson
import com.solvadex.base.bean.BaseData
import java.io.Serializable

/**
 * Root of the parsed tree. Every property is a mutable var with a default, so Gson can build it
 * through the implicit no-argument constructor and overwrite only the keys that are present.
 */
class FollowReadBean : BaseData() {
    /**
     * Stays 0 when the key is missing; the sample sets it to 26920.
     */
    var voiceHomeworkId: Int = 0
    /**
     * Declared question total, read as-is; nothing here checks it against questions.size, though
     * in the sample both are 10.
     */
    var questionCount: Int = 0
    /**
     * Copied straight from the JSON (0 in the sample); no code here checks it against the bounds
     * of the questions list.
     */
    var lastIndex: Int = 0
    /**
     * Stays null rather than empty when the payload has no questions key, so readers must
     * null-check it before iterating.
     */
    var questions: ArrayList<QuestionsBean>? = null


    /**
     * Parses the embedded sample and reads no field of this instance, so the receiver is needed
     * only to reach the member extension fromJson. Callers must use the returned object, because
     * this one is left untouched.
     */
    fun getTestJson(): FollowReadBean {
        // The sample has ten top-level questions. The type 9 and 8 entries carry their own
        // contentText and audioUrl, while the three type-10 entries have no contentText and put
        // their readable items in children (1, 4 and 2 of them). The escaped \r\n sequences become
        // real carriage-return and newline characters after parsing, and keys such as parentType
        // have no matching property and are discarded.
        val json = "{\n" +
                "  \"voiceHomeworkId\": 26920,\n" +
                "  \"questionCount\": 10,\n" +
                "  \"lastIndex\": 0,\n" +
                "  \"questions\": [\n" +
                "    {\n" +
                "      \"contentText\": \"I appreciate you coming so quickly,officer \",\n" +
                "      \"imageUrl\": \"https://media.example/stem20200723/b28f385d024c524ccaa75740c16b0631/stem/stem.files/image1.png?i=637310994324787369\",\n" +
                "      \"audioUrl\": \"https://media.example/stem20200723/b28f385d024c524ccaa75740c16b0631/stem/stem.files/6b697a7305b944649a3c7a10a9dac9d6.mp3\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"\",\n" +
                "      \"questionType\": 9,\n" +
                "      \"questionIndex\": 1,\n" +
                "      \"questionId\": 6025677,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"contentText\": \"I appreciate you coming so quickly,officer \",\n" +
                "      \"imageUrl\": \"https://media.example/stem20200723/999236ba353b4e78f078ad5ceade4d55/stem/stem.files/image1.png?i=637310994423854215\",\n" +
                "      \"audioUrl\": \"https://media.example/stem20200723/999236ba353b4e78f078ad5ceade4d55/stem/stem.files/eddee644fcc94116b4df86d84c3aef95.mp3\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"鸡蛋\",\n" +
                "      \"questionType\": 9,\n" +
                "      \"questionIndex\": 2,\n" +
                "      \"questionId\": 6025676,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"contentText\": \"sandwich  \",\n" +
                "      \"imageUrl\": \"https://media.example/stem20200723/8724fd4f9025dd4b0b14f6931270d529/stem/stem.files/image1.png?i=637310994762338804\",\n" +
                "      \"audioUrl\": \"https://media.example/stem20200723/8724fd4f9025dd4b0b14f6931270d529/stem/stem.files/9599100c510a480db0d0c8210e8d0360.mp3\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"\",\n" +
                "      \"questionType\": 8,\n" +
                "      \"questionIndex\": 3,\n" +
                "      \"questionId\": 6025673,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"contentText\": \"dog  \",\n" +
                "      \"imageUrl\": \"https://media.example/stem20200723/4b0aa287fd38eb80bf05662863654c2f/stem/stem.files/image1.png?i=637310974572896884\",\n" +
                "      \"audioUrl\": \"https://media.example/stem20200723/4b0aa287fd38eb80bf05662863654c2f/stem/stem.files/0f7bc55dbc6f4555b3280a22765f467e.mp3\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"\",\n" +
                "      \"questionType\": 8,\n" +
                "      \"questionIndex\": 4,\n" +
                "      \"questionId\": 6025601,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"contentText\": \"Welcome to the zoo. \",\n" +
                "      \"imageUrl\": \"\",\n" +
                "      \"audioUrl\": \"https://media.example/stem20200724/fe7f49e09eed0add7353c0126e62b545/stem/stem.files/74a2de2b369841cd9ade74056c62807d.mp3\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"\",\n" +
                "      \"questionType\": 9,\n" +
                "      \"questionIndex\": 5,\n" +
                "      \"questionId\": 6026461,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"contentText\": \"How are you? \",\n" +
                "      \"imageUrl\": \"\",\n" +
                "      \"audioUrl\": \"https://media.example/stem20200724/add0f9f7dce16b2ba46269609f6b5d53/stem/stem.files/09dacd5a5d8b4c0a874c1219eb2e069b.mp3\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"\",\n" +
                "      \"questionType\": 9,\n" +
                "      \"questionIndex\": 6,\n" +
                "      \"questionId\": 6026455,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"contentText\": \"I have two brothers. \",\n" +
                "      \"imageUrl\": \"\",\n" +
                "      \"audioUrl\": \"https://media.example/stem20200727/a4078a09fc4617eeb0152ae7c502bf51/stem/stem.files/ee64a3baf0114b32ba9a88d0e825c8ef.mp3\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"\",\n" +
                "      \"questionType\": 9,\n" +
                "      \"questionIndex\": 7,\n" +
                "      \"questionId\": 6029368,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"imageUrl\": \"\",\n" +
                "      \"audioUrl\": \"\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"\",\n" +
                "      \"questionType\": 10,\n" +
                "      \"questionIndex\": 8,\n" +
                "      \"questionId\": 6023130,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 1,\n" +
                "      \"children\": [\n" +
                "        {\n" +
                "          \"contentText\": \"I had to keep breathing,even though there was no reason to hope.?\\r\\n\",\n" +
                "          \"imageUrl\": \"\",\n" +
                "          \"audioUrl\": \"https://media.example/stem20200717/fe8710c7067b150aae557e24c0f8b68e/stem/stem.files/5e7eed28e69142189418636ebd0aeed6.mp3\",\n" +
                "          \"answerUrl\": \"\",\n" +
                "          \"chineseText\": \"I had to keep breathing,even though there was no reason to hope.?\\r\\n\",\n" +
                "          \"questionType\": 10,\n" +
                "          \"parentType\": 10,\n" +
                "          \"questionIndex\": 2,\n" +
                "          \"questionId\": 7955800,\n" +
                "          \"parentId\": 6023130,\n" +
                "          \"score\": 0.0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"imageUrl\": \"\",\n" +
                "      \"audioUrl\": \"\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"\",\n" +
                "      \"questionType\": 10,\n" +
                "      \"questionIndex\": 9,\n" +
                "      \"questionId\": 6015663,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 4,\n" +
                "      \"children\": [\n" +
                "        {\n" +
                "          \"contentText\": \"The first step is as good as half over.\",\n" +
                "          \"imageUrl\": \"\",\n" +
                "          \"audioUrl\": \"https://media.example/stem20200713/4c5475d5b6d6272f50349a90bf72b00b/stem/stem.files/1b47955a5a434da989311df97f221f91.mp3\",\n" +
                "          \"answerUrl\": \"\",\n" +
                "          \"chineseText\": \"第一步是最关键的一步。\",\n" +
                "          \"questionType\": 10,\n" +
                "          \"parentType\": 10,\n" +
                "          \"questionIndex\": 2,\n" +
                "          \"questionId\": 7947606,\n" +
                "          \"parentId\": 6015663,\n" +
                "          \"score\": 0.0\n" +
                "        },\n" +
                "        {\n" +
                "          \"contentText\": \"You never know your luck.\",\n" +
                "          \"imageUrl\": \"\",\n" +
                "          \"audioUrl\": \"https://media.example/stem20200713/58343e0636877d69f0cdb073e62e5939/stem/stem.files/ccb441ecdd61495ca1f5af524e97b32e.mp3\",\n" +
                "          \"answerUrl\": \"\",\n" +
                "          \"chineseText\": \"命运好坏不由己。\",\n" +
                "          \"questionType\": 10,\n" +
                "          \"parentType\": 10,\n" +
                "          \"questionIndex\": 3,\n" +
                "          \"questionId\": 7947607,\n" +
                "          \"parentId\": 6015663,\n" +
                "          \"score\": 0.0\n" +
                "        },\n" +
                "        {\n" +
                "          \"contentText\": \"Sow nothing, reap nothing.\",\n" +
                "          \"imageUrl\": \"\",\n" +
                "          \"audioUrl\": \"https://media.example/stem20200713/504c249a5659b521321da58253d0e39c/stem/stem.files/34f6fcf261304c008e994d32c88ca28a.mp3\",\n" +
                "          \"answerUrl\": \"\",\n" +
                "          \"chineseText\": \"春不播，秋不收。\",\n" +
                "          \"questionType\": 10,\n" +
                "          \"parentType\": 10,\n" +
                "          \"questionIndex\": 4,\n" +
                "          \"questionId\": 7947608,\n" +
                "          \"parentId\": 6015663,\n" +
                "          \"score\": 0.0\n" +
                "        },\n" +
                "        {\n" +
                "          \"contentText\": \"The wealth of the mind is the only wealth. The wealth of the mind is the only wealth. The wealth of the mind is the only wealth.\",\n" +
                "          \"imageUrl\": \"\",\n" +
                "          \"audioUrl\": \"https://media.example/stem20200713/ccfc779d4f4857078dbfd311a2516cae/stem/stem.files/de4c0c3c638e4f159dcd467f87dca13d.mp3\",\n" +
                "          \"answerUrl\": \"\",\n" +
                "          \"chineseText\": \"精神的财富是唯一的财富。精神的财富是唯一的财富。精神的财富是唯一的财富。\",\n" +
                "          \"questionType\": 10,\n" +
                "          \"parentType\": 10,\n" +
                "          \"questionIndex\": 5,\n" +
                "          \"questionId\": 7947609,\n" +
                "          \"parentId\": 6015663,\n" +
                "          \"score\": 0.0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"imageUrl\": \"\",\n" +
                "      \"audioUrl\": \"\",\n" +
                "      \"answerUrl\": \"\",\n" +
                "      \"chineseText\": \"\",\n" +
                "      \"questionType\": 10,\n" +
                "      \"questionIndex\": 10,\n" +
                "      \"questionId\": 6002439,\n" +
                "      \"parentId\": 0,\n" +
                "      \"score\": 0.0,\n" +
                "      \"totalScore\": 10.0,\n" +
                "      \"childrenCount\": 2,\n" +
                "      \"children\": [\n" +
                "        {\n" +
                "          \"contentText\": \"第一段\\r\\nFellow students,\\r\\nWe will pay a visit to the old people's home this Sunday. We'll have to meet at the school gate at 8:30 on Sunday morning and then go there by bus. There we will do some cleaning and tidy the rooms. \",\n" +
                "          \"imageUrl\": \"\",\n" +
                "          \"audioUrl\": \"https://media.example/stem20200626/6b03a42ba59117ae1716a9936bebc37f/stem/stem.files/02d42a1cf2f545cca3d11b95754144df.mp3\",\n" +
                "          \"answerUrl\": \"\",\n" +
                "          \"chineseText\": \"\",\n" +
                "          \"questionType\": 10,\n" +
                "          \"parentType\": 10,\n" +
                "          \"questionIndex\": 2,\n" +
                "          \"questionId\": 7933353,\n" +
                "          \"parentId\": 6002439,\n" +
                "          \"score\": 0.0\n" +
                "        },\n" +
                "        {\n" +
                "          \"contentText\": \"第二段\\r\\nAfter that we will have many activities, such as singing, dancing, telling stories and chatting to cheer up the old. Before we leave, we'll give our presents to them. I hope all of us can take an active part. Through the meaningful activity, we can learn more to care for the old.\",\n" +
                "          \"imageUrl\": \"\",\n" +
                "          \"audioUrl\": \"https://media.example/stem20200626/56fca414489635672cce60a7bfdb2a5f/stem/stem.files/15a5168f837b4150aadb81ab1b83bc88.mp3\",\n" +
                "          \"answerUrl\": \"\",\n" +
                "          \"chineseText\": \"\",\n" +
                "          \"questionType\": 10,\n" +
                "          \"parentType\": 10,\n" +
                "          \"questionIndex\": 3,\n" +
                "          \"questionId\": 7933354,\n" +
                "          \"parentId\": 6002439,\n" +
                "          \"score\": 0.0\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}"
        // Resolves to the one-argument extension below because Gson has no single-argument
        // fromJson member. T is fixed to FollowReadBean, so the class literal handed to Gson has
        // no erased type arguments.
        return Gson().fromJson<FollowReadBean>(json)

    }

    // The receiver is ignored; a fresh Gson instance does the parsing
    inline fun <reified T> Gson.fromJson(json: String): T = Gson().fromJson(json, T::class.java)

    /**
     * One top-level question. It is Serializable, as is its nested ChildrenBean, so a question
     * together with its ArrayList of children can go through Java serialization.
     */
    class QuestionsBean : Serializable {
        // Null for the type-10 entries in the sample, whose text lives in children instead.
        var contentText: String? = null
        // Holds an empty string, not null, when the sample has no image, so callers need an
        // emptiness check as well as a null check.
        var imageUrl: String? = null
        var audioUrl: String? = null
        var answerUrl: String? = null
        // May be empty even when contentText is set, as in most sample entries.
        var chineseText: String? = null
        // Numeric kind code, read as-is. The sample uses 8, 9 and 10, and only the entries with 10
        // come with children.
        var questionType: Int = 0
        // Runs from 1 to 10 in the sample and follows list order, but nothing here enforces
        // either.
        var questionIndex: Int = 0
        // Declared as String although the JSON sends a number; Gson stores the number's text, so
        // 6025677 becomes "6025677".
        var questionId: String? = null
        // 0 for top-level entries in the sample, while each child's Int parentId holds its
        // parent's questionId. Matching the two therefore needs a conversion between String and
        // Int.
        var parentId: Int = 0
        // Also a String, so a JSON 10.0 arrives as "10.0" and must be parsed before any
        // arithmetic.
        var totalScore: String? = null
        // Taken from the payload, not derived from children. In the sample it matches
        // children.size: 0 for the first seven entries, then 1, 4 and 2.
        var childrenCount: Int = 0
        // Null, not empty, when the key is absent, as it is for the seven sample entries whose
        // childrenCount is 0.
        var children: ArrayList<ChildrenBean>? = null
        // No key in the sample matches this property, so it stays 0 after parsing.
        var questionCount: Int = 0
        // Likewise absent from the payload, so it keeps 0 unless it is set after parsing.
        var childDefaultItem: Int = 0
        // Keeps -1 when the key is missing, which tells it apart from a real 0. A JSON 0.0 fits
        // this Int as 0 because it has no fractional part.
        var score: Int = -1


        // Sub-item of a question. The JSON also sends questionType and parentType for children,
        // but Gson skips them because this class has no matching properties.
        class ChildrenBean : Serializable {
            var contentText: String? = null
            var imageUrl: String? = null
            var audioUrl: String? = null
            var answerUrl: String? = null
            var chineseText: String? = null
            /**
             * In the sample, each parent's children start at 2, so this value is not the 0- or
             * 1-based position within children.
             */
            var questionIndex: Int = 0
            /**
             * An Int here, unlike the String questionId on QuestionsBean; it remains -1 if the key
             * is absent.
             */
            var questionId: Int = -1
            var parentId: Int = 0
            /**
             * No child in the sample sends totalScore, so it stays null after parsing.
             */
            var totalScore: String? = null
            /**
             * None of these four flags appears in the payload, so every parsed child starts with
             * all four set to false.
             */
            var isgiveLookEnd: Boolean = false
            var isendQuestion: Boolean = false
            var istranslate: Boolean = false
            var isevaluateEnd: Boolean = false
            /**
             * Uses the same -1 default as the parent's score, which keeps a missing score key
             * apart from a score of 0.
             */
            var score: Int = -1
        }
    }
}

/*
 * Carries score and status strings for a result, and can reorder a student list around the current
 * room student. sortStudent copies the given list and finds the entry whose axgStudentId equals
 * the studentId held by the RoomModel singleton. It then reinserts that entry near the centre and
 * leaves the input list untouched. getjson returns a fixed JSON text and reads none of the fields.
 */
package com.soldador.newgrouplive.service.entity

import com.soldador.newgrouplive.config.RoomModel

class TotalResultEntity : BaseEntity() {
    /**
     * score and totalScore start as the string "0" and content as the empty string, while the
     * other strings start null; any of them can later be set to null.
     */
    var score: String? = "0"
    var totalScore: String? = "0"
    var groupScore: String? = null
    var pkGroupScore: String? = null
    var status: String? = null
    var content: String? = ""

    // Moves the current student to the middle of the list
    fun sortStudent(list: List<SmallGroupLessonEntity>): List<SmallGroupLessonEntity> {
        // Works on a copy, so the caller's list is never modified and a different list instance is
        // returned even when nothing moves.
        val reordered: MutableList<SmallGroupLessonEntity> = list.toMutableList()
        var position = -1
        var studentEntity: SmallGroupLessonEntity? = null
        // The loop does not stop at a match, so if several entries share the current student's id,
        // the last one is moved and the others stay in place.
        for ((index, item) in reordered.withIndex()) {
            if (item.axgStudentId == RoomModel.getInstance().studentId) {
                position = index
                studentEntity = item
            }
        }
        // No matching entry means the copy is returned in the original order.
        if (position == -1) {
            return reordered
        }
        // studentEntity and position are set together, so studentEntity is non-null here and this
        // block always runs once a match was found.
        studentEntity?.let {
            reordered.removeAt(position)

            // The target is the middle slot of the final list. With five entries and the student
            // first, four remain after removal; that count is even, so index = (4+1)/2 = 2, the
            // centre of the final five. With four entries, three remain; that count is odd, so
            // index = (3-1)/2 = 1, the left of the two middle slots of four. A single-entry list
            // leaves zero entries, giving index 0.
            val index: Int = if (reordered.size % 2 == 0) {
                (reordered.size + 1) / 2
            } else {
                (reordered.size - 1) / 2
            }
            // The index is never above reordered.size, so add does not throw.
            reordered.add(index, it)
        }
        return reordered
    }


    /**
     * Builds one constant JSON string from concatenated literals. It takes no arguments and uses
     * no state of the entity, so every call returns the same text.
     */
    fun getjson(): String {
        return "{\n" +
                "  \"data\": {\n" +
                "    \"courseId\": 714,\n" +
                "    \"lessonId\": -1,\n" +
                "    \"questionId\": 168,\n" +
                "    \"classId\": 6407,\n" +
                "    \"answer\": \"{\"recordUrl\":\"https: //storage.example/B: 1015: K/1604505600/043305325147436381d28a0daaeac8fa.wav\",\"voiceData\":{\"request_id\":\"f6ac91301f3911eb9b376f1a308faabb\",\"applicationId\":\"APP_ID\",\"dtLastResponse\":\"2020-11-0515: 39: 01: 386\",\"connect\":{\"param\":{\"app\":{\"signature\":\"SIGNATURE\",\"userId\":\"857430\",\"applicationId\":\"APP_ID\",\"connect_id\":\"f6acbd861f3911eb81002bc139da7186\",\"deviceId\":\"5bd0c896800bc9a3ebb4aa3eb2dc45f1\",\"warrantId\":\"WARRANT_ID\",\"timestamp\":\"1604561937\"},\"sdk\":{\"os\":\"android\",\"product\":\"fake\",\"os_version\":\"0.0\",\"source\":1,\"protocol\":1,\"type\":1,\"arch\":\"armv8l\",\"version\":33556224}},\"cmd\":\"connect\"},\"params\":{\"app\":{\"signature\":\"SIGNATURE\",\"userId\":\"857430\",\"applicationId\":\"APP_ID\",\"connect_id\":\"f6acbd861f3911eb81002bc139da7186\",\"deviceId\":\"5bd0c896800bc9a3ebb4aa3eb2dc45f1\",\"warrantId\":\"WARRANT_ID\",\"timestamp\":\"1604561937\"},\"audio\":{\"sampleBytes\":2,\"audioType\":\"opus\",\"channel\":1,\"sampleRate\":16000},\"request\":{\"request_id\":\"f6ac91301f3911eb9b376f1a308faabb\",\"feedback\":1,\"rank\":100,\"attachAudioUrl\":1,\"refText\":\"Letlifebebeautifullikesummerflowers,\n" +
                "    deathlikeautumnleaves.\",\"coreType\":\"en.pred.score\"}},\"recordId\":\"11eb1f39f5aec24f96f2a40836517780\",\"refText\":\"Letlifebebeautifullikesummerflowers,\n" +
                "    deathlikeautumnleaves.\",\"audioUrl\":\"http: //files.cloud.ssapi.cn: 8080/APP_ID/11eb1f39f5aec24f96f2a40836517780\",\"cloud_platform\":{\"origin_audio_length\":10004},\"result\":{\"overall\":38,\"wavetime\":3900,\"accuracy\":36,\"version\":\"0.0.80.2020.10.21.09: 34: 10\",\"systime\":4050,\"res\":\"eng.pred.online.1.0\",\"details\":[{\"text\":\"Letlifebebeautifullikesummerflowers\",\"score\":55,\"fluency\":{\"pause\":0,\"overall\":87,\"speed\":1},\"snt_details\":[{\"char\":\"Let\",\"dur\":270,\"score\":85,\"end\":1080,\"start\":810},{\"char\":\"life\",\"dur\":510,\"score\":98,\"end\":1590,\"start\":1080},{\"char\":\"be\",\"dur\":90,\"score\":6,\"end\":1730,\"start\":1640},{\"char\":\"beautiful\",\"dur\":540,\"score\":81,\"end\":2270,\"start\":1730},{\"dp_type\":1,\"char\":\"like\",\"dur\":0,\"score\":0,\"end\":0,\"start\":0},{\"dp_type\":1,\"char\":\"summer\",\"dur\":0,\"score\":0,\"end\":0,\"start\":0},{\"char\":\"flowers\",\"dur\":440,\"score\":66,\"end\":2710,\"start\":2270}]},{\"text\":\"deathlikeautumnleaves\",\"score\":0,\"fluency\":{\"pause\":0,\"overall\":0,\"speed\":0},\"snt_details\":[{\"dp_type\":1,\"char\":\"death\",\"dur\":0,\"score\":0,\"end\":0,\"start\":0},{\"dp_type\":1,\"char\":\"like\",\"dur\":0,\"score\":0,\"end\":0,\"start\":0},{\"dp_type\":1,\"char\":\"autumn\",\"dur\":0,\"score\":0,\"end\":0,\"start\":0},{\"dp_type\":1,\"char\":\"leaves\",\"dur\":0,\"score\":0,\"end\":0,\"start\":0}]}],\"delaytime\":45,\"info\":{\"tipId\":0,\"clip\":0,\"snr\":20.753857,\"volume\":81},\"fluency\":58,\"rank\":100,\"precision\":1,\"integrity\":40,\"pretime\":2,\"pron\":36},\"eof\":1,\"recordUrl\":\"https: //storage.example/B: 1015: K/1604505600/043305325147436381d28a0daaeac8fa.wav\"}}\",\n" +
                "    \"correctAnswer\": \"\",\n" +
                "    \"judgeResult\": true,\n" +
                "    \"rewardedFlag\": true,\n" +
                "    \"studentId\": 223223830130720776,\n" +
                "    \"axgStudentId\": 857430,\n" +
                "    \"interactionType\": 2,\n" +
                "    \"playType\": 2,\n" +
                "    \"interactSubType\": 9,\n" +
                "    \"voiceScores\": {\n" +
                "      \"integrity\": 36,\n" +
                "      \"code\": 0,\n" +
                "      \"tone\": -1,\n" +
                "      \"pron\": 36,\n" +
                "      \"overall\": 58,\n" +
                "      \"fluency\": 58\n" +
                "    }\n" +
                "  },\n" +
                "  \"timestamp\": 1604561947347,\n" +
                "  \"code\": \"SUCCESS\",\n" +
                "  \"msg\": \"成功\",\n" +
                "  \"success\": true\n" +
                "}"
    }
}

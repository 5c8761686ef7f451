/*
 * Holds one process-wide set of drawable and colour resource IDs for the subject of the lesson
 * being shown, which callers read after switching it with adjustResourceIds. The fields are plain
 * mutable properties of a singleton, so every reader sees whatever the most recent call left
 * behind. Nothing resets them between calls, so values from an earlier subject persist wherever a
 * later branch does not overwrite them. Callers should therefore call adjustResourceIds before
 * reading any field, or they get the initial values below.
 */
package soldador.com.learn.studentapp.classlesson.status

import soldador.com.learn.R

object SubjectId {

    /**
     * Initial values give the math colour and the math index, right, special, study and live
     * icons, while the voice, homework, playback, report and sigao fields start from the
     * pre-English drawables.
     */
    var backgroundColorId = R.color.class_math

    var indexIconResourceId = R.drawable.icon_mine_class_math_index

    var rightIconResourceId = R.drawable.icon_lession_math_right

    /**
     * No branch of adjustResourceIds assigns this field, so it keeps this initial drawable for
     * every subject.
     */
    var voiceIconResourceId = R.drawable.icon_lesson_pre_english_voice

    var homeworkIconResourceId = R.drawable.icon_lesson_pre_english_homework

    /**
     * Starts on the same drawable as homeworkIconResourceId and only diverges once branch 2, 3, 4,
     * 5 or 6 runs.
     */
    var playbackIconResourceId = R.drawable.icon_lesson_pre_english_homework

    var reportIconResourceId = R.drawable.icon_lesson_pre_english_homework

    /**
     * No branch of adjustResourceIds assigns this field either, so it is the same for all
     * subjects.
     */
    var sigaoIconResourceId = R.drawable.icon_lesson_pre_english_sigao

    var specialClassResourceId = R.drawable.icon_lesson_pre_math_special

    var preStudyResourceId = R.drawable.icon_lesson_pre_math_study

    var axxLiveResourceId = R.drawable.icon_lesson_pre_math_axxlive

    /**
     * 数学
     */
    const val MATH = 2
    /**
     * 语文
     */
    const val CHINESE = 3
    /**
     * 英语
     */
    const val ENGLISH = 4
    /**
     * 物理
     */
    const val PHYSICS = 5

    /**
     * 化学
     */
    const val CHEMISTRY = 6
    /**
     * 政治
     */
    const val POLITICS = 26
    /**
     * 历史
     */
    const val HISTORY = 24
    /**
     * 地理
     */
    const val GEOGRAPHY = 25
    /**
     * 生物
     */
    const val BIOLOGY = 10

    /**
     * Overwrites the shared fields with the set for the given subject code and returns nothing, so
     * the result is read back from the fields afterwards.
     */
    fun adjustResourceIds(lessonType: Int?) {
        // A null or unlisted code falls to the empty else branch, leaving every field exactly as
        // the previous call, or the initializers, set it.
        when(lessonType) {
            // The literals 2 to 6 equal MATH, CHINESE, ENGLISH, PHYSICS and CHEMISTRY, and each of
            // these five branches assigns the same nine fields, everything except voice and sigao.
            2 -> {
                backgroundColorId = R.color.class_math

                indexIconResourceId = R.drawable.icon_mine_class_math_index

                rightIconResourceId = R.drawable.icon_lession_math_right

                homeworkIconResourceId = R.drawable.icon_lesson_pre_math_homework

                playbackIconResourceId = R.drawable.icon_lesson_pre_math_live

                reportIconResourceId = R.drawable.icon_lesson_pre_math_report

                specialClassResourceId = R.drawable.icon_lesson_pre_math_special

                preStudyResourceId = R.drawable.icon_lesson_pre_math_study

                axxLiveResourceId = R.drawable.icon_lesson_pre_math_axxlive
            }
            3 -> {
                backgroundColorId = R.color.class_chinese

                indexIconResourceId = R.drawable.icon_mine_class_chinese_index

                rightIconResourceId = R.drawable.icon_lession_chinese_right

                homeworkIconResourceId = R.drawable.icon_lesson_pre_chinese_homework

                playbackIconResourceId = R.drawable.icon_lesson_pre_chinese_live

                reportIconResourceId = R.drawable.icon_lesson_pre_chinese_report

                specialClassResourceId = R.drawable.icon_lesson_pre_chinese_special

                preStudyResourceId = R.drawable.icon_lesson_pre_chinese_study

                axxLiveResourceId = R.drawable.icon_lesson_pre_chinese_axxlive
            }
            4 -> {
                backgroundColorId = R.color.class_english

                indexIconResourceId = R.drawable.icon_mine_class_english_index

                rightIconResourceId = R.drawable.icon_lession_english_right

                homeworkIconResourceId = R.drawable.icon_lesson_pre_english_homework

                playbackIconResourceId = R.drawable.icon_lesson_pre_english_live

                reportIconResourceId = R.drawable.icon_lesson_pre_english_report

                specialClassResourceId = R.drawable.icon_lesson_pre_english_special

                preStudyResourceId = R.drawable.icon_lesson_pre_english_study

                axxLiveResourceId = R.drawable.icon_lesson_pre_english_axxlive
            }
            5 -> {
                backgroundColorId = R.color.class_physics

                rightIconResourceId = R.drawable.icon_lession_physics_right

                indexIconResourceId = R.drawable.icon_mine_class_physics_index

                homeworkIconResourceId = R.drawable.icon_lesson_pre_physics_homework

                playbackIconResourceId = R.drawable.icon_lesson_pre_physics_live

                reportIconResourceId = R.drawable.icon_lesson_pre_physics_report

                specialClassResourceId = R.drawable.icon_lesson_pre_physics_special

                preStudyResourceId = R.drawable.icon_lesson_pre_physics_study

                axxLiveResourceId = R.drawable.icon_lesson_pre_physics_axxlive
            }
            6 -> {
                backgroundColorId = R.color.class_chemistry

                rightIconResourceId = R.drawable.icon_lession_chemistry_right

                indexIconResourceId = R.drawable.icon_mine_class_chemistry_index

                homeworkIconResourceId = R.drawable.icon_lesson_pre_chemistry_homework

                playbackIconResourceId = R.drawable.icon_lesson_pre_chemistry_live

                reportIconResourceId = R.drawable.icon_lesson_pre_chemistry_report

                specialClassResourceId = R.drawable.icon_lesson_pre_chemistry_special

                preStudyResourceId = R.drawable.icon_lesson_pre_chemistry_study

                axxLiveResourceId = R.drawable.icon_lesson_pre_chemistry_axxlive
            }
            // This branch, like those for GEOGRAPHY, POLITICS and BIOLOGY, assigns only the colour
            // and the right, live and index icons. Homework, playback, report, special and
            // pre-study icons are left as they were. For example, calling with 4 and then with 24
            // leaves the English homework, playback and report drawables in place beside the
            // history colour.
            HISTORY -> {
                backgroundColorId = R.color.class_history

                rightIconResourceId = R.drawable.icon_lession_history_right

                axxLiveResourceId = R.drawable.icon_lesson_pre_history_axxlive

                indexIconResourceId = R.drawable.icon_mine_class_history_index
            }
            GEOGRAPHY -> {
                backgroundColorId = R.color.class_geography

                rightIconResourceId = R.drawable.icon_lession_geography_right

                axxLiveResourceId = R.drawable.icon_lesson_pre_geography_axxlive

                indexIconResourceId = R.drawable.icon_mine_class_geography_index
            }
            POLITICS -> {
                backgroundColorId = R.color.class_politics

                rightIconResourceId = R.drawable.icon_lession_politics_right

                axxLiveResourceId = R.drawable.icon_lesson_pre_politics_axxlive

                indexIconResourceId = R.drawable.icon_mine_class_politics_index
            }
            // BIOLOGY is 10, not 7. The constants are not contiguous: 2 to 6, then 10, then 24 to
            // 26. Codes such as 7 or 23 therefore hit the else branch and change nothing.
            BIOLOGY -> {
                backgroundColorId = R.color.class_biology

                rightIconResourceId = R.drawable.icon_lession_biology_right

                indexIconResourceId = R.drawable.icon_mine_class_biology_index

                axxLiveResourceId = R.drawable.icon_lesson_pre_biology_axxlive
            }
            else -> {

            }
        }
    }

}

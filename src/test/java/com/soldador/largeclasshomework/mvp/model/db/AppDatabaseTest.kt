package com.soldador.largeclasshomework.mvp.model.db

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The online_homework store that Room's compiler builds: answers by their five ids, homework ids by key. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun answersAreKeptPerQuestionReplacedAndClearedPerLesson() = runBlocking {
        val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
        val answers = db.questionAnswerDao()
        answers.add(QuestionAnswer("c1", "q1", "u1", answers = "[\"A\"]", homeworkId = "h1", diyLessonId = "l1", questionIndex = 0))
        answers.add(QuestionAnswer("c1", "q2", "u1", answers = "[\"B\"]", homeworkId = "h1", diyLessonId = "l1", questionIndex = 1))
        answers.add(QuestionAnswer("c1", "q1", "u1", answers = "[\"C\"]", homeworkId = "h1", diyLessonId = "l2"))
        // the same five ids overwrite the earlier answer
        answers.add(QuestionAnswer("c1", "q1", "u1", answers = "[\"D\"]", homeworkId = "h1", diyLessonId = "l1", questionIndex = 0))

        assertEquals("[\"D\"]", answers.getAnswerByQId("u1", "c1", "l1", "q1", "h1")?.answers)
        assertEquals(listOf("q1", "q2"), answers.getAnswerListByLesson("u1", "c1", "l1", "h1").map { it.questionId }.sorted())

        answers.deleteAnswerListByLesson("u1", "c1", "l1", "h1")
        assertTrue(answers.getAnswerListByLesson("u1", "c1", "l1", "h1").isEmpty())
        assertEquals("[\"C\"]", answers.getAll().single().answers)

        val ids = db.homeworkIdsDao()
        ids.add(HomeworkIds("u1_l1_c1", "h1"))
        ids.add(HomeworkIds("u1_l1_c1", "h2").apply { id = 1 })
        assertEquals("h2", ids.queryHomeworkIdByKey("u1_l1_c1")?.homeworkId)
        ids.deleteHomeworkIdByKey("u1_l1_c1")
        assertNull(ids.queryHomeworkIdByKey("u1_l1_c1"))
    }

    /** Forgets the store opened so far, so the next getInstance opens this test's file. */
    private fun forgetInstance() = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Test
    fun anAnswerKeptByTheFirstVersionIsReadAfterTheUpgrade() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // the store as version 1 left it: no questionCategory or judgeResult yet, one answer per course, question and user
        app.openOrCreateDatabase("online_homework", 0, null).use { v1 ->
            v1.execSQL("CREATE TABLE question_answer (courseId TEXT NOT NULL, questionId TEXT NOT NULL, userId TEXT NOT NULL, answers TEXT NOT NULL, " +
                    "h5Answers TEXT NOT NULL, homeworkId TEXT NOT NULL, questionType INTEGER NOT NULL, diyLessonId TEXT NOT NULL, answerSize INTEGER NOT NULL, " +
                    "questionIndex INTEGER NOT NULL, id INTEGER NOT NULL, PRIMARY KEY(userId, courseId, diyLessonId, homeworkId, questionId))")
            v1.execSQL("CREATE UNIQUE INDEX index_question_answer_courseId_questionId_userId ON question_answer(courseId, questionId, userId)")
            v1.execSQL("INSERT INTO question_answer VALUES ('c1', 'q1', 'u1', '[\"A\"]', '', 'h1', 1, 'l1', 1, 0, 0)")
            v1.version = 1
        }
        forgetInstance()
        try {
            assertEquals("[\"A\"]", AppDatabase.getInstance(app).questionAnswerDao().getAnswerByQId("u1", "c1", "l1", "q1", "h1")?.answers)
        } finally {
            AppDatabase.getInstance(app).close()
            forgetInstance()
        }
    }
}

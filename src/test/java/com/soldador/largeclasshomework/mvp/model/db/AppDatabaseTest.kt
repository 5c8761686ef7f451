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
}

/*
 * Reads and writes question_answer rows through Room. Both inserts replace an existing row that
 * has the same five-part key. Every query filters on user, course, lesson and homework ids; the
 * single-row query also matches the question id and returns null when nothing matches.
 */
package com.soldador.largeclasshomework.mvp.model.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Room generates the implementation only for interfaces that carry this annotation.
 */
@Dao //这个注解不能少
interface QuestionAnswerDao {

    /**
     * Not suspending, so the insert runs on the thread that calls it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addSync(user: QuestionAnswer)

    /**
     * The suspending form of addSync, with the same replace-on-conflict behaviour.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(user: QuestionAnswer)

    //查询全部答案
    @Query("select * from question_answer")
    suspend fun getAll(): List<QuestionAnswer>

    //按题目id查询答案
    @Query("select * from question_answer where userId =:userId and courseId =:courseId and  diyLessonId =:diyLessonId and  homeworkId =:homeworkId and questionId =:qid")
    suspend fun getAnswerByQId(
        userId: String,
        courseId: String,
        diyLessonId: String,
        qid: String,
        homeworkId: String
    ): QuestionAnswer?

    //按课次查询答案列表
    @Query("select * from question_answer where userId =:userId and courseId =:courseId and  diyLessonId =:diyLessonId and  homeworkId =:homeworkId")
    suspend fun getAnswerListByLesson(
        userId: String,
        courseId: String,
        diyLessonId: String,
        homeworkId: String
    ): List<QuestionAnswer>

    //按课次删除答案
    @Query("DELETE FROM question_answer WHERE userId =:userId and courseId =:courseId and  diyLessonId =:diyLessonId and  homeworkId =:homeworkId")
    suspend fun deleteAnswerListByLesson(
        userId: String,
        courseId: String,
        diyLessonId: String,
        homeworkId: String
    )

}

/*
 * Reads, writes and deletes homework id rows by keyOfUnique; every call suspends.
 */
package com.soldador.largeclasshomework.mvp.model.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface HomeworkIdsDao {

    /**
     * Saving a row whose keyOfUnique already exists replaces the old row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(homeworkId : HomeworkIds)

    /**
     * Returns null when no row has this key.
     */
    @Query("select * from homework_ids where keyOfUnique = :keyOfUnique")
    suspend fun queryHomeworkIdByKey(keyOfUnique: String): HomeworkIds?

    @Query("delete from homework_ids where keyOfUnique = :keyOfUnique")
    suspend fun deleteHomeworkIdByKey(keyOfUnique : String)
}

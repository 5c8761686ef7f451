/*
 * Room entity for homework_ids, storing one homeworkId for each keyOfUnique; the unique index
 * rejects or replaces a duplicate key.
 */
package com.soldador.largeclasshomework.mvp.model.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "homework_ids",
    indices = [Index(value = ["keyOfUnique"],unique = true)]
)
data class HomeworkIds (
    var keyOfUnique: String = "",
    val homeworkId: String = ""
){
    /**
     * This is declared outside the constructor, so equals, hashCode and copy ignore id, and it
     * stays 0 unless it is set.
     */
    @PrimaryKey var id: Long = 0

    override fun toString(): String {
        return "HomeworkIds(keyOfUnique='$keyOfUnique', homeworkId='$homeworkId', id=$id)"
    }
}

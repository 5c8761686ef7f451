/*
 * Room database holding the question answer and homework id tables, reached through one lazily
 * built, process-wide instance. Stored versions 1 to 4 are carried up to version 5 by migrations
 * run in order. Any version with no migration path is wiped and rebuilt instead.
 */
package com.soldador.largeclasshomework.mvp.model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [QuestionAnswer::class,HomeworkIds::class], version = 5, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun questionAnswerDao(): QuestionAnswerDao
    abstract fun homeworkIdsDao(): HomeworkIdsDao

    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked null check in other
         * threads.
         */
        @Volatile
        private var instance: AppDatabase? = null

         private val DATABASE_NAME = "online_homework"

        /**
         * Double-checked locking means only the first caller's context builds the database, and
         * later calls ignore their context.
         */
        fun getInstance(context: Context): AppDatabase {
            if (instance == null) {
                synchronized(this){
                    if (instance == null){
                        instance = buildDatabase(context)
                    }
                }
            }
            // This cannot be null here, because the branch above assigns the instance under the
            // lock.
            return instance!!
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // When no chain of migrations below covers the stored version, the destructive
            // fallback drops and recreates the tables, and every cached answer is lost.
            return Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                //1.数据版本升级后，数据库不兼容导致Crash
                //2.添加回调,当数据库创建时。..etc
                .fallbackToDestructiveMigration()
                .addCallback(object : RoomDatabase.Callback() {
                    // This only calls super, so creating the database runs no extra statements.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                    }
                })
                .addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5
                ).build()
        }

         val MIGRATION_1_2: Migration = object : Migration(1,2){
            override fun migrate(database: SupportSQLiteDatabase) {
                //旧索引
                database.execSQL("DROP INDEX index_question_answer_courseId_questionId_userId")
                // Afterwards at most one row may exist for each combination of courseId,
                // questionId, userId and homeworkId.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_question_answer_courseId_questionId_userId_homeworkId ON question_answer(courseId, questionId, userId, homeworkId)")
            }
        }

         val MIGRATION_2_3: Migration = object : Migration(2,3){
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL needs the default 0 so that existing rows get a value when the column
                // is added.
                database.execSQL("ALTER TABLE question_answer ADD COLUMN questionCategory INTEGER NOT NULL DEFAULT 0")
            }
        }

        val MIGRATION_3_4: Migration = object : Migration(3,4){
            override fun migrate(database: SupportSQLiteDatabase) {
                // This creates the table to match the HomeworkIds entity, and the next line adds
                // the unique index that the entity declares on keyOfUnique.
                database.execSQL("CREATE TABLE homework_ids (id INTEGER PRIMARY KEY NOT NULL,keyOfUnique TEXT NOT NULL DEFAULT NULL,homeworkId TEXT NOT NULL DEFAULT NULL)")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_homework_ids_keyOfUnique ON homework_ids(keyOfUnique)")
            }
        }

        val MIGRATION_4_5: Migration = object : Migration(4,5){
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing answers get judgeResult 0, because the column is NOT NULL.
                database.execSQL("ALTER TABLE question_answer ADD COLUMN judgeResult INTEGER NOT NULL DEFAULT 0")
                // Version 5's entity declares no unique index: its five-column primary key keeps a row
                // per lesson too, so the index that version 2 added goes, or Room's schema check fails.
                database.execSQL("DROP INDEX IF EXISTS index_question_answer_courseId_questionId_userId_homeworkId")
            }
        }


    }


}

/*
 * Keeps pending events in a SQLite table until they are sent. put stores each event's serialized
 * text and type under a fresh autoincrement key. peek reads back the newest rows of one type as
 * InternalDeliverable objects that carry that key, remove deletes those keys after delivery, and
 * freeToSize trims the oldest rows. Each operation opens and closes the database while holding a
 * lock on this object, so calls from different threads run one at a time.
 */
package com.soldador.online.elk_log

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 数据库存储
 */
class OnlineExpressSQLiteCollector(context: Context) : SQLiteOpenHelper(context, "online_log_express.db", null, VERSION), OnlineExpress.Collector {

    override fun onCreate(db: SQLiteDatabase) {
        // 数据库结构
        val sql = "create table $TABLE_NAME ($COLUMN_KEY INTEGER PRIMARY KEY AUTOINCREMENT,$COLUMN_VAL text,$COLUMN_TYPE INTEGER)"
        OnlineLog.debug("online_log_express onCreate sql = $sql")
        db.execSQL(sql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Upgrading drops the table and recreates it, so every queued event is lost.
        OnlineLog.debug("online_log_express onUpgrade")
        // 暂时删除表，然后从新创建表
        db.execSQL("DROP TABLE $TABLE_NAME")
        onCreate(db)
    }

    override fun peek(max: Int): List<OnlineExpress.Deliverable> {
        // Without a type, only rows stored with type 0 are returned.
        return peek(max, 0)
    }

    override fun peek(max: Int, type: Int): List<OnlineExpress.Deliverable> {
        val list = mutableListOf<OnlineExpress.Deliverable>()
        try {
            synchronized(this as Object) {
                readableDatabase.use {
                    // Rows come newest first by key, at most max of them: with keys 1 to 5 and max
                    // 2, keys 5 and 4 are returned. If an exception occurs, the rows read before
                    // it are still returned.
                    it.query(TABLE_NAME,null,"$COLUMN_TYPE=?",Array(1){type.toString()},null, null, "$COLUMN_KEY DESC",max.toString()).use { cursor ->
                        val colKey = cursor.getColumnIndex(COLUMN_KEY)
                        val colVal = cursor.getColumnIndex(COLUMN_VAL)
                        val colType = cursor.getColumnIndex(COLUMN_TYPE)
                        // 逐行读取
                        while (cursor.moveToNext()) {
                            val key = cursor.getInt(colKey)
                            val data = cursor.getString(colVal)
                            val dataType = cursor.getInt(colType)
                            /**
                             * 自己写的小数据填入到待发送的集合中
                             */
                            list.add(InternalDeliverable(key, data, dataType))
                        }

                    }
                }

            }
        } catch (e: Exception) {
            OnlineLog.e(e)
        }
        return list
    }

    override fun put(deliverable: OnlineExpress.Deliverable) {
        /**
         * 序列化打点
         */
        val json = deliverable.serialize()
        try {
            synchronized(this as Object) {
                writableDatabase.use {
                    val content = ContentValues()
                    content.put(COLUMN_VAL, json)
                    content.put(COLUMN_TYPE, deliverable.dataType())
                    // No key is supplied, so replace always inserts a new row with the next
                    // autoincrement key.
                    it.replace(TABLE_NAME, null, content)
                }
            }
        } catch (e: Exception) {
            OnlineLog.e(e)
        }
    }

    override fun remove(deliverable: List<OnlineExpress.Deliverable>) {
        // Only items that came from peek carry a row key. Any other Deliverable is ignored, and a
        // list with none of them deletes nothing.
        val keys = deliverable.filterIsInstance(InternalDeliverable::class.java)
        if (keys.isNotEmpty()) {
            try {
                // 删除已接收的数据
                synchronized(this as Object) {
                    writableDatabase.use {
                        // Keys 3, 5 and 9 give the clause k in (3,5,9).
                        it.delete(TABLE_NAME,keys.joinToString(",","$COLUMN_KEY in (",")") { deliverable -> deliverable.key.toString() },null)
                    }
                }
            } catch (e: Exception) {
                OnlineLog.e(e)
            }

        }
    }

    /**
     * 限制磁盘中的数据 最后删除 最早写入的数据
     */
    override fun freeToSize(size: Int) {
        try {
            OnlineLog.debug("freeToSize")
            synchronized(this as Object) {
                writableDatabase.use {
                    // Deletes the lowest keys across all types until at most size rows remain.
                    // With 120 rows and size 100, the 20 oldest rows go. With 80 rows, max(0,-20)
                    // gives 0 and nothing is deleted.
                    val sql = """
                        delete from $TABLE_NAME where $COLUMN_KEY in (
                            select $COLUMN_KEY from $TABLE_NAME order by $COLUMN_KEY limit 0,max(0,(
                                select count($COLUMN_KEY) from $TABLE_NAME
                            )-${size})
                        )
                    """
                    it.execSQL(sql)
                }

            }
        } catch (e: Exception) {
            OnlineLog.e(e)
        }
    }

    /**
     * A row read back by peek. key ties it to its row for remove, and serialize returns the stored
     * text unchanged.
     */
    private class InternalDeliverable(val key: Int, val data: String, val type: Int) : OnlineExpress.Deliverable {

        override fun serialize(): String {
            return data
        }

        override fun dataType(): Int {
            return type
        }

    }

    companion object {
        private const val COLUMN_KEY = "k"
        private const val COLUMN_VAL = "v"
        private const val COLUMN_TYPE = "t"
        private const val TABLE_NAME = "online_log_express"
        /**
         * Raising VERSION triggers onUpgrade, which clears the table.
         */
        private const val VERSION = 2
    }
}

/*
 * Keeps one writable database from DBHelper in a lazily created shared instance and offers insert,
 * exact-match lookup, update, delete and listing of text entries. Each write runs in its own
 * transaction, marked successful before it ends. Insertion does not check for duplicates, so
 * update and delete act on every row with matching content.
 */
package com.rennerio.frame.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

class DBManager private constructor(context: Context) {
    /**
     * The database name given here is the string form of DATABASE_VERSION, and the schema version
     * comes from the helper's default.
     */
    private val dbHelper = DBHelper(context, DATABASE_VERSION.toString())
    /**
     * Opened once, when the manager is built, so the first construction is what runs
     * DBHelper.onCreate.
     */
    private val db: SQLiteDatabase = dbHelper.writableDatabase

    companion object {
        const val DATABASE_VERSION = 1
        private var dbManagerSingleton: DBManager? = null

        fun getManager(context: Context): DBManager? {
            if (dbManagerSingleton == null) {
                synchronized(DBManager::class.java) {
                    dbManagerSingleton = DBManager(context)
                }
            }
            return dbManagerSingleton
        }
    }


    /**
     * Returns true when at least one row holds exactly this content, and false on an empty table
     * or when nothing matches.
     */
    fun isExist(content: String): Boolean {
        var found: String? = null
        val cursor = db.rawQuery("select * from ${DBHelper.TABLENAME} where content=?", arrayOf(content))
        if (cursor.moveToFirst())
            found = cursor.getString(cursor.getColumnIndex("content"))
        cursor.close()
        return found != null
    }


    /**
     * Returns the matched content, which equals the argument, or an empty string when no row
     * matches.
     */
    fun getOneData(content: String): String
    {
        var found: String = ""
        val cursor = db.rawQuery("select * from ${DBHelper.TABLENAME} where content=?", arrayOf(content))
        if (cursor.moveToFirst())
            found = cursor.getString(cursor.getColumnIndex("content"))
        cursor.close()
        return found
    }

    //删除所有数据
    fun deleteAllName() {
        db.beginTransaction()
        val deletesql = "delete from yaoxiu"  //表名
        db.execSQL(deletesql)
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    /**
     * Removes every row whose content equals data, duplicates included.
     */
    fun deleteOneData(data: String) {
        db.beginTransaction()
        db.delete(DBHelper.TABLENAME, "content=?", arrayOf(data))
        db.setTransactionSuccessful()
        db.endTransaction()
    }


    /**
     * Adds a row even if the same content already exists; a null content is stored as NULL.
     */
    fun addDbData(content: String?) {
        db.beginTransaction()
        val values = ContentValues()
        values.put("content", content)
        db.insert("yaoxiu", null, values) //表名
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    /**
     * Rewrites every row currently holding old, so all duplicates of old become data.
     */
    fun updateData(old: String, data: String) {
        db.beginTransaction()
        val values = ContentValues()
        values.put("content", data)
        db.update(DBHelper.TABLENAME, values, "content=?", arrayOf(old))
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    val allContent: List<String> get() {
        db.beginTransaction()

        val list = ArrayList<String>()
        // Sorting by descending id puts the newest insert first: ids 1, 2, 3 are read back as 3,
        // 2, 1.
        val sql = "select * from yaoxiu order by id DESC"
        val cursor = db.rawQuery(sql, null)
        while (cursor.moveToNext()) {
            val name = cursor.getString(cursor.getColumnIndex("content"))
            list.add(name)
        }
        cursor.close()
        db.setTransactionSuccessful()
        db.endTransaction()
        return list

    }
}

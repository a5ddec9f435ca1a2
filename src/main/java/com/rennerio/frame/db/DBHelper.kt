/*
 * Creates a SQLite table of autoincrement ids and text content; upgrades leave the existing schema
 * as it is.
 */
package com.rennerio.frame.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBHelper(
        context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int)
    : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Lets Java callers leave out version, which then falls back to VERSION; this path always
     * passes a null cursor factory.
     */
    @JvmOverloads
    constructor(context: Context?, name: String?, version: Int = VERSION) : this(context, name, null, version)

    override fun onCreate(db: SQLiteDatabase) {
        // "if not exists" keeps this from failing when a table with that name is already present.
        db.execSQL(creatDB)
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    companion object {
        const val TABLENAME = "yaoxiu"  //表名

        /**
         * The table name is written out literally here, so changing TABLENAME alone would leave
         * the schema using the old name.
         */
        const val creatDB = "create table if not exists yaoxiu (id integer primary key autoincrement,content varchar(100))"
        private const val VERSION = 1  //数据库版本
    }
}

/*
 * Holds one global Room database that initDatabase must build before database or op is used; op
 * runs a block against it on a background thread and passes the result to a callback on the main
 * thread.
 */
package iot.everlong.tws.db

import android.content.Context
import androidx.room.Room
import iot.everlong.tws.tool.ThreadPoolUtils

/**
 * 全局数据库的名字
 */
private const val APP_DB_NAME = "global-app-database"

/**
 * 全局数据库实例
 */
lateinit var database: AppDatabase

/**
 * 初始化数据库
 */
fun initDatabase(context: Context) {
    database = Room.databaseBuilder(
        context,
        AppDatabase::class.java, APP_DB_NAME
    ).build()
}

/**
 * 针对某个DAO在后台线程进行操作，得到的结果到主线程处理
 */
fun <T> op(block: AppDatabase.(AppDatabase) -> T, invoke: (T) -> Unit) {
    ThreadPoolUtils.toBackground {
        val result = database.block(database)
        ThreadPoolUtils.toMain {
            invoke(result)
        }
    }
}

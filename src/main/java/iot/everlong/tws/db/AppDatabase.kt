package iot.everlong.tws.db

import androidx.room.Database
import androidx.room.RoomDatabase
import iot.everlong.tws.balancer.model.EqBo
import iot.everlong.tws.db.dao.CustomEqDao

/**
 * 全局数据库
 */
@Database(entities = [EqBo::class], version = 1)
abstract class AppDatabase: RoomDatabase() {
    /**
     * 自定义EQ
     */
    abstract fun customEqDao(): CustomEqDao
}

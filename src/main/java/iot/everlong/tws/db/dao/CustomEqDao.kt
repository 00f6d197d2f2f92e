/*
 * Room DAO for the CustomEq table, stored as EqBo rows. Its blocking read, insert, update and
 * delete calls are meant to run off the main thread, for example through op.
 */
package iot.everlong.tws.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import iot.everlong.tws.balancer.model.EqBo

/**
 * 自定义EQ的DAO
 */
@Dao
interface CustomEqDao {

    @Query("SELECT * FROM CustomEq")
    fun getAll(): List<EqBo>

    @Insert
    fun insert(eq: EqBo)

    @Update
    fun update(eq: EqBo)

    @Delete
    fun delete(eq: EqBo)
}

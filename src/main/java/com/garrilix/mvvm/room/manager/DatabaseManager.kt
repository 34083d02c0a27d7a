/*
 * Opens the water and drug reminder databases, each in its own file, and hands them out through
 * waterDb and drugDb. Both accessors call open first, and open rebuilds the pair only when
 * AppContext.app is not the context they were built with.
 */
package com.garrilix.mvvm.room.manager

import android.content.Context
import androidx.room.Room
import com.garrilix.common.app.AppContext
import com.garrilix.mvvm.room.DrugDatabase
import com.garrilix.mvvm.room.WaterDatabase

/** 喝水、用药提醒的数据库（Room），按当前 Application 打开 */
object DatabaseManager {
    private var context: Context? = null
    private lateinit var water: WaterDatabase
    private lateinit var drug: DrugDatabase

    @Synchronized
    private fun open() {
        // This is a reference comparison. The first call sees null and builds both databases;
        // later calls with the same application return at once. Because open is synchronized, two
        // first calls cannot build the pair twice.
        if (context === AppContext.app) return
        context = AppContext.app
        water = Room.databaseBuilder(AppContext.app, WaterDatabase::class.java, "water_reminder.db").build()
        drug = Room.databaseBuilder(AppContext.app, DrugDatabase::class.java, "drug_reminder.db").build()
    }

    fun waterDb(): WaterDatabase = open().let { water }

    fun drugDb(): DrugDatabase = open().let { drug }
}

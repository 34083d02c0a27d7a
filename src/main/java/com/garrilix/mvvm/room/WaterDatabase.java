/*
 * Room database that holds only the water reminder table, at schema version 1, reached through
 * dao().
 */
package com.garrilix.mvvm.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import unnamed.WaterReminder;

@Database(entities = {WaterReminder.class}, version = 1, exportSchema = false)
public abstract class WaterDatabase extends RoomDatabase {
    public abstract WaterDao dao();
}

/*
 * Room database that holds only the drug reminder table, at schema version 1, reached through
 * dao().
 */
package com.garrilix.mvvm.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import unnamed.DrugReminder;

@Database(entities = {DrugReminder.class}, version = 1, exportSchema = false)
public abstract class DrugDatabase extends RoomDatabase {
    public abstract DrugDao dao();
}

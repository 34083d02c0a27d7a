/*
 * Room data access for drug reminders: getAll reads every row sorted by time ascending, insert
 * adds a row and update rewrites a row by its primary key.
 */
package com.garrilix.mvvm.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import unnamed.DrugReminder;

@Dao
public interface DrugDao {
    @Query("SELECT * FROM DrugReminder ORDER BY time")
    List<DrugReminder> getAll();

    @Insert
    void insert(DrugReminder reminder);

    @Update
    void update(DrugReminder reminder);
}

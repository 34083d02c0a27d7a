/*
 * Room data access for water reminders: queryAll returns every row ordered by time ascending,
 * insert adds a row and update rewrites a row by its primary key.
 */
package com.garrilix.mvvm.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import unnamed.WaterReminder;

@Dao
public interface WaterDao {
    @Query("SELECT * FROM WaterReminder ORDER BY time")
    List<WaterReminder> queryAll();

    @Insert
    void insert(WaterReminder reminder);

    @Update
    void update(WaterReminder reminder);
}

/*
 * Room entity for one water reminder. Room assigns id on insert while it is 0, so the constructor
 * takes every column except id.
 */
package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** 喝水提醒：一杯水的名称、时间（HH:mm）和是否已设提醒（1 是 0 否） */
@Entity
public class WaterReminder {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public String time;
    public int notify;

    public WaterReminder(String name, String time, int notify) {
        this.name = name;
        this.time = time;
        this.notify = notify;
    }
}

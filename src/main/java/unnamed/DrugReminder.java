/*
 * Room entity for one medication reminder row; leaving id at 0 lets Room assign a new key on
 * insert.
 */
package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** 用药提醒：一次用药的名称、时间（HH:mm）和是否已设提醒（1 是 0 否） */
@Entity
public class DrugReminder {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public String time;
    public int notify;

    public DrugReminder(String name, String time, int notify) {
        this.name = name;
        this.time = time;
        this.notify = notify;
    }
}

/*
 * Writes recurring daily reminders into the device calendar through CalendarContract. The water
 * and medication helpers pass a title, an H:mm time and a recurrence rule to CalendarNotify. Each
 * event is matched by its title together with the time stored in its description, so adding skips
 * an existing match and removing deletes every match. Events go into a local calendar tied to a
 * fixed account name, which is created the first time it is missing.
 */
package com.garrilix.common.utils.calendarutil

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import com.garrilix.common.utils.ToastUtils
import java.util.Calendar
import java.util.TimeZone

/** 喝水提醒：每天 [time]（HH:mm）在日历里提醒一次 */
class CalendarDwNotifyUtil(private val activity: Activity, private val time: String) {

    fun addNotify(showTip: Boolean) = CalendarNotify.add(activity, "喝水提醒", time, "FREQ=DAILY", showTip)

    fun removeNotify(showTip: Boolean) = CalendarNotify.remove(activity, "喝水提醒", time, showTip)
}

/** 用药提醒：从今天起 days 天，每天 [time]（HH:mm）在日历里提醒一次 */
class CalendarDrugNotifyUtil(private val activity: Activity, private val time: String) {

    /**
     * COUNT caps the daily rule at days occurrences starting today, so 3 gives today, tomorrow and
     * the day after at that time, even if today's time has already passed.
     */
    fun addNotify(days: Int, showTip: Boolean) =
        CalendarNotify.add(activity, "用药提醒", time, "FREQ=DAILY;COUNT=$days", showTip)

    /**
     * Removal ignores days, so every medication event at this time is deleted whatever its count.
     */
    fun removeNotify(showTip: Boolean) = CalendarNotify.remove(activity, "用药提醒", time, showTip)
}

/** 日历事件：标题区分提醒种类，描述记提醒时间 */
internal object CalendarNotify {
    /**
     * Serves as the calendar's name, account name, owner and display name, and as the key used to
     * look the calendar up.
     */
    private const val ACCOUNT = "计步助手"

    /**
     * Returns the id of the first calendar whose account name matches, or otherwise creates a
     * local calendar and returns its new row id.
     */
    private fun calendarId(context: Context): Long {
        val resolver = context.contentResolver
        // The return inside use exits the function with the id after the cursor is closed. A null
        // cursor or an empty result falls through to creating the calendar.
        resolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_NAME}=?", arrayOf(ACCOUNT), null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // Inserting a calendar must be done as a sync adapter for its account, so the URI carries
        // CALLER_IS_SYNCADAPTER plus the account name and local type.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build()
        return ContentUris.parseId(resolver.insert(uri, values)!!)
    }

    /**
     * Inserts the event first and the reminder second, because the reminder row needs the new
     * event's id.
     */
    fun add(context: Context, title: String, time: String, rule: String, showTip: Boolean) {
        // 这个时间已有同种提醒时保持原样
        context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
            "${CalendarContract.Events.TITLE}=? AND ${CalendarContract.Events.DESCRIPTION}=?", arrayOf(title, time), null
        )?.use { if (it.moveToFirst()) return }
        // Expects hour and minute separated by a colon, so 21:30 gives 21 and 30. Non-numeric
        // parts throw NumberFormatException, and a missing minute part throws on destructuring.
        val (hour, minute) = time.split(":").map { it.toInt() }
        // Uses today's date with seconds and milliseconds cleared, so 21:30 becomes exactly
        // 21:30:00.000 today.
        val start = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId(context))
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, time)
            put(CalendarContract.Events.DTSTART, start.timeInMillis)
            // Recurring events take a DURATION instead of DTEND, and PT10M means ten minutes.
            put(CalendarContract.Events.DURATION, "PT10M")
            put(CalendarContract.Events.RRULE, rule)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.HAS_ALARM, 1)
        }
        val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return
        context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri))
            // Zero minutes makes the alert fire at the event start.
            put(CalendarContract.Reminders.MINUTES, 0)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        })
        if (showTip) ToastUtils.showToast("已设置 $time 的$title")
    }

    /**
     * Deletes by title and time alone, across all calendars. The toast still shows when nothing
     * matched.
     */
    fun remove(context: Context, title: String, time: String, showTip: Boolean) {
        context.contentResolver.delete(
            CalendarContract.Events.CONTENT_URI,
            "${CalendarContract.Events.TITLE}=? AND ${CalendarContract.Events.DESCRIPTION}=?", arrayOf(title, time)
        )
        if (showTip) ToastUtils.showToast("已取消 $time 的$title")
    }
}

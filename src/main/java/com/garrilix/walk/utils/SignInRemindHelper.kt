/*
 * Keeps one repeating calendar event, found by its fixed title, as a daily sign-in reminder
 * through the calendar content provider. isRemindOn and saveRemind both check calendar permissions
 * first. Without them, saveRemind only asks for them and returns, so the caller must call it again
 * once they are granted. Turning the reminder on removes existing events with the title, then
 * inserts a new event plus an alert, creating a local calendar when the query finds none. One
 * shared instance is exposed through the companion.
 */
package com.garrilix.walk.utils

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.Calendar
import java.util.TimeZone

/** 签到提醒：在系统日历里加一个每天 9 点的“签到提醒” */
class SignInRemindHelper {

    /**
     * Both read and write must be granted; either one alone counts as not granted.
     */
    private fun granted(activity: Activity) = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        .all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    fun isRemindOn(activity: Activity): Boolean {
        if (!granted(activity)) return false
        // Any event with the title counts, so the state follows the calendar itself. A null cursor
        // gives false.
        return activity.contentResolver.query(
            CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
            "${CalendarContract.Events.TITLE}=?", arrayOf(TITLE), null
        )?.use { it.count > 0 } ?: false
    }

    /** 打开或关闭提醒；没有日历权限时先申请（[requestCode]），授权后再设置 */
    fun saveRemind(requestCode: Int, activity: Activity, on: Boolean) {
        if (!granted(activity)) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), requestCode)
            return
        }
        val resolver = activity.contentResolver
        // Deleting first means turning the reminder on twice still leaves one event, and turning
        // it off removes every event with this title.
        resolver.delete(CalendarContract.Events.CONTENT_URI, "${CalendarContract.Events.TITLE}=?", arrayOf(TITLE))
        if (!on) return
        // Starts tomorrow at 09:00 local time, even when today's 09:00 has not passed yet.
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 9)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val event = resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId(activity))
            put(CalendarContract.Events.TITLE, TITLE)
            put(CalendarContract.Events.DTSTART, start.timeInMillis)
            // A repeating event takes DURATION instead of DTEND, as the calendar provider
            // requires.
            put(CalendarContract.Events.DURATION, "PT10M")
            put(CalendarContract.Events.RRULE, "FREQ=DAILY")
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.HAS_ALARM, 1)
        }) ?: return
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
            // parseId reads the new event's id from the returned uri. MINUTES 0 alerts at the
            // start time.
            put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(event))
            put(CalendarContract.Reminders.MINUTES, 0)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        })
    }

    private fun calendarId(activity: Activity): Long {
        val resolver = activity.contentResolver
        // The first calendar returned is used, whatever account it belongs to.
        resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
            ?.use { if (it.moveToFirst()) return it.getLong(0) }
        // Inserting a calendar needs the sync adapter flag and the account name and type in the
        // uri. The local account type needs no real account.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build()
        // The !! throws if the calendar insert returns null.
        return ContentUris.parseId(resolver.insert(uri, ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        })!!)
    }

    companion object {
        private const val TITLE = "签到提醒"
        private const val ACCOUNT = "计步助手"

        @JvmStatic
        val instance = SignInRemindHelper()
    }
}

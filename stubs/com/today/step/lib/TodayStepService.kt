/* Stand-in for the TodayStep step counter library (not served): a service that counts Sensor.TYPE_STEP_COUNTER events per day. */
package com.today.step.lib

import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** 某一天的步数 */
class TodayStepData(var today: String = "", var step: Long = 0)

/** 计步服务接口 */
interface StepServiceProxy {
    /** 今日步数 */
    val stepCount: Int

    /** 今天起往前 7 天的步数（JSON 数组，今天在前） */
    val stepListByStartDateAndDays: String

    /**
     * This asInterface only casts, so it works only for a binder from the same process, while an
     * AIDL-made Stub wraps a remote binder in a proxy.
     */
    object Stub {
        @JvmStatic
        fun asInterface(binder: IBinder): StepServiceProxy = binder as StepServiceProxy
    }
}

object StepServiceManager {
    /** 启动计步服务 */
    @JvmStatic
    fun initService(context: Context) {
        context.startService(Intent(context, TodayStepService::class.java))
    }
}

/** 步数换算：步长 0.6 米，体重 60 公斤 */
object RunUtil {
    /** 公里 */
    @JvmStatic
    fun getDistanceByStep(steps: Int): Double = steps * 0.6 / 1000

    /** 千卡 */
    @JvmStatic
    fun getCalorieByStep(steps: Int): Double = 60 * getDistanceByStep(steps) * 1.036
}

/**
 * 计步服务：监听计步传感器的累计值，把两次读数之差记到当天（重启后累计值从 0 重来）。
 * 以 enableNotification 为 true 启动后在通知栏显示今日步数，为 false 时移除。
 */
class TodayStepService : Service(), SensorEventListener {

    private val sp by lazy { getSharedPreferences("today_step", Context.MODE_PRIVATE) }

    private var notification = false

    private val binder = object : Binder(), StepServiceProxy {
        override val stepCount: Int
            get() = sp.getLong(day(0), 0).toInt()

        override val stepListByStartDateAndDays: String
            get() = Gson().toJson((0 until 7).map { TodayStepData(day(it), sp.getLong(day(it), 0)) })
    }

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // With no step counter sensor this stub counts nothing, while the TodayStep library falls
        // back to counting steps from the accelerometer.
        manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)?.let {
            manager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notification = intent?.getBooleanExtra("enableNotification", notification) ?: notification
        showNotification()
        return START_STICKY
    }

    /** 通知栏显示今日步数，关闭时移除 */
    private fun showNotification() {
        val manager = NotificationManagerCompat.from(this)
        if (!notification) return manager.cancel(NOTIFICATION_ID)
        manager.createNotificationChannel(NotificationChannelCompat.Builder("today_step", NotificationManagerCompat.IMPORTANCE_LOW).setName("今日步数").build())
        manager.notify(NOTIFICATION_ID, NotificationCompat.Builder(this, "today_step").setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("今日步数").setContentText("${binder.stepCount}步").setOngoing(true).build())
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        (getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(this)
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        super.onDestroy()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val counter = event.values[0].toLong()
        val last = sp.getLong("last", -1)
        val steps = when {
            last < 0 -> 0
            counter >= last -> counter - last
            else -> counter
        }
        val today = day(0)
        sp.edit().putLong("last", counter).putLong(today, sp.getLong(today, 0) + steps).apply()
        if (notification) showNotification()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        private const val NOTIFICATION_ID = 1

        /** back 天前的日期 yyyy-MM-dd */
        fun day(back: Int): String {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -back)
            return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)
        }
    }
}

package com.bramelix.qcjb

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import com.today.step.lib.TodayStepService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * The device's step sensor under Robolectric: registers a TYPE_STEP_COUNTER sensor, creates the step
 * service so that bindService hands out its binder, feeds step events and the app's start requests to it.
 */
object StepSensor {
    private lateinit var sensor: Sensor
    private lateinit var service: TodayStepService
    private var counter = 0f

    @JvmStatic
    fun install(): TodayStepService {
        val app = RuntimeEnvironment.getApplication()
        sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(manager()).addSensor(sensor)
        val intent = Intent(app, TodayStepService::class.java)
        service = Robolectric.buildService(TodayStepService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TodayStepService::class.java), service.onBind(intent))
        counter = 0f
        walk(0)
        return service
    }

    /** the sensor's running count goes up by [steps] */
    @JvmStatic
    fun walk(steps: Int) = send(counter + steps)

    /** an event with this running count (a reboot starts it again at 0) */
    @JvmStatic
    fun send(count: Float) {
        counter = count
        shadowOf(manager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(count)).setTimestamp(System.nanoTime()).build())
    }

    /** hands the step service the start requests the app has made, as Android would */
    @JvmStatic
    fun deliverStarts() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .filter { it.component?.className == TodayStepService::class.java.name }.forEach { service.onStartCommand(it, 0, 0) }

    /** the text of the step notification, if one is shown */
    @JvmStatic
    fun notification(): String? = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        .allNotifications.firstOrNull()?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    private fun manager() = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
}

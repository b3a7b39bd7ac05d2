package com.fenraria.fenraria.core.sensor

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.sensor.step.AccelerometerStepManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowToast

/** The accelerometer path the step service picks for method 0: AccelerometerStepManager → StepCounter → StepDetector. */
class StepDetectorTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var sensors: SensorManager
    private var clockNs = 5_000_000_000L
    private var steps = 0

    private fun startCounting(): SensorController {
        sensors = Device.addAccelerometer()
        val manager: SensorController = AccelerometerStepManager(app)
        assertTrue(manager.isAvailable())
        manager.setListener(AccuracyListener { steps += it })
        return manager
    }

    /** One batch of 25 readings 50 ms apart: magnitude 9.8 (at rest) but for the given sample indices. */
    private fun batch(vararg peaks: Pair<Int, Float>) {
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!
        for (i in 0 until 25) {
            clockNs += 50_000_000L
            val z = peaks.firstOrNull { it.first == i }?.second ?: 9.8f
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, z))
                    .setTimestamp(clockNs).build()
            )
        }
    }

    @Test
    fun strongPeaksAtLeast400msApartCountAsSteps() {
        val manager = startCounting()
        batch(2 to 15f, 12 to 15f)
        assertEquals(2, steps)
        // 150 ms apart: only the stronger peak is a step
        batch(2 to 15f, 5 to 18f)
        assertEquals(3, steps)
        // under the walk threshold (12)
        batch(8 to 11.5f, 16 to 12f)
        assertEquals(3, steps)
        // a run of readings above the threshold is one step
        batch(3 to 13f, 4 to 16f, 5 to 14f)
        assertEquals(4, steps)
        // the service releases the sensor through stop(): nothing counts after it
        manager.stop()
        batch(2 to 15f, 12 to 15f)
        assertEquals(4, steps)
    }

    @Test
    fun sensorAccuracyPicksTheWalkThreshold() {
        startCounting()
        val detector = shadowOf(sensors).listeners.single()
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!
        accuracy(detector, accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
        batch(5 to 12.5f)
        assertEquals(0, steps)
        accuracy(detector, accelerometer, SensorManager.SENSOR_STATUS_UNRELIABLE)
        batch(5 to 10.5f)
        assertEquals(1, steps)
        // out of the table's range: treated as accuracy 1 (threshold 11)
        accuracy(detector, accelerometer, 7)
        batch(5 to 10.5f, 15 to 11.5f)
        assertEquals(2, steps)
    }

    private fun accuracy(detector: SensorEventListener, sensor: Sensor, value: Int) = detector.onAccuracyChanged(sensor, value)

    @Test
    fun aPhoneWithoutAccelerometerIsNotAvailable() {
        sensors = app.getSystemService(SensorManager::class.java)!!
        val manager = AccelerometerStepManager(app)
        assertFalse(manager.isAvailable())
        assertTrue(shadowOf(sensors).listeners.isEmpty())
        assertEquals(app.getString(R.string.error_unsupported_sensor), ShadowToast.getTextOfLatestToast())
    }
}

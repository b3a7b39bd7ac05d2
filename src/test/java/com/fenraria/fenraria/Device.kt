package com.fenraria.fenraria

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.hardware.Sensor
import android.hardware.SensorManager
import com.google.android.gms.common.GooglePlayServicesUtilLight
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

/** The phone's part: what a real device has installed and built in. */
object Device {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** Installs Google Play services and the Play Store as a phone ships them: Google-signed, enabled, current version. */
    fun installPlayServices() {
        val certs = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza")
            .apply { isAccessible = true }.get(null) as Array<*>
        val bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzc")
            .apply { isAccessible = true }.invoke(certs[0]) as ByteArray
        for (name in listOf(GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE, GooglePlayServicesUtilLight.GOOGLE_PLAY_STORE_PACKAGE)) {
            val info = PackageInfo().apply {
                packageName = name
                @Suppress("DEPRECATION")
                versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature(bytes))
                applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            }
            shadowOf(context.packageManager).installPackage(info)
        }
    }

    /** Adds the accelerometer to the phone's sensors and returns the sensor manager that feeds it. */
    fun addAccelerometer(): SensorManager {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
            shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        return manager
    }

    /** Lists the app's own process as the system does while the user has the app open (in the foreground). */
    fun appInForeground() {
        val info = ActivityManager.RunningAppProcessInfo(context.packageName, android.os.Process.myPid(), arrayOf(context.packageName))
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(info))
    }
}

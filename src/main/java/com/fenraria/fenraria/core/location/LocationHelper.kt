/*
 * Delivers a single location fix to callers that ask for one. requestLastLocation checks GPS, both
 * location permissions and Play Services. It then wraps the caller in a one-shot
 * LastLocationCallback, stores it in listeners and registers this object with the LocationManager.
 * When a fix arrives, onLocationChanged calls every listener; each wrapper forwards the fix,
 * queues itself in pendingListeners and stops the updates, and clearListeners then drops the
 * queued wrappers. All state lives in this process-wide object, so every caller shares the one
 * registration.
 */
package com.fenraria.fenraria.core.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.android.gms.common.GoogleApiAvailability
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.settings.AndroidHelper

object LocationHelper : LocationListener {
    private val globalFunction: AndroidHelper = AndroidHelper.getInstance()

    /**
     * Provider and status changes are ignored; only fixes are handled.
     */
    override fun onProviderEnabled(s: String) {}
    override fun onProviderDisabled(s: String) {}
    override fun onStatusChanged(
            s: String,
            status: Int,
            bundle: Bundle
    ) {
    }

    /**
     * Called on every fix; callbacks added directly through addListener stay here after each fix,
     * while one-shot wrappers are removed.
     */
    private val listeners: MutableList<LocationCallback> = ArrayList()
    /**
     * Wrappers served during the current fix; they leave listeners only after the loop, since
     * removing them while iterating would throw ConcurrentModificationException.
     */
    private val pendingListeners: MutableList<LocationCallback> = ArrayList()
    /**
     * Created lazily on the first allowed request; until then it is null and removeLocationUpdates
     * does nothing.
     */
    private var locationManager: LocationManager? = null
    private var criteria: Criteria? = null

    fun interface LocationCallback {
        fun onLocationChanged(location: Location?)
    }

    /**
     * Check for the permission
     */
    private fun hasLocationPermission(): Boolean {
        val mApplication = Application.getInstance()
        // Both fine and coarse must be granted; throws if the Application or its context is null.
        return ContextCompat.checkSelfPermission(mApplication!!.appContext!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                mApplication.appContext!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checks whether GPS is enabled and, if [canSendBroadCast] is set, sends the
     * matching GPS on / off event.
     */
    private fun isGpsEnabled(canSendBroadCast: Boolean): Boolean {
        log("isGpsAvailability() -> canSendBroadCast = " + canSendBroadCast)
        if (globalFunction.isGpsEnabled(Application.getInstance())) {

            if (canSendBroadCast) globalFunction.sendGpsOnEvent()

            return true
        } else {

            if (canSendBroadCast) globalFunction.sendGpsOffEvent()

            return false
        }
    }

    /**
     * Evaluated both before storing a callback and before registering; passing false keeps this
     * check from sending GPS events.
     */
    private fun canRequestLocation(): Boolean {
        // a result of 0 means the check succeeded
        return isGpsEnabled(false) && hasLocationPermission() && GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(Application.getInstance()) == 0
    }

    // Logging is disabled.
    private fun log(message: String) {}

    /**
     * Requests location updates with this helper as the [LocationListener]; the registered
     * callbacks are notified in [onLocationChanged].
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdate(): LocationHelper {
        log("requestLocationUpdate() -> ")
        // The permission check inside canRequestLocation is what the MissingPermission suppression
        // relies on.
        if (canRequestLocation()) {
            if (locationManager == null) locationManager = Application.getInstance()!!.appContext!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (criteria == null) criteria = Criteria()
            // at least 5 minutes and 100 meters between updates
            locationManager?.requestLocationUpdates(
                    300000L,
                    100f,
                    criteria!!,
                    this,
                    Application.getInstance()!!.mainLooper
            )
        }
        return this
    }

    fun addListener(mListener: LocationCallback): LocationHelper {
        log("setListener() -> mListener" + mListener)
        // Duplicates are skipped by equality; wrappers from requestLastLocation are new objects
        // each time, so they are never seen as duplicates.
        if (!listeners.contains(mListener)) listeners.add(mListener)
        return this
    }

    @SuppressLint("MissingPermission")
    /**
     * Call specific listener callback when [LocationCallback.onLocationChanged] call.
     *
     * @param mListener every [LocationCallback] base class which needs for location changed event
     */
    fun requestLastLocation(mListener: LocationCallback) {

        log("getLastLocation() ->")
        // If any check fails, the callback is neither stored nor ever called.
        if (canRequestLocation()) {
            addListener(LastLocationCallback(mListener))
            requestLocationUpdate()
        }
    }

    /**
     * unregister all requested listener from locationManager
     */
    fun onDestroy() {
        log("onDestroy() ->")
        // Listeners are kept, so they run again if updates are requested later.
        removeLocationUpdates()
    }

    /**
     * Removes the [pendingListeners] from [listeners] and clears them.
     */
    fun clearListeners() {
        log("removeListener()")
        listeners.removeAll(pendingListeners)
        pendingListeners.clear()
    }

    /**
     * Stops the updates requested in [requestLocationUpdate].
     */
    fun removeLocationUpdates() {
        log("removeLocationUpdates() ->")
        try {
            // Registration is by this object, so one call stops updates for every caller.
            locationManager?.removeUpdates(this)
            log("removeLocationUpdates() -> has been removed")
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    override fun onLocationChanged(location: Location) {
        log("onLocationChanged() mLocation = -> " + location)
        try {
            // Example: two requestLastLocation calls leave wrappers W1 and W2; one fix reaches
            // both, pendingListeners becomes [W1, W2], and clearListeners empties listeners. An
            // exception from any callback ends the loop and skips clearListeners, so served
            // wrappers remain in listeners.
            for (iListener in listeners) {
                iListener.onLocationChanged(location)
            }

            clearListeners()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class LastLocationCallback
    /**
     * @param listener Which listener needs to trigger after location changed
     */(private val listener: LocationCallback) : LocationCallback {
        override fun onLocationChanged(location: Location?) {
            log("getLastLocation() -> requestLocationUpdate : " + location)
            listener.onLocationChanged(location)
            // Queued rather than removed, because this runs inside the loop over listeners.
            pendingListeners.add(this)

            // Stopping here makes the request one-shot; later wrappers in the same loop still
            // receive this fix.
            LocationHelper.removeLocationUpdates()
        }
    }
}

/*
 * request() goes straight to findLocation when permission is already held; otherwise it asks for
 * the permission with REQUEST_CODE, and onRequestPermissionsResult continues the same path.
 * findLocation answers at once from the newest cached fix. Failing that, it registers a listener
 * on the best enabled provider, which unregisters itself on the first fix. onStop also cancels a
 * pending listener, so each request delivers at most one result.
 */
package com.fenranex.v2.maturedating.libs.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.permissions.LocationPermissionsRequest
import com.parse.ParseException

/**
 * Finds the device location once: the newest last-known fix of the enabled providers, else the
 * first fix a provider reports. Asks for the location permission first when needed; the screen
 * forwards its onRequestPermissionsResult here. The result (or a ParseException, code
 * [PERMISSION_DENIED] when the permission is refused) goes to the success callback.
 */
class LocationProvider(private val activity: BaseActivity) {

    class LocationResult(val latitude: Double, val longitude: Double)

    /**
     * Results delivered before a callback is set are dropped.
     */
    private var successCallback: ((LocationResult?, ParseException?) -> Unit)? = null
    private var locationListener: LocationListener? = null

    /**
     * Fetched anew on each use rather than stored.
     */
    private val locationManager: LocationManager
        get() = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun setSuccessCallback(callback: (LocationResult?, ParseException?) -> Unit) {
        successCallback = callback
    }

    fun request() {
        if (LocationPermissionsRequest.hasPermissions()) {
            findLocation()
        } else {
            ActivityCompat.requestPermissions(activity, LocationPermissionsRequest.PERMISSIONS, REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        // Any single grant is enough, so coarse alone counts, as in hasPermissions. An empty
        // result array, such as a cancelled request, takes the denied branch.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            findLocation()
        } else {
            deliver(null, ParseException(PERMISSION_DENIED, "Location permission denied"))
        }
    }

    /** Stops waiting for a fix. */
    fun onStop() {
        locationListener?.let { locationManager.removeUpdates(it) }
        locationListener = null
    }

    @SuppressLint("MissingPermission")
    private fun findLocation() {
        val manager = locationManager
        // GPS sorts first, network second, and any other provider after them in its original
        // order, since the sort is stable. Example: [passive, network, gps] becomes [gps, network,
        // passive].
        val providers = manager.getProviders(true).sortedBy { PREFERRED_PROVIDERS.indexOf(it).let { i -> if (i < 0) Int.MAX_VALUE else i } }
        // Picks the newest fix across all providers, not by preference: a newer network fix beats
        // an older GPS one.
        val lastKnown = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (lastKnown != null) {
            deliver(LocationResult(lastKnown.latitude, lastKnown.longitude), null)
            return
        }
        val provider = providers.firstOrNull()
        if (provider == null) {
            deliver(null, ParseException(ParseException.OTHER_CAUSE, "No location provider is enabled"))
            return
        }
        // Drops any earlier listener so only one stays registered.
        onStop()
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Unregisters before delivering so later fixes deliver nothing.
                onStop()
                deliver(LocationResult(location.latitude, location.longitude), null)
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        locationListener = listener
        // Zero minimum time and distance take the first fix; the main looper runs the callbacks on
        // the main thread.
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
    }

    private fun deliver(result: LocationResult?, e: ParseException?) {
        successCallback?.invoke(result, e)
    }

    companion object {
        /** Error code of a refused location permission. */
        const val PERMISSION_DENIED = 5360
        private const val REQUEST_CODE = 5361
        private val PREFERRED_PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    }
}

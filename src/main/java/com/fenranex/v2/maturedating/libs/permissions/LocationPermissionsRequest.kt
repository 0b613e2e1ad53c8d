package com.fenranex.v2.maturedating.libs.permissions

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.fenranex.v2.maturedating.base.Application

object LocationPermissionsRequest {

    val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** True when the app may read the device location (fine or coarse). */
    @JvmStatic
    fun hasPermissions(): Boolean = PERMISSIONS.any {
        ContextCompat.checkSelfPermission(Application.instance, it) == PackageManager.PERMISSION_GRANTED
    }
}

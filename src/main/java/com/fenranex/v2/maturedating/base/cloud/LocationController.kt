package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.v2.maturedating.libs.location.LocationProvider
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseGeoPoint
import io.reactivex.Completable

/** The logged user's location, as discovery uses it. */
object LocationController {

    /** Saves the location on the user's public UserInfo. */
    fun updateMyLocation(location: LocationProvider.LocationResult): Completable = Completable.fromAction {
        val info = myUserInfo()
        info.put(UserInfo.KEY_LOCATION, ParseGeoPoint(location.latitude, location.longitude))
        info.save()
    }
}

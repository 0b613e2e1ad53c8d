/*
 * Asks the home screen's user for location permission and, once it is granted, reads the device
 * location and sends it to the server. A two-option dialog appears only for a logged-in user
 * without the permission. Accepting starts a request through LocationProvider, whose callback
 * uploads the location through LocationController. If permission is denied and the system says no
 * rationale should be shown, the app's settings page is opened instead. The host activity must
 * forward onRequestPermissionsResult and onStop here so the same provider instance sees the
 * permission result and can stop.
 */
package com.fenranex.v2.maturedating.views.home.sections

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.parse.ParseException
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.LocationController
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.libs.location.LocationProvider
import com.fenranex.v2.maturedating.libs.permissions.LocationPermissionsRequest
import com.fenranex.v2.maturedating.models.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/*
* Helps the home screen ask for location permissions and update the user's location once they are granted.
 */
class AskForPermissionsInHome(private val activity: BaseActivity) {

    /**
     * Built lazily on first use, and onStop also triggers that. Every method here uses this one
     * instance, so the permission result forwarded later reaches the provider that made the
     * request.
     */
    private val locationProvider by lazy { LocationProvider(activity) }

    /**
     * Stops dialogs from stacking: it is set before the dialog opens and cleared by both options,
     * so calls made while the dialog is open do nothing.
     */
    private var permissionDialogShown = false

    /*
    * Requests the current location and, on success, sends it to the server.
    * If the request fails with code 5360, askAgainIfDenied receives whether the
    * permission rationale should be shown.
    * */
    private fun requestLocation(askAgainIfDenied: ((Boolean) -> Unit)?) {
        // The callback is set before request() runs, so it is in place whenever the result
        // arrives, including after a system permission prompt.
        locationProvider.setSuccessCallback { location: LocationProvider.LocationResult?, parseException: ParseException? ->
            if (parseException == null) {
                // The upload runs on the io scheduler and is observed on the main thread; both
                // success and error are ignored, so a failed upload is not retried here.
                LocationController.updateMyLocation(location!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
//                       If filled the location correctly, there is no need to do anything here,
                    }, {
//                        Errors are ignored here
                    })
            }
            else if (parseException.code == LocationProvider.PERMISSION_DENIED) {
                // shouldShowRequestPermissionRationale exists only from API 23 (M). On older
                // versions a denial reaches none of this, and askAgainIfDenied is never called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                   val shouldShowPermissionDialog = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
//                   if permission is denied, show dialog can be displayed again
                    askAgainIfDenied?.invoke(shouldShowPermissionDialog)
                }
            }
        }
        // Starts the lookup; any permission prompt it raises reports back through
        // onRequestPermissionsResult below.
        locationProvider.request()
    }

    /*
    * Forwards the permission results to the LocationProvider kept in this object.
    * */
    fun onRequestPermissionsResult(requestCode: Int,
                                   permissions: Array<out String>, grantResults: IntArray) {
        locationProvider.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onStop() {
        locationProvider.onStop()
    }

    /**
     * Returns without calling back when no user is logged in or the dialog is already open.
     * Otherwise callback gets true if permission is already held or the user accepts, and false if
     * they cancel.
     */
    fun askForLocationPermissions(callback: ((Boolean) -> Unit)?){
        if (User.isLogged() && !permissionDialogShown) {
            if (!LocationPermissionsRequest.hasPermissions()){
                permissionDialogShown = true
                DialogHelper.showTwoOptionsDialog(
                    activity = activity,
                    isRed = true,
                    title = activity.getString(R.string.location),
                    message = activity.getString(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions),
                    option1Name = activity.getString(R.string.accept_permissions),
                    option2Name = activity.getString(android.R.string.cancel),
                    onClickListener = object : DialogHelper.OnSimpleTwoOptionsClickListener{
                        override fun onOption1Click() {
                            callback?.invoke(true)
                            permissionDialogShown = false
                            // After a denial, a false rationale flag usually means the system will
                            // not prompt again, so the app-details settings screen is opened for
                            // the user to grant the permission by hand.
                            requestLocation { shouldShowDialogAgain ->
                                if (!shouldShowDialogAgain){
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    val uri = Uri.fromParts("package", activity.packageName, null)
                                    intent.data = uri
                                    activity.startActivityForResult(intent, 0)
                                }
                            }
                        }

                        override fun onOption2Click() {
                            callback?.invoke(false)
                            permissionDialogShown = false
                        }
                    }
                )
            } else {
                // Permission is already held, so there is no dialog and no denial to handle; hence
                // the null handler.
                callback?.invoke(true)
                requestLocation(null)
            }
        }
    }

    /**
     * Quiet variant: it never shows a dialog and only fetches the location when permission is
     * already granted.
     */
    fun checkForPermissions(){
        if (LocationPermissionsRequest.hasPermissions()) {
            requestLocation(null)
        }
    }
}

/*
 * Checks the discovery settings screen for a female user. The men and women switches start as men
 * on and women off. Turning off the only one that is on switches the other on, and both values are
 * saved. Choosing a distance first passes through a location question and a permission grant, then
 * a popup menu offers distances, and the picked one is saved and shown.
 */
package com.fenranex.v2.maturedating.views.discovery.settings

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuItemImpl
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.rowCompound
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseQuery
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DiscoverySettingsActivityTest {

    @Test
    fun gendersKeepOneOnAndTheDistanceIsChosenAfterTheLocationQuestion() {
        val me = signUp("discset") { it.gender = UserInfo.GENDER_FEMALE }
        val screen = Robolectric.buildActivity(DiscoverySettingsActivity::class.java).setup().get()
        val (men, women) = listOf(R.string.men, R.string.women).map { screen.getString(it) }
        // The rows appear asynchronously, so the test waits for the men label before reading the
        // switches.
        waitUntil("rows") { shownTexts(screen).contains(men) }
        assertEquals(listOf(true, false), listOf(rowCompound(screen, men).isChecked, rowCompound(screen, women).isChecked))

        // Turning off the only shown gender turns the other one on.
        clickText(screen, men)
        assertEquals(listOf(false, true), listOf(rowCompound(screen, men).isChecked, rowCompound(screen, women).isChecked))
        // Reads the UserInfo fresh from the server by the id of my info pointer, so the checks see
        // what was saved rather than local state.
        fun saved() = ParseQuery.getQuery(UserInfo::class.java).get(me.getParseObject(User.KEY_USER_INFO)!!.objectId)
        waitUntil("genders saved") { saved().let { !it.settingsDiscoveryShowMen && it.settingsDiscoveryShowWomen } }

        // The distance asks for the location first; its popup opens once the location is granted and found.
        val app = RuntimeEnvironment.getApplication()
        // A GPS provider with a recent last known location lets the screen find a position as soon
        // as permission is granted.
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.85; longitude = 2.35; time = System.currentTimeMillis()
        })
        clickText(screen, screen.getString(R.string.distance))
        // Tapping distance opens the location question dialog, not the popup.
        assertNull(shadowOf(app).latestPopupWindow)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The permission request the screen made is granted in the shadow app, and its result is
        // delivered by calling the callback directly.
        val request = shadowOf(screen).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitUntil("distance popup") { shadowOf(app).latestPopupWindow?.isShowing == true }

        // The expected label comes from the string template with {number} set to 500, which is the
        // form the popup shows.
        val choice = screen.getString(R.string.up_to_number_km).replace("{number}", "500")
        val list = shadowOf(app).latestPopupWindow!!.contentView as ListView
        // Popup menu rows are MenuItemImpl objects, so the row is found by title and clicked by
        // position.
        val position = (0 until list.count).first { (list.adapter.getItem(it) as MenuItemImpl).title.toString() == choice }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        waitUntil("distance saved") { saved().settingsDiscoveryDistance == 500 }
        assertTrue(shownTexts(screen).contains(choice))
    }
}

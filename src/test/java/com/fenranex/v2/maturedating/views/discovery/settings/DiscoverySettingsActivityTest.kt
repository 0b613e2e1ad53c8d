package com.fenranex.v2.maturedating.views.discovery.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuItemImpl
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.rowCompound
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
    fun gendersStayOneOnAndTheDistanceIsChosenAfterTheLocationQuestion() {
        val me = signUp("discset") { it.gender = UserInfo.GENDER_FEMALE }
        val events = mutableListOf<Int>()
        val subscription = RxBus.getInstance().toObservable()
            .filter { it.type == RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED }.subscribe { events.add(it.type) }
        val screen = Robolectric.buildActivity(DiscoverySettingsActivity::class.java).setup().get()
        val men = screen.getString(R.string.men)
        val women = screen.getString(R.string.women)
        waitUntil("rows") { shownTexts(screen).contains(men) }
        assertTrue(rowCompound(screen, men).isChecked && !rowCompound(screen, women).isChecked)

        // Turning off the only shown gender turns the other one on.
        clickText(screen, men)
        assertTrue(!rowCompound(screen, men).isChecked && rowCompound(screen, women).isChecked)
        val id = me.getParseObject(User.KEY_USER_INFO)!!.objectId
        fun saved() = ParseQuery.getQuery(UserInfo::class.java).get(id)
        waitUntil("genders saved") { saved().let { !it.settingsDiscoveryShowMen && it.settingsDiscoveryShowWomen } }

        // The distance asks for the location first; the popup opens once it is granted and found.
        val location = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.85; longitude = 2.35; time = System.currentTimeMillis()
        })
        clickText(screen, screen.getString(R.string.distance))
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions),
            question.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(screen).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitUntil("distance popup") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }

        val choice = screen.getString(R.string.up_to_number_km).replace("{number}", "500")
        val list = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView)!!
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItemImpl).title.toString() == choice }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idle()
        waitUntil("distance saved") { saved().settingsDiscoveryDistance == 500 }
        assertTrue(shownTexts(screen).contains(choice))
        waitUntil("three changes announced") { events.size == 3 }
        subscription.dispose()
    }

    private fun findList(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }
}

/*
 * Drives the discovery-preferences screen under Robolectric against the Parse backend the tests
 * use. Each test signs up a user, opens the screen, edits rows through their edit buttons and
 * dialogs, then checks the saved UserInfo fields and the RxBus events. The bus subscription is
 * made when the test instance is built, before any screen exists, so every
 * discovery-settings-updated event the screen posts lands in events. The subscription is disposed
 * after each test. The screen must only be touched after signUp, so that the activity is built for
 * that user.
 */
package com.fenranex.v2.maturedating.views.user.preferences

import android.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitForError
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseQuery
import com.parse.ParseTestReset
import io.apptik.widget.MultiSlider
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {

    /**
     * Holds the types of the matching bus events received; the tests only compare its size, so
     * zero means the screen reported no change.
     */
    private val events = mutableListOf<Int>()
    private val subscription = RxBus.getInstance().toObservable()
        .filter { it.type == RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED }.subscribe { events.add(it.type) }

    @After
    fun stopListening() = subscription.dispose()

    /**
     * Lazy, so the activity is created on first use, after the test has signed up. It then waits
     * until the distance label is shown, which means the rows have loaded.
     */
    private val screen by lazy {
        Robolectric.buildActivity(PreferencesActivity::class.java).setup().get().also { s ->
            waitUntil("items") { shownTexts(s).contains(s.getString(R.string.distance)) }
        }
    }

    /**
     * Clicks the edit button inside the given row and returns the dialog that click opened, taken
     * as the latest one Robolectric recorded.
     */
    private fun edit(row: Int): AlertDialog {
        screen.findViewById<View>(row).findViewById<View>(R.id.editButton).performClick()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun value(row: Int) = screen.findViewById<View>(row).findViewById<TextView>(R.id.valueTextView).text.toString()

    @Test
    fun eachFilterIsSavedAndBackReportsTheChange() {
        // For a male user, the next assertion expects the gender row to start at women.
        val me = signUp("prefs") { it.gender = UserInfo.GENDER_MALE }
        assertEquals(screen.getString(R.string.women), value(R.id.genderItem))
        // Unchecking the only shown gender checks the other one.
        val gender = edit(R.id.genderItem)
        // Collects every CheckBox under a view, depth first in child order. The destructuring
        // below needs at least two boxes and takes them as men, then women.
        fun boxes(v: View): List<CheckBox> = if (v is CheckBox) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { boxes(g.getChildAt(it)) } } ?: emptyList()
        val (men, women) = boxes(gender.window!!.decorView)
        women.performClick()
        assertTrue(men.isChecked)
        gender.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(screen.getString(R.string.men), value(R.id.genderItem))

        // Picks the item at each index in the row's list dialog. The saved values checked below
        // are, in this order, 200, STATUS_ANY, a stable relationship and STATUS_NO.
        for ((row, item) in listOf(R.id.distanceItem to 1, R.id.maritalStatusItem to 3, R.id.lookingForRelationshipItem to 0, R.id.childrenItem to 1))
            shadowOf(edit(row)).clickOnItem(item)

        val slider = screen.findViewById<MultiSlider>(R.id.multiSlider)
        // A drag from x = 0 to the middle. The press lands nearest the lower thumb, so that thumb
        // moves to about mid-range while the upper one stays at its maximum, which is saved as 65
        // and shown as 65+.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to slider.width / 2f, MotionEvent.ACTION_UP to slider.width / 2f))
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.height / 2f, 0))
        val ageMin = slider.getThumb(0).value
        // The exact value depends on padding and the slider's range, so only a window around the
        // middle is checked.
        assertTrue(ageMin in 30..50)
        assertEquals("$ageMin - 65+", value(R.id.ageRangeItem))

        // Saving is asynchronous, so the UserInfo is fetched again from the server until all eight
        // fields match, compared position by position.
        waitUntil("all saved") {
            val info = ParseQuery.getQuery(UserInfo::class.java).get(me.getParseObject(User.KEY_USER_INFO)!!.objectId)
            listOf(info.settingsDiscoveryShowMen, info.settingsDiscoveryShowWomen, info.settingsDiscoveryDistance,
                info.settingsDiscoveryFilterMaritalStatus, info.settingsDiscoveryFilterLookingFor, info.settingsDiscoveryFilterChildren,
                info.settingsDiscoveryAgeMin, info.settingsDiscoveryAgeMax) ==
                listOf(true, false, 200, UserInfo.STATUS_ANY, UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP, UserInfo.STATUS_NO, ageMin, 65)
        }
        // Changes are saved as they are made but reported only once, on leaving: no event before
        // back, exactly one after.
        assertEquals(0, events.size)
        screen.onBackPressed()
        assertEquals(1, events.size)
    }

    @Test
    fun backWithoutChangesOrAfterACancelledDialogReportsNothing() {
        signUp("prefsnochange")
        // Cancelling the gender dialog changes nothing, so back must close the screen without
        // posting an event.
        edit(R.id.genderItem).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertEquals(0, events.size)
    }

    @Test
    fun aFailedLoadStopsTheSpinnerAndSaysSo() {
        logIn(signUp("prefsoffline")) // his info is not loaded yet
        // Going offline after the login, so the user is signed in but the screen's own load cannot
        // reach the server.
        ParseTestReset.offline()
        waitForError(Robolectric.buildActivity(PreferencesActivity::class.java).setup().get())
    }
}

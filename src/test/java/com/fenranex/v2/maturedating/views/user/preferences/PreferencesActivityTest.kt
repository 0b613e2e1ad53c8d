package com.fenranex.v2.maturedating.views.user.preferences

import android.app.AlertDialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseQuery
import io.apptik.widget.MultiSlider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {

    private val events = mutableListOf<Int>()
    private val subscription = RxBus.getInstance().toObservable()
        .filter { it.type == RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED }.subscribe { events.add(it.type) }

    @After
    fun stopListening() = subscription.dispose()

    private fun opened(): PreferencesActivity {
        val screen = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        waitUntil("items") { shownTexts(screen).contains(screen.getString(R.string.distance)) }
        return screen
    }

    private fun edit(screen: PreferencesActivity, row: Int): AlertDialog {
        screen.findViewById<View>(row).findViewById<View>(R.id.editButton).performClick()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun value(screen: PreferencesActivity, row: Int) =
        screen.findViewById<View>(row).findViewById<TextView>(R.id.valueTextView).text.toString()

    private fun touch(view: View, action: Int, x: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.height / 2f, 0))

    @Test
    fun eachFilterIsSavedAndBackReportsTheChange() {
        val me = signUp("prefs") { it.gender = UserInfo.GENDER_MALE }
        val screen = opened()
        assertEquals(screen.getString(R.string.women), value(screen, R.id.genderItem))

        // Unchecking the only shown gender checks the other one.
        val gender = edit(screen, R.id.genderItem)
        val boxes = mutableListOf<CheckBox>()
        fun collect(v: View) { if (v is CheckBox) boxes.add(v); if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) }
        collect(gender.window!!.decorView)
        val (men, women) = boxes
        women.performClick()
        assertTrue(men.isChecked)
        gender.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(screen.getString(R.string.men), value(screen, R.id.genderItem))

        shadowOf(edit(screen, R.id.distanceItem)).clickOnItem(1)
        shadowOf(edit(screen, R.id.maritalStatusItem)).clickOnItem(3)
        shadowOf(edit(screen, R.id.lookingForRelationshipItem)).clickOnItem(0)
        shadowOf(edit(screen, R.id.childrenItem)).clickOnItem(1)

        val slider = screen.findViewById<MultiSlider>(R.id.multiSlider)
        touch(slider, MotionEvent.ACTION_DOWN, 0f)
        touch(slider, MotionEvent.ACTION_MOVE, slider.width / 2f)
        touch(slider, MotionEvent.ACTION_UP, slider.width / 2f)
        val ageMin = slider.getThumb(0).value
        assertTrue(ageMin in 30..50)
        assertEquals("$ageMin - 65+", value(screen, R.id.ageRangeItem))

        val id = me.getParseObject(User.KEY_USER_INFO)!!.objectId
        waitUntil("all saved") {
            val info = ParseQuery.getQuery(UserInfo::class.java).get(id)
            listOf(info.settingsDiscoveryShowMen, info.settingsDiscoveryShowWomen, info.settingsDiscoveryDistance,
                info.settingsDiscoveryFilterMaritalStatus, info.settingsDiscoveryFilterLookingFor, info.settingsDiscoveryFilterChildren,
                info.settingsDiscoveryAgeMin, info.settingsDiscoveryAgeMax) ==
                listOf(true, false, 200, UserInfo.STATUS_ANY, UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP, UserInfo.STATUS_NO, ageMin, 65)
        }
        assertEquals(emptyList<Int>(), events)
        screen.onBackPressed()
        assertEquals(listOf(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED), events)
    }

    @Test
    fun backWithoutChangesOrAfterACancelledDialogReportsNothing() {
        signUp("prefsnochange")
        val screen = opened()
        edit(screen, R.id.genderItem).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertEquals(emptyList<Int>(), events)
    }
}

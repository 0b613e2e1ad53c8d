/*
 * Edits every row of the my-profile screen and checks the round trip. The two free-text rows take
 * typed text in a dialog, and the three choice rows take a list item. The backend's user info must
 * end up with all five values, and a freshly opened screen must show them again as localized
 * labels.
 */
package com.fenranex.v2.maturedating.views.user.myprofile

import android.app.AlertDialog
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.idle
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MyProfileActivityTest {

    /**
     * Builds the screen and waits for the occupation label as a sign that the rows have been
     * filled in.
     */
    private fun opened() = Robolectric.buildActivity(MyProfileActivity::class.java).setup().get().also { s ->
        waitUntil("rows") { shownTexts(s).contains(s.getString(R.string.occupation)) }
    }

    private fun edit(screen: MyProfileActivity, row: Int): AlertDialog {
        screen.findViewById<View>(row).findViewById<View>(R.id.editButton).performClick()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun type(dialog: AlertDialog, text: String) {
        // Depth-first search down from the decor view returns the first EditText found, or null
        // when there is none.
        fun find(view: View): EditText? = view as? EditText
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Only the class bits of the input type are compared, so plain text passes whatever
        // variation flags are set.
        find(dialog.window!!.decorView)!!.apply { assertEquals(InputType.TYPE_CLASS_TEXT, inputType and InputType.TYPE_MASK_CLASS) }.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun eachFieldIsSavedAndShownAgainOnReopening() {
        val me = signUp("myprofile")
        val screen = opened()
        type(edit(screen, R.id.occupationItem), "Baker")
        // List items are picked by position: as the saved values below show, 1 must map to
        // divorced, 0 to children yes and 2 to fun.
        shadowOf(edit(screen, R.id.maritalStatusItem)).clickOnItem(1)
        type(edit(screen, R.id.educationItem), "University")
        shadowOf(edit(screen, R.id.childrenItem)).clickOnItem(0)
        shadowOf(edit(screen, R.id.lookingForRelationshipItem)).clickOnItem(2)

        val id = me.getParseObject(User.KEY_USER_INFO)!!.objectId
        // The edits may save after the dialogs close, so the record is fetched fresh on each check
        // until all five values match.
        waitUntil("all saved") {
            val info = ParseQuery.getQuery(UserInfo::class.java).get(id)
            listOf(info.settingsDiscoveryOccupation, info.settingsDiscoveryMaritalStatus, info.settingsDiscoveryDiscoveryEducation,
                info.settingsDiscoveryDiscoveryChildren, info.settingsDiscoveryDiscoveryLookingForRelationship) ==
                listOf("Baker", UserInfo.MARITAL_STATUS_DIVORCED, "University", true, UserInfo.LOOKING_FOR_RELATIONSHIP_FUN)
        }

        val again = opened()
        val texts = shownTexts(again)
        for (shown in listOf("Baker", again.getString(R.string.divorced), "University", again.getString(R.string.yes), again.getString(R.string.`fun`)))
            assertTrue("$shown in $texts", texts.contains(shown))
    }
}

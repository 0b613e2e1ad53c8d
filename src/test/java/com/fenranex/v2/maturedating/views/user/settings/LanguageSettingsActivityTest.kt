/*
 * Tests the language screen, whose rows name the languages of the app's portals. Picking another
 * language switches the installation's portal and restarts at MainActivity. portal() adds portals
 * to the App object on the backend, so each test sets up its languages before signing up and
 * opening the screen. opened() waits for the Spanish row, so it is only used once a Spanish portal
 * exists.
 */
package com.fenranex.v2.maturedating.views.user.settings

import androidx.appcompat.app.AlertDialog
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.rowCompound
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitForError
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.InstallationManager
import com.fenranex.v2.maturedating.models.App
import com.fenranex.v2.maturedating.models.Language
import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.models.sharepreferences.InstallationSharePreferences
import com.fenranex.v2.maturedating.views.MainActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseTestReset
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LanguageSettingsActivityTest {

    /** The seed has one (English) portal: one of the language [code] is added to the app once. */
    private fun portal(code: String): Portal {
        // Fetches the first App with its portals and their languages included, so it.language.code
        // can be read without more fetches.
        val app = ParseQuery.getQuery(App::class.java).include(App.KEY_PORTALS).include(App.KEY_PORTALS + "." + Portal.KEY_LANGUAGE).first
        // Returns an existing portal for the code, so calling it twice with the same code still
        // adds only one portal.
        app.portals?.firstOrNull { it.language.code == code }?.let { return it }
        val portal = ParseObject.create(Portal::class.java)
        portal.put(Portal.KEY_LANGUAGE, ParseObject.create(Language::class.java).apply { put(Language.KEY_CODE, code) })
        // addUnique keeps the portals array free of duplicates. Saving the app also saves the new
        // portal and the language it points to.
        app.addUnique(App.KEY_PORTALS, portal)
        app.save()
        return portal
    }

    private fun opened() = Robolectric.buildActivity(LanguageSettingsActivity::class.java).setup().get().also { s ->
        waitUntil("rows") { shownTexts(s).contains(s.getString(R.string.spanish)) }
    }

    @Test
    fun choosingAnotherLanguageSwitchesTheInstallationsPortalAndRestarts() {
        val spanish = portal("es")
        signUp("language")
        InstallationManager.saveAfterLogin().blockingAwait() // as the login does
        val screen = opened()
        val english = screen.getString(R.string.english)
        val spanishRow = screen.getString(R.string.spanish)
        assertTrue(rowCompound(screen, english).isChecked && !rowCompound(screen, spanishRow).isChecked)

        // Tapping the language already in use asks nothing, so no dialog may appear.
        clickText(screen, english)
        assertNull(ShadowDialog.getLatestDialog())

        // Another language asks first. Confirming must switch portals and start MainActivity.
        clickText(screen, spanishRow)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("restart") { shadowOf(screen).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // The new portal must be kept both in the installation's shared preferences and as the
        // application's current portal.
        assertEquals(spanish.objectId, InstallationSharePreferences.currentInstallation.portalId)
        assertEquals(spanish.objectId, Application.instance.getPortalAsync().blockingGet().objectId)

        // A fresh screen must now show Spanish as the current choice.
        val again = opened()
        assertTrue(!rowCompound(again, english).isChecked && rowCompound(again, spanishRow).isChecked)
    }

    @Test
    fun italianAndPortugueseHaveARowEachAndATapAsksOnce() {
        portal("it")
        portal("pt")
        signUp("language-it")
        // Built without opened(), because this test adds no Spanish portal to wait for.
        val screen = Robolectric.buildActivity(LanguageSettingsActivity::class.java).setup().get()
        val rows = listOf(R.string.italian, R.string.portuguese).map { screen.getString(it) }
        waitUntil("rows") { shownTexts(screen).containsAll(rows) }
        // The sorted filter equals rows only if each name appears once and Italian sorts before
        // Portuguese.
        assertEquals(rows, shownTexts(screen).filter { it in rows }.sorted())
        clickText(screen, rows[0])
        // Only one dialog is shown in all, so a single tap opens exactly one confirmation.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun aFailedLoadStopsTheSpinnerAndSaysSo() {
        logIn(signUp("language-offline")) // his info is not loaded yet
        // Going offline after the login, so the screen is built for a signed-in user whose info it
        // must still fetch.
        ParseTestReset.offline()
        waitForError(Robolectric.buildActivity(LanguageSettingsActivity::class.java).setup().get())
    }
}

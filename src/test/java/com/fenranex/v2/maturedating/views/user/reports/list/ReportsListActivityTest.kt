/*
 * Checks the admin reports list end to end. One user files a complaint against another, then an
 * admin opens the list from the account hub, sees the report and taps through to the reported
 * profile. The body and display name both carry the target's objectId, so the texts searched for
 * cannot match rows left by other tests.
 */
package com.fenranex.v2.maturedating.views.user.reports.list

import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.fromAccountHub
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportsListActivityTest {

    @Test
    fun anAdminSeesTheReportsAndATapOpensTheReportedProfile() {
        val targetUser = signUp("target") { it.displayName = "Target ${it.objectId}" }
        val target = targetUser.getUserInfoAsync(false).blockingGet()
        logIn(signUp("complainer"))
        // Saved while the complainer is logged in, with type spam and a body that names the
        // target's id.
        Report().apply { initUserComplaint(null, null, target, targetUser, "spam", "Sells things ${target.objectId}") }.save()
        signUp("admin") { it.put(UserInfo.KEY_ADMIN, true) }

        val activity = fromAccountHub<ReportsListActivity>("Reports")
        waitUntil("the report") { shownTexts(activity).contains("Sells things ${target.objectId}") }
        // The row shows the target's name, plus a line of report type and reason joined by a
        // middle dot.
        assertTrue(shownTexts(activity).containsAll(listOf(target.displayName, "userComplaint · spam")))
        clickText(activity, target.displayName)
        // The tap must start NewProfileActivity with the target's UserInfo id under the userInfoId
        // extra.
        assertEquals(target.objectId, nextIntent<NewProfileActivity>(activity).getStringExtra("userInfoId"))
    }
}

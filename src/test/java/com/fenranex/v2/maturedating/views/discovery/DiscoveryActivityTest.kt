/*
 * Drives the discovery grid under Robolectric against the Parse backend the helpers use. Each test
 * signs up the people to be found around a random point, then signs up and logs in the searching
 * user, opens the screen and polls the laid-out grid for the expected "name, age" labels. The
 * three tests cover a tap that opens a profile, filtering by distance, gender, age, marital status
 * and children with a reload on a settings event, and the empty text plus paging at the end of the
 * list.
 */
package com.fenranex.v2.maturedating.views.discovery

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.fromAccountHub
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import com.parse.ParseACL
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class DiscoveryActivityTest {

    // A spot of our own: only this test's people are within the distance.
    private val lat = Random.nextDouble(-60.0, 60.0)
    /**
     * Latitude stays within ±60, so even the 120 km offset (about 1.08 degrees) gives a valid
     * latitude. Longitude stays clear of ±180.
     */
    private val lon = Random.nextDouble(-170.0, 170.0)

    /**
     * Moves the point north by km / 111, taking one degree of latitude as 111 km. For example,
     * near(120.0) is about 1.081 degrees north, well past the 50 km setting, while near(1.0) is
     * about 0.009 degrees.
     */
    private fun near(km: Double) = ParseGeoPoint(lat + km / 111.0, lon)

    /** A man looking for women within 50 km, logged in after [others] signed up. */
    private fun me(others: () -> Unit, setup: (UserInfo) -> Unit = {}): User {
        val me = signUp("disc-me") {
            it.age = 40; it.gender = UserInfo.GENDER_MALE
            it.put(UserInfo.KEY_LOCATION, near(0.0))
            it.put(UserInfo.KEY_SETTINGS_DISCOVERY_DISTANCE, 50)
            setup(it)
        }
        others()
        return logIn(me)
    }

    private fun person(name: String, age: Int = 30, gender: String = UserInfo.GENDER_FEMALE, km: Double = 1.0,
                       setup: (UserInfo) -> Unit = {}) = signUp("disc") {
        it.displayName = name; it.age = age; it.gender = gender
        it.put(UserInfo.KEY_LOCATION, near(km))
        setup(it)
    }

    /** The names in the grid as shown when it is [height] pixels high. */
    private fun grid(activity: DiscoveryActivity, height: Int = 1920): List<String> {
        // The list is measured and laid out by hand at 1080 wide by [height]. Only the rows that
        // fit become children, so a small height yields just the first rows.
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
        // Each label is read from the row's name view, which shows "name, age", for example "Ann,
        // 30".
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.discoveryUserNameTextView).text.toString() }
    }

    @Test
    fun gridShowsThePeopleAroundAndATapOpensTheProfile() {
        me({ person("Ann") }) { it.put(UserInfo.KEY_ADMIN, true) }
        val activity = fromAccountHub<DiscoveryActivity>("Discovery")
        // Only Ann was signed up near this random point, so the grid must hold exactly her one
        // label.
        waitUntil("Ann in the grid") { grid(activity) == listOf("Ann, 30") }
        clickText(activity, "Ann, 30")
        // The tapped row's intent carries a UserInfo id. Fetching it back proves it is Ann's
        // rather than my own.
        val id = nextIntent<NewProfileActivity>(activity).getStringExtra("userInfoId")
        assertEquals("Ann", ParseObject.createWithoutData(UserInfo::class.java, id).fetch<UserInfo>().displayName)
    }

    @Test
    fun onlyPeopleMatchingTheSettingsAreShownAndChangedSettingsReload() {
        val me = me({
            // Every candidate gets these values, so each decoy below differs from Match in exactly
            // one respect.
            val single: (UserInfo) -> Unit = {
                it.put(UserInfo.KEY_MARITAL_STATUS, UserInfo.MARITAL_STATUS_SINGLE)
                it.put(UserInfo.KEY_CHILDREN, false)
            }
            person("Match", setup = single)
            // The expected exclusions are Man by gender, Far at 120 km beyond the 50 km limit,
            // Older at 45 above the age max of 40, Divorced by the marital filter and Mother by
            // the children filter.
            person("Man", gender = UserInfo.GENDER_MALE, setup = single)
            person("Far", km = 120.0, setup = single)
            person("Older", age = 45, setup = single)
            person("Divorced") { single(it); it.put(UserInfo.KEY_MARITAL_STATUS, UserInfo.MARITAL_STATUS_DIVORCED) }
            person("Mother") { single(it); it.put(UserInfo.KEY_CHILDREN, true) }
        }) {
            it.put(UserInfo.KEY_SETTINGS_DISCOVERY_AGE_MAX, 40)
            it.put(UserInfo.KEY_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS, UserInfo.MARITAL_STATUS_SINGLE)
            it.put(UserInfo.KEY_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR, UserInfo.STATUS_ANY)
            it.put(UserInfo.KEY_SETTINGS_DISCOVERY_FILTER_CHILDREN, UserInfo.STATUS_NO)
        }
        val activity = Robolectric.buildActivity(DiscoveryActivity::class.java).setup().get()
        waitUntil("only Match") { grid(activity) == listOf("Match, 30") }

        // Showing men is switched on in the saved settings, then the settings event is sent by
        // hand so the open screen reloads. The sorted() call removes any dependence on row order.
        me.getUserInfoAsync(true).blockingGet().apply { put(UserInfo.KEY_SETTINGS_DISCOVERY_SHOW_MEN, true) }.save()
        RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
        waitUntil("the man too") { grid(activity).sorted() == listOf("Man, 30", "Match, 30") }
    }

    @Test
    fun theNextPageLoadsAtTheEndAndNobodyAroundShowsTheEmptyText() {
        val me = me({})
        val empty = Robolectric.buildActivity(DiscoveryActivity::class.java).setup().get()
        // With no one saved around the point, the screen must show the no-more-people text.
        waitUntil("empty text") { shownTexts(empty).contains(empty.getString(R.string.there_are_no_more_people_around_you)) }

        // The 25 UserInfo rows are saved directly. Each points at a user id built from mine so the
        // ids differ, sits 0.1 to 2.5 km north, and is publicly readable.
        ParseObject.saveAll((1..25).map { i ->
            UserInfo().apply {
                put(UserInfo.KEY_USER, ParseObject.createWithoutData(User::class.java, "${me.objectId}p$i"))
                displayName = "P$i"; age = 30; gender = UserInfo.GENDER_FEMALE
                put(UserInfo.KEY_LOCATION, near(i / 10.0))
                acl = ParseACL(me).apply { publicReadAccess = true }
            }
        })
        val activity = Robolectric.buildActivity(DiscoveryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A 600 px grid lays out only a few rows, yet the adapter already holds 20, the size of
        // the first page.
        waitUntil("first page") { grid(activity, 600).isNotEmpty() && list.adapter!!.itemCount == 20 }
        val inserted = mutableListOf<Pair<Int, Int>>()
        // Recording insertions shows that the second page is appended rather than the whole list
        // being replaced.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { inserted.add(start to count) }
        })
        // Scrolling far past the end reaches the last row, which loads the next page. That page
        // adds 5 rows inserted at position 20, giving 25 in all.
        list.scrollBy(0, 100000)
        waitUntil("second page") { list.adapter!!.itemCount == 25 }
        assertEquals(listOf(20 to 5), inserted)
    }
}

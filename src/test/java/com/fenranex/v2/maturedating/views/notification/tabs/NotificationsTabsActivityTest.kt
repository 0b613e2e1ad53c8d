/*
 * Tests the notifications tabs (visits, matches, liked me) against server data made through the
 * cloud controllers. A lazily built bare `BaseActivity` serves as the launcher for the screens'
 * static open methods. `started` builds the screen that was launched. The badge helpers read each
 * tab's badge and home's bottom-bar badge, returning null when hidden. The tests cover unseen
 * counts and the seen dates that opening a tab saves. They also cover recording and listing a
 * profile visit, the match and liked-me lists with their profile links, and a recycled visit row
 * that must ignore a late photo. The last test checks that the tabs are still built when the
 * user's info cannot load.
 */
package com.fenranex.v2.maturedating.views.notification.tabs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.rest
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.cloud.DiscoveryController
import com.fenranex.v2.maturedating.base.cloud.ProfileVisitedController
import com.fenranex.v2.maturedating.models.ProfileVisit
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.home.sections.HomeSectionsActivity
import com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.ProfileVisitedListFragment
import com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.liked.LikedMeFragment
import com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.matches.MatchesListFragment
import com.fenranex.v2.maturedating.views.notification.tabs.NotificationsTabsActivity.Companion.NotificationCurrentTab
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import com.fenranex.v2.maturedating.views.user.profilevisited.ProfileVisitedListActivity
import com.google.android.material.tabs.TabLayout
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NotificationsTabsActivityTest {

    /**
     * Built on first use, so only tests that call `started` create it; each test gets its own
     * since JUnit makes a new instance per test.
     */
    private val host: BaseActivity by lazy { Robolectric.buildActivity(BaseActivity::class.java).setup().get() }

    private fun infoId(user: User) = user.getParseObject(User.KEY_USER_INFO)!!.objectId

    /**
     * Every user is 45, which is why liked-me and visit rows end in ", 45".
     */
    private fun user(name: String) = signUp(name) { it.displayName = name; it.setAge(45) }

    /** What [open] starts from the host screen, created. */
    private inline fun <reified T : Activity> started(open: (BaseActivity) -> Unit): T {
        open(host)
        // Takes the host's latest started intent, so `open` must start exactly the screen of type
        // `T`.
        return Robolectric.buildActivity(T::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun tabLayout(tabs: Activity) = tabs.findViewById<TabLayout>(R.id.tabLayout)

    /**
     * Text only when visible; an invisible or gone badge reads as null.
     */
    private fun shown(badge: TextView) = badge.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** Each tab's badge number, null when hidden. */
    private fun tabBadges(tabs: Activity) = (0 until tabLayout(tabs).tabCount).map {
        // Each tab must have a custom view holding a badge, or the `!!` throws.
        shown(tabLayout(tabs).getTabAt(it)!!.customView!!.findViewById(R.id.baseTabBadgeTextView))
    }

    /** Home's notifications item in the bottom bar. */
    private fun homeItem(home: Activity) =
        (home.findViewById<ViewGroup>(R.id.bottomBarView).getChildAt(1) as ViewGroup).getChildAt(3) as ViewGroup

    /**
     * The item's second child is its badge text.
     */
    private fun homeBadge(home: Activity) = shown(homeItem(home).getChildAt(1) as TextView)

    /**
     * Null until the pager has created that tab's fragment and view, hence the null checks inside
     * the waits.
     */
    private inline fun <reified F : Fragment> page(tabs: NotificationsTabsActivity): View? =
        tabs.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view

    /**
     * Only a start of `NewProfileActivity` counts, and reading it takes the intent from the list
     * of started ones, so each click is checked once.
     */
    private fun openedProfile(activity: Activity): String? = shadowOf(activity).nextStartedActivity
        ?.takeIf { it.component!!.className == NewProfileActivity::class.java.name }?.getStringExtra("userInfoId")

    @Test
    fun tabsShowUnseenCountsAndOpeningATabMarksItSeen() {
        val me = user("me")
        addPhoto(me)
        user("ann")
        // Made right after ann signs up, this is ann's visit to me: one visit.
        ProfileVisitedController.visitProfile(infoId(me)).blockingAwait()
        val bob = user("bob")
        // bob likes me, then carl likes me, then dan skips me.
        DiscoveryController.likeOrNot(infoId(me), true).blockingGet()
        user("carl")
        DiscoveryController.likeOrNot(infoId(me), true).blockingGet()
        user("dan")
        DiscoveryController.likeOrNot(infoId(me), false).blockingGet()
        logIn(me)
        // My like of bob after logging in is mutual, so it makes one match; carl's like stays in
        // liked me.
        DiscoveryController.likeOrNot(infoId(bob), true).blockingGet()

        // Home's badge is the sum: one visit, one match and two likes (a skip is no like).
        val homeController = Robolectric.buildActivity(HomeSectionsActivity::class.java).setup()
        val home = homeController.get()
        waitUntil("home badge") { homeBadge(home) == "4" }
        // Tapping the item starts the tabs screen, built from home's started intent.
        homeItem(home).performClick()
        val tabs = Robolectric.buildActivity(NotificationsTabsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        // It opens on matches, which counts them seen.
        waitUntil("matches seen") { tabBadges(tabs) == listOf("1", null, "2") && homeBadge(home) == "3" }
        assertEquals(NotificationCurrentTab.Matches.index, tabs.findViewById<ViewPager>(R.id.viewPager).currentItem)

        tabLayout(tabs).getTabAt(NotificationCurrentTab.ProfileVisit.index)!!.view.performClick()
        // Visits seen too, so home counts only the two likes.
        waitUntil("visits seen") { tabBadges(tabs) == listOf(null, null, "2") && homeBadge(home) == "2" }
        tabLayout(tabs).getTabAt(NotificationCurrentTab.LikedMe.index)!!.view.performClick()
        waitUntil("likes seen") { tabBadges(tabs) == listOf(null, null, null) }

        // Home's cleared badge is only expected after home is paused and resumed.
        homeController.pause().resume()
        waitUntil("home badge cleared") { homeBadge(home) == null }
        // All three seen dates must now be saved on the server.
        val info = ParseQuery.getQuery(UserInfo::class.java).get(infoId(me))
        assertTrue(listOf(UserInfo.KEY_LAST_PROFILE_VISITS_SEEN_AT, UserInfo.KEY_LAST_MATCHES_SEEN_AT, UserInfo.KEY_LAST_LIKED_ME_SEEN_AT)
            .all { info.getDate(it) != null })
    }

    @Test
    fun openingAProfileRecordsAVisitListedWithItsVisitor() {
        val me = user("Visited One")
        val ann = user("Ann Visitor")
        addPhoto(ann)
        // Ann, signed up last, opens my profile; the visit is polled for because it is saved after
        // the screen starts.
        started<NewProfileActivity> { NewProfileActivity.openByUserInfoId(it, infoId(me)) }
        waitUntil("visit recorded") {
            ParseQuery.getQuery(ProfileVisit::class.java)
                .whereEqualTo(ProfileVisit.KEY_VISITED_USER_INFO, ParseObject.createWithoutData(UserInfo::class.java, infoId(me)))
                .whereEqualTo(ProfileVisit.KEY_VISITOR_USER_INFO, ParseObject.createWithoutData(UserInfo::class.java, infoId(ann))).count() == 1
        }
        logIn(me)
        val counts = mutableListOf<Any?>()
        // Collects the item of every visit count change posted on the bus from now on; exactly one
        // event carrying 1 is expected below.
        RxBus.getInstance().toObservable().filter { it.type == RxBus.Type.TYPE_PROFILE_VISITED_COUNT_CHANGE }.subscribe { counts.add(it.item) }

        val tabs = started<NotificationsTabsActivity> { NotificationsTabsActivity.openSelectedTab(it, NotificationCurrentTab.ProfileVisit) }
        // Row title built from the shared string with the visitor's name.
        val title = tabs.getString(R.string.base_name_visited_your_profile, "Ann Visitor")
        waitUntil("visit listed") {
            val row = page<ProfileVisitedListFragment>(tabs)
            row != null && shownTexts(tabs, row).contains(title) &&
                row.findViewById<View>(R.id.profilePhotoImageView).visibility == View.VISIBLE
        }
        // The time label must equal the relative format of a second ago, which holds only while
        // the visit is that recent at the label's granularity.
        assertTrue(shownTexts(tabs, page<ProfileVisitedListFragment>(tabs)!!).contains(Application.instance.prettyTime!!.format(Date(System.currentTimeMillis() - 1000))))
        // Opened on the visits tab, the visits count as seen.
        waitUntil("visits seen") {
            tabBadges(tabs)[0] == null &&
                ParseQuery.getQuery(UserInfo::class.java).get(infoId(me)).getDate(UserInfo.KEY_LAST_PROFILE_VISITS_SEEN_AT) != null
        }
        assertEquals(listOf<Any?>(1), counts)
        clickText(tabs, title)
        // A tap on the row must open ann's profile by her info id.
        assertEquals(infoId(ann), openedProfile(tabs))

        val visits = started<ProfileVisitedListActivity> { ProfileVisitedListActivity.open(it) }
        // The separate visits list shows visitors as "name, age".
        waitUntil("visits list") { shownTexts(visits).contains("Ann Visitor, 45") }
        clickText(visits, "Ann Visitor, 45")
        assertEquals(infoId(ann), openedProfile(visits))
    }

    @Test
    fun matchesAndLikedMeTabsListTheirUsersAndOpenTheirProfiles() {
        val me = user("Me Liked")
        val bob = user("Bob Match")
        DiscoveryController.likeOrNot(infoId(me), true).blockingGet()
        val carl = user("Carl Likes")
        DiscoveryController.likeOrNot(infoId(me), true).blockingGet()
        user("Dan Skips")
        DiscoveryController.likeOrNot(infoId(me), false).blockingGet()
        logIn(me)
        // My like of bob makes the one match; carl only likes me and dan skips.
        DiscoveryController.likeOrNot(infoId(bob), true).blockingGet()

        val tabs = started<NotificationsTabsActivity> { NotificationsTabsActivity.open(it) }
        waitUntil("lists") {
            val matches = page<MatchesListFragment>(tabs)
            val liked = page<LikedMeFragment>(tabs)
            // Only "name, age" rows are compared: carl first, then bob, who still appears in liked
            // me although matched.
            matches != null && liked != null && shownTexts(tabs, matches).contains("Bob Match") &&
                shownTexts(tabs, liked).filter { it.endsWith(", 45") } == listOf("Carl Likes, 45", "Bob Match, 45")
        }
        // A match row shows just the name and its relative time.
        assertEquals(listOf("Bob Match", Application.instance.prettyTime!!.format(Date(System.currentTimeMillis() - 1000))), shownTexts(tabs, page<MatchesListFragment>(tabs)!!))
        // Clicks are limited to one page's view because the same name can appear in more than one
        // tab.
        clickText(tabs, "Bob Match", page<MatchesListFragment>(tabs)!!)
        assertEquals(infoId(bob), openedProfile(tabs))
        clickText(tabs, "Carl Likes, 45", page<LikedMeFragment>(tabs)!!)
        assertEquals(infoId(carl), openedProfile(tabs))
    }

    @Test
    fun aVisitsRowBoundToAnotherVisitBeforeItsPhotoCameShowsOnlyThatVisit() {
        val me = user("Visited Two")
        addPhoto(user("Ann Photo"))
        // ann, who has a photo, visits me; bob, who has none, visits next.
        ProfileVisitedController.visitProfile(infoId(me)).blockingAwait()
        user("Bob Nophoto")
        ProfileVisitedController.visitProfile(infoId(me)).blockingAwait()
        logIn(me)
        val tabs = started<NotificationsTabsActivity> { NotificationsTabsActivity.openSelectedTab(it, NotificationCurrentTab.ProfileVisit) }
        // Looks the list up again on every call, as the page may not exist yet.
        val list = { page<ProfileVisitedListFragment>(tabs)?.findViewById<RecyclerView>(R.id.recyclerView) }
        fun row(name: String) = list()?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            ?.firstOrNull { it.findViewById<TextView>(R.id.titleTextView).text == tabs.getString(R.string.base_name_visited_your_profile, name) }
        waitUntil("both visits, Ann's with her photo") {
            shownTexts(tabs)
            row("Bob Nophoto") != null && row("Ann Photo")?.findViewById<View>(R.id.profilePhotoImageView)?.visibility == View.VISIBLE
        }
        val annRow = row("Ann Photo")!!
        // Bob's position, taken before ann's row is rebound.
        val bobPosition = list()!!.getChildAdapterPosition(row("Bob Nophoto")!!)

        // Ann's row is bound again to her visit and, before her photo has come, to Bob's (as a scroll does).
        val io = TestScheduler()
        // Io work started during the two binds below is queued on the test scheduler and runs only
        // when it is triggered.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            // Binds ann's row to her own visit and then to bob's position with the queue held, so
            // her photo load is still pending when the row changes.
            list()!!.adapter!!.onBindViewHolder(list()!!.getChildViewHolder(annRow), list()!!.getChildAdapterPosition(annRow))
            idle()
            list()!!.adapter!!.onBindViewHolder(list()!!.getChildViewHolder(annRow), bobPosition)
            idle()
        } finally {
            // Reset in `finally` so later code gets the normal io scheduler even if a bind throws.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        // Her photo comes now, off the main thread as it would.
        Thread { io.triggerActions() }.apply { start(); join(20000) }
        idle()
        // The row must keep bob's title and a hidden photo: ann's late photo must not land on a
        // row now bound to bob.
        assertEquals(tabs.getString(R.string.base_name_visited_your_profile, "Bob Nophoto"), annRow.findViewById<TextView>(R.id.titleTextView).text)
        assertEquals(View.INVISIBLE, annRow.findViewById<View>(R.id.profilePhotoImageView).visibility)
    }

    @Test
    fun theTabsAreBuiltAlsoWhenTheUsersInfoCannotBeLoaded() {
        // `logIn` returns the user, whose session token is used below.
        val me = logIn(user("me"))
        // His session ended on the server (expired), so the request for his info fails.
        rest("POST", "logout", session = me.sessionToken)
        val tabs = started<NotificationsTabsActivity> { NotificationsTabsActivity.open(it) }
        val titles = listOf(R.string.visits_to_my_profile, R.string.matches, R.string.liked_me).map { tabs.getString(it) }
        // All three titles in tab order, even with the info request failing.
        waitUntil("the three tabs") { shownTexts(tabs, tabLayout(tabs)) == titles }
    }
}

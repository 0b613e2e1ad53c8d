/*
 * Checks the discovery cards on home for a searcher limited to 5 km. The test places a searcher,
 * three nearby men and one far away at a random spot. It skips bob, likes carl and likes dan, each
 * time waiting for the next card. It expects no match dialog until dan, a dialog for dan and then
 * the no-more-people text. Finally it reads my `Like` rows and the `Match` count for each liked
 * pair back from the server.
 */
package com.fenranex.v2.maturedating.views.home.sections.fragments

import android.app.Activity
import android.widget.TextView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.cloud.DiscoveryController
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Like
import com.fenranex.v2.maturedating.models.Match
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.home.sections.HomeSectionsActivity
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class LikeOrNotDiscoveryFragmentTest {

    // A spot of its own, so only this test's users are within the searcher's 5 km.
    private val lat = Random.nextDouble(-50.0, 50.0)
    /**
     * Only latitude is offset later, so the ±50 range leaves room for the few kilometres added.
     */
    private val lon = Random.nextDouble(-170.0, 170.0)

    /**
     * Signs up a 40-year-old man at `metersAway` north of the spot and adds one photo; `setup`
     * runs last, so it can override the defaults, as the searcher's gender is.
     */
    private fun user(name: String, metersAway: Int, setup: (UserInfo) -> Unit = {}): User {
        val user = signUp(name) {
            it.displayName = name; it.setAge(40); it.gender = UserInfo.GENDER_MALE
            // Metres become degrees of latitude at about 111 km per degree: 9000 m adds about
            // 0.081°, outside the 5 km limit, while 300 m adds about 0.0027°.
            it.put(UserInfo.KEY_LOCATION, ParseGeoPoint(lat + metersAway / 111000.0, lon))
            setup(it)
        }
        addPhoto(user)
        return user
    }

    private fun infoId(user: User) = user.getParseObject(User.KEY_USER_INFO)!!.objectId

    /**
     * The card's name text only while it is shown, otherwise null, which is how the end of the
     * cards is detected.
     */
    private fun card(home: Activity) = home.findViewById<TextView>(R.id.nameTextView).takeIf { it.isShown }?.text?.toString()

    /**
     * Titles of every shown dialog that has a title view; only the match dialog is expected to
     * have one.
     */
    private fun matchDialogs() = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(R.id.titleTextView)?.text?.toString() }

    @Test
    fun showsNearbyUsersOneByOneAndAMutualLikeMakesAMatch() {
        val me = user("me", 0) { it.gender = UserInfo.GENDER_FEMALE; it.put(UserInfo.KEY_SETTINGS_DISCOVERY_DISTANCE, 5) }
        val bob = user("bob", 100)
        val carl = user("carl", 200)
        val dan = user("dan", 300)
        // Made right after dan signs up, this like of me is what turns my later like of dan into a
        // match, while carl ends with none.
        DiscoveryController.likeOrNot(infoId(me), true).blockingGet()
        user("far", 9000)
        // The searcher logs in after every other user is made.
        logIn(me)

        val home = Robolectric.buildActivity(HomeSectionsActivity::class.java).setup().get()
        waitUntil("first card") { card(home) == "bob, 40" }
        home.findViewById<TextView>(R.id.skipButton).performClick()
        waitUntil("second card") { card(home) == "carl, 40" }
        home.findViewById<TextView>(R.id.likeButton).performClick()
        waitUntil("third card") { card(home) == "dan, 40" }
        // Liking carl must not match, since carl never liked me.
        assertEquals(emptyList<String>(), matchDialogs())
        home.findViewById<TextView>(R.id.likeButton).performClick()
        waitUntil("match dialog and no more users") {
            matchDialogs() == listOf(home.getString(R.string.you_and_name_like_each_other, "dan")) &&
                shownTexts(home).contains(home.getString(R.string.there_are_no_more_people_around_you)) && card(home) == null
        }

        // My answers keyed by target info id: the skip is stored as liked false, not left out.
        val answers = ParseQuery.getQuery(Like::class.java)
            .whereEqualTo(Like.KEY_FROM_USER_INFO, ParseObject.createWithoutData(UserInfo::class.java, infoId(me))).find()
            .associate { it.getString(Like.KEY_TO_USER_INFO_ID) to it.getBoolean(Like.KEY_LIKED) }
        assertEquals(mapOf(infoId(bob) to false, infoId(carl) to true, infoId(dan) to true), answers)
        val matches = listOf(carl, dan).map {
            // Matches are looked up by the pair built from the two `User` object ids, not the info
            // ids.
            ParseQuery.getQuery(Match::class.java).whereEqualTo(Match.KEY_PAIR, Conversation.pairOf(listOf(me.objectId, it.objectId))).count()
        }
        assertEquals(listOf(0, 1), matches)
    }
}

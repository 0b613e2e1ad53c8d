/*
 * Shows another user's profile and lets the viewer message, follow or unfollow, and report them.
 * onCreate reads the UserInfo id and wires both the adapter's callbacks and the two buttons to the
 * same actions. load then runs loadItem and the follow lookup on an IO thread and hands the single
 * item to NewProfileAdapter. The following flag is shared by load, toggleFollow and showFollowing:
 * it sets the button label and which way the next tap goes. Follows are rows of the Follower
 * class, looked up with findFollow before each change.
 */
package com.fenranex.v2.maturedating.views.user.newprofile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.DiscoveryController
import com.fenranex.v2.maturedating.base.cloud.ProfileVisitedController
import com.fenranex.v2.maturedating.inlines.toModel
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.user.reports.report.ReportUserActivity
import com.parse.ParseACL
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

/**
 * Another user's profile (NewProfileAdapter): name, age, last activity, answers and photos, with
 * send message, follow/unfollow and report. Opening someone else's profile records a visit.
 */
class NewProfileActivity : BaseActivity() {

    private lateinit var adapter: NewProfileAdapter
    private lateinit var followButton: Button
    private lateinit var userInfoId: String
    /**
     * True when a Follower row from the viewer to this profile was found or created; false until
     * load finishes.
     */
    private var following = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_profile)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // Without an id, the screen closes before the adapter is created, which is why
        // onBackPressed checks isInitialized.
        userInfoId = intent.getStringExtra(EXTRA_USER_INFO_ID) ?: return finish()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = NewProfileAdapter(this, recyclerView)
        adapter.sendMessageCallback = { ConversationActivity.openByUserInfoId(this, userInfoId) }
        adapter.followCallback = { toggleFollow() }
        adapter.reportUserCallback = { ReportUserActivity.open(this, userInfoId) }
        recyclerView.adapter = adapter

        // The bottom buttons invoke the same callbacks that the adapter's rows use.
        findViewById<Button>(R.id.sendMessageButton).setOnClickListener { adapter.sendMessageCallback?.invoke() }
        followButton = findViewById(R.id.followButton)
        followButton.setOnClickListener { adapter.followCallback?.invoke() }

        load()
    }

    private fun load() {
        showIndeterminateProgressBar()
        addDisposable(Single.fromCallable {
            val item = loadItem(userInfoId)
            // Without a logged user there is no meUserInfo, so no lookup runs and following stays
            // false.
            following = item.meUserInfo?.let { findFollow(it) } != null
            item
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ item ->
                hideIndeterminateProgressBar()
                supportActionBar?.title = item.discoveryUser.displayName
                // No messaging or following oneself.
                findViewById<View>(R.id.actionsContainer).visibility =
                    if (item.meUserInfo?.objectId == userInfoId) View.GONE else View.VISIBLE
                showFollowing()
                adapter.updateDataSet(listOf(item))
            }, { e ->
                hideIndeterminateProgressBar()
                Logger.error(e)
            }))
    }

    // region Follow

    private fun showFollowing() {
        followButton.setText(if (following) R.string.unfollow else R.string.follow)
    }

    private fun toggleFollow() {
        // Taps from a logged-out viewer are ignored, and the button stays enabled.
        if (!User.isLogged()) return
        // Disabled until the request ends, so taps cannot overlap.
        followButton.isEnabled = false
        // The target state is fixed at tap time: a tap while following means unfollow.
        val follow = !following
        addDisposable(Completable.fromAction {
            val me = User.getLoggedUser()!!.getUserInfoAsync(false).blockingGet()
            if (me.objectId == userInfoId) return@fromAction
            // The row is checked again on the server, so following with no row found, or
            // unfollowing with a row still present, changes nothing on the server and only updates
            // the flag.
            val existing = findFollow(me)
            if (follow && existing == null) {
                val user = User.getLoggedUser()!!
                ParseObject.create(FOLLOWER_CLASS).apply {
                    put(KEY_USER, user)
                    put(KEY_USER_INFO, me)
                    put(KEY_FOLLOWED_USER_INFO, ParseObject.createWithoutData(UserInfo::class.java, userInfoId))
                    // Only the creating user can change or delete the row; anyone can read it.
                    acl = ParseACL(user).apply { publicReadAccess = true }
                }.save()
            } else if (!follow && existing != null) {
                existing.delete()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                followButton.isEnabled = true
                // The flag changes only after the server call succeeds; on error, both the flag
                // and the label stay as they were.
                following = follow
                showFollowing()
            }, { e ->
                followButton.isEnabled = true
                Logger.error(e)
            }))
    }

    /** Blocking: the viewer's Follower row for this profile, if any. */
    private fun findFollow(me: UserInfo): ParseObject? =
        ParseQuery.getQuery<ParseObject>(FOLLOWER_CLASS)
            .whereEqualTo(KEY_USER_INFO, me)
            .whereEqualTo(KEY_FOLLOWED_USER_INFO, ParseObject.createWithoutData(UserInfo::class.java, userInfoId))
            .setLimit(1)
            .find()
            .firstOrNull()

    // endregion

    override fun onBackPressed() {
        // An open photo overlay closes first.
        if (::adapter.isInitialized && adapter.onBackPressed()) return
        super.onBackPressed()
    }

    companion object {
        /**
         * The only extra that onCreate reads; open and openByUserInfoId set it.
         */
        private const val EXTRA_USER_INFO_ID = "userInfoId"

        /** `Follower`: `user` (_User) and his `userInfo` follow `followedUserInfo`. */
        const val FOLLOWER_CLASS = "Follower"
        const val KEY_USER = "user"
        const val KEY_USER_INFO = "userInfo"
        const val KEY_FOLLOWED_USER_INFO = "followedUserInfo"

        /**
         * Blocking: the profile with the viewer's own info (distance, gallery choice). Loading
         * someone else's profile records a visit.
         */
        fun loadItem(userInfoId: String): NewProfileItem {
            // Three blocking reads run on the calling thread: the discovery data, the raw UserInfo
            // for location, country and city, and the viewer's own UserInfo.
            val discoveryUser = DiscoveryController.getDiscoveryUser(userInfoId).blockingGet().toModel()
            // Throws when no UserInfo has this id, which sends load to its error handler.
            val target = ParseQuery.getQuery(UserInfo::class.java).get(userInfoId)
            val me = User.getLoggedUser()?.getUserInfoAsync(false)?.blockingGet()
            var distance: Int? = null
            val myLocation = me?.location
            val targetLocation = target.location
            // A distance is kept only when both users have a location, rounded to whole
            // kilometres; for example, 12.6 km becomes 13.
            if (myLocation != null && targetLocation != null) {
                distance = myLocation.distanceInKilometersTo(targetLocation).roundToInt()
            }
            if (me != null && me.objectId != userInfoId) {
                // A failed visit record is logged and does not stop the profile from loading.
                try {
                    ProfileVisitedController.visitProfile(userInfoId).blockingAwait()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            return NewProfileItem(me, discoveryUser, null, distance, target.country, target.city)
        }

        fun open(activity: BaseActivity, userInfo: UserInfo) {
            // Only the objectId is used; the passed object itself is not forwarded.
            openByUserInfoId(activity, userInfo.objectId)
        }

        fun openByUserInfoId(activity: BaseActivity, userInfoId: String) {
            val intent = Intent(activity, NewProfileActivity::class.java)
            intent.putExtra(EXTRA_USER_INFO_ID, userInfoId)
            activity.startActivity(intent)
        }
    }
}

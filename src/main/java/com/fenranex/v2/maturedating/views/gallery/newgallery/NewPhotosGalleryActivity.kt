/*
 * Picks its photo source from the intent extras in a fixed order: userInfoId, then conversationId,
 * then userId. A userId is first turned into a UserInfo id through a Parse query. Each gallery
 * type fills the shared pager adapter and starts at the given photoId. The report action appears
 * only on the userInfoId path and reports the photo at the pager's current position.
 */
package com.fenranex.v2.maturedating.views.gallery.newgallery

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityNewPhotosGalleryBinding
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.gallery.adapter.NewPhotosGalleryPagerAdapter
import com.fenranex.v2.maturedating.views.gallery.newgallery.types.ConversationPhotosGallery
import com.fenranex.v2.maturedating.views.gallery.newgallery.types.ProfilePhotosGallery
import com.fenranex.v2.maturedating.views.report.CreateUserProfilePhotoComplaintReportActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Full-screen photos, swiped one by one: a user's profile photos or a conversation's photos,
 * starting at the chosen photo. Another user's profile photo can be reported.
 */
class NewPhotosGalleryActivity : BaseActivity() {

    private lateinit var binding: ActivityNewPhotosGalleryBinding
    private lateinit var adapter: NewPhotosGalleryPagerAdapter

    /** Set when another user's profile photos are shown, which makes them reportable. */
    private var reportTargetUserInfoId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewPhotosGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackArrow(binding.toolbar)
        title = getString(R.string.photos)

        adapter = NewPhotosGalleryPagerAdapter(this, binding.viewPager)
        binding.viewPager.adapter = adapter

        // May be null; it is passed through unchanged to the gallery type.
        val photoId = intent.getStringExtra(EXTRA_PHOTO_ID)
        val userInfoId = intent.getStringExtra(EXTRA_USER_INFO_ID)
        val conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID)
        val userId = intent.getStringExtra(EXTRA_USER_ID)
        // The first non-null extra wins. If none is present, nothing loads and the pager stays
        // empty.
        when {
            userInfoId != null -> {
                // Set synchronously here, and only on this path: the userId path never sets it, so
                // its photos get no report menu.
                reportTargetUserInfoId = userInfoId
                ProfilePhotosGallery(this, adapter, userInfoId, photoId).load()
            }
            conversationId != null -> ConversationPhotosGallery(this, adapter, conversationId, photoId).load()
            // The lookup runs off the main thread. The gallery is built on the main thread, and a
            // lookup error is only logged.
            userId != null -> addDisposable(findUserInfoId(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ProfilePhotosGallery(this, adapter, it, photoId).load() }, { Logger.error(it) }))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Without a report target the menu stays empty.
        if (reportTargetUserInfoId != null) {
            menuInflater.inflate(R.menu.menu_home_report, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_report) {
            // If no photo is at the current position, for example before loading finishes, nothing
            // opens, but the item still counts as handled.
            val photoId = adapter.getPhoto(binding.viewPager.currentItem)?.id
            if (photoId != null) {
                // The `!!` holds because the report item is inflated only when
                // reportTargetUserInfoId is non-null.
                CreateUserProfilePhotoComplaintReportActivity.open(this, reportTargetUserInfoId!!, photoId)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The keys of the extras that open writes and onCreate reads.
         */
        private const val EXTRA_USER_INFO_ID = "userInfoId"
        private const val EXTRA_CONVERSATION_ID = "conversationId"
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_PHOTO_ID = "photoId"

        fun openByProfile(activity: BaseActivity, userInfoId: String, photoId: String?) {
            open(activity, EXTRA_USER_INFO_ID, userInfoId, photoId)
        }

        fun openByConversation(activity: BaseActivity, conversationId: String, photoId: String?) {
            open(activity, EXTRA_CONVERSATION_ID, conversationId, photoId)
        }

        /** A user's profile photos by his account (`_User`) id. */
        fun openByUser(activity: BaseActivity, userId: String, photoId: String?) {
            open(activity, EXTRA_USER_ID, userId, photoId)
        }

        /**
         * Puts one source extra plus the photo id, which may be null.
         */
        private fun open(activity: BaseActivity, key: String, id: String, photoId: String?) {
            val intent = Intent(activity, NewPhotosGalleryActivity::class.java)
            intent.putExtra(key, id)
            intent.putExtra(EXTRA_PHOTO_ID, photoId)
            activity.startActivity(intent)
        }

        /** The public UserInfo id of an account (`_User`) id. */
        fun findUserInfoId(userId: String): Single<String> = Single.fromCallable {
            // Runs blocking, so the caller subscribes it on the io scheduler. When no UserInfo
            // points to the account, Parse's getFirst throws and the Single emits an error.
            ParseQuery.getQuery(UserInfo::class.java)
                .whereEqualTo(UserInfo.KEY_USER, ParseObject.createWithoutData(User::class.java, userId))
                .first
                .objectId
        }
    }
}

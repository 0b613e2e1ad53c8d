/*
 * Reads the hosting BaseActivity's launch intent once, at construction, and dispatches on its
 * "type" string extra. Depending on the type, it either opens a screen through the target
 * activity's open helper or reports the event to an optional RouteListener. Both constructors go
 * through init, which stores the activity and intent, then routes or calls onNone when the intent
 * or its "type" extra is absent. Because routing runs inside the constructor, a listener must be
 * passed to the second constructor to hear about it.
 */
package com.fenranex.v2.maturedating.views.home.sections

import android.content.Intent
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.cloud.UserInfoController
import com.fenranex.v2.maturedating.views.conversation.list.ConversationsListActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.fenranex.v2.maturedating.views.discovery.settings.DiscoverySettingsActivity
import com.fenranex.v2.maturedating.views.followers.my.MyFollowersListActivity
import com.fenranex.v2.maturedating.views.newsfeed.post.NewFeedPostActivity
import com.fenranex.v2.maturedating.views.notification.tabs.NotificationsTabsActivity
import com.fenranex.v2.maturedating.views.user.info.UserInfoActivity
import com.fenranex.v2.maturedating.views.user.profile.viewpager.ProfileViewPagerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewHomeNotificationSectionsRouter {

    /**
     * Stays null with the first constructor; every call on it is safe-called, so listener-only
     * events are silently dropped then.
     */
    private var routeListener: RouteListener? = null
    private lateinit var mActivity: BaseActivity
    private var intent: Intent? = null

    constructor(activity: BaseActivity) {
        init(activity)
    }

    /**
     * The listener is assigned before init because init routes immediately and would otherwise
     * miss it.
     */
    constructor(activity: BaseActivity, routeListener: RouteListener) {
        this.routeListener = routeListener
        init(activity)
    }

    /**
     * Public, so calling it again re-reads the activity's current intent and routes a second time.
     */
    fun init(activity: BaseActivity) {
        this.mActivity = activity
        this.intent = activity.intent
        if (intent != null) {
            if (intent!!.hasExtra("type")) {
                routeFromIntent()
            } else {
                routeListener?.onNone()
            }
        } else {
            routeListener?.onNone()
        }
    }

    /**
     * An unrecognised type matches no branch and does nothing, without calling onNone.
     */
    private fun routeFromIntent() {
        val type = intent?.getStringExtra("type")
        // Outside the home activity "newMessage" falls through every branch, so nothing happens.
        if (type == "newMessage" && mActivity.isHome()) {
            val conversationId = intent!!.getStringExtra("conversationId")
            // With no conversationId the plain conversation list opens; otherwise it opens focused
            // on that conversation.
            if (conversationId == null) {
                ConversationsListActivity.open(mActivity)
            } else {
                ConversationsListActivity.open(mActivity, conversationId)
            }
        } else if (type == "openDiscoveryFromLogin") {
            routeListener?.onDiscoveryEvent()
        } else if (type == "openConversationsListDiscoveryFromLogin") {
            ConversationsListOfflineActivity.open(mActivity)
        } else if (type == "openConversationsListFromLogin") {
            routeListener?.onConversationEvent()
        } else if (type == "openNotificationsListFromLogin") {
            NotificationsTabsActivity.open(mActivity)
        } else if (type == "openUserProfileFromLogin"){
            // The listener is told first; if "userInfoId" is missing, only that notification
            // happens and no profile opens.
            routeListener?.onDiscoveryEvent()
            val userInfoId = intent!!.extras?.getString("userInfoId")
            // The pager takes a list of ids plus the one to show, here a single-element list such
            // as ["42"] with "42".
            val idList = arrayListOf<String>()
            userInfoId?.let {
                idList.add(userInfoId)
                ProfileViewPagerActivity.open(mActivity, idList, userInfoId)
            }
        }
        else if (type == "openDiscoverySettingsFromLogin") {
            DiscoverySettingsActivity.open(activity = mActivity)
        }
        else if (type == "openMyProfileFromLogin") {
            UserInfoActivity.open(mActivity)
        }
        else if (type == "openNotificationFromShortcut") {
            ConversationsListActivity.open(mActivity)
        }
        else if (type == "newProfileVisit") {
            // Like "newMessage", this type is ignored unless the activity is home.
            if (mActivity.isHome()) {
                NotificationsTabsActivity.openSelectedTab(
                        mActivity, NotificationsTabsActivity.Companion.NotificationCurrentTab.ProfileVisit)
                //mark as seen on server as well
                mActivity.addDisposable(UserInfoController.updateLastProfileVisitsSeenAt()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ }, { }))
            }
        } else if ( type == "newMatch") {
            NotificationsTabsActivity.openSelectedTab(
                mActivity, NotificationsTabsActivity.Companion.NotificationCurrentTab.Matches)
            // The match event is broadcast on RxBus after the Matches tab has been opened.
            RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_NEW_MATCH))
        }
        else if (type == "newMatchReminder") {
            // Only the listener hears about this type; no screen is opened.
            routeListener?.onNone()
        }
        else if (type == "newFollowingFeedPost") {
            val feedPostId = intent!!.getStringExtra("feedPostId")
            // A missing "feedPostId" makes this type a no-op; "newLike" below handles it the same
            // way.
            if (feedPostId != null)
            {
                NewFeedPostActivity.open(mActivity, feedPostId)
            }
        }
        else if (type == "newFollower") {
            MyFollowersListActivity.open(activity = mActivity)
        }
        else if (type == "newLike") {
            val feedPostId = intent!!.getStringExtra("feedPostId")
            if (feedPostId != null)
            {
                NewFeedPostActivity.open(mActivity, feedPostId)
            }
        }
        else if (type == "newLikedMe") {
            NotificationsTabsActivity.openSelectedTab(
                    mActivity, NotificationsTabsActivity.Companion.NotificationCurrentTab.LikedMe)
            //mark as seen on server as well
            mActivity.addDisposable(UserInfoController.updateLastLikedMeSeenAt()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { }))
        }
    }

    /**
     * Only onNone, onDiscoveryEvent and onConversationEvent are invoked by this router.
     */
    interface RouteListener {
        fun onNone()
        fun onForumsEvent()
        fun onTopicEvent()
        fun onConversationEvent()
        fun onConversationGroupEvent()
        fun onDiscoveryEvent()
        fun onNewNotification()
        fun onUserInfoChange()
        fun onNewsFeedEvent()
    }
}

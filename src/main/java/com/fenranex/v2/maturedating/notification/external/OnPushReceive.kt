/*
 * Turns one push payload (a JSON object) plus a launch Intent into at most one notification, and
 * does all of its work in the constructor. If a user is logged in, it loads that user's UserInfo
 * on an IO thread and then, on the main thread, stores it and calls dispatchType; otherwise it
 * dispatches right away with userInfo still null. dispatchType reads "type", copies it into the
 * shared intent and calls one handler per type. Each handler checks login, UserInfo or settings,
 * reads its own payload fields, adds extras to the intent and passes a title, message and avatar
 * to NotificationBuilder under a request code chosen for that type.
 */
package com.fenranex.v2.maturedating.notification.external

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory

import com.parse.GetCallback
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.cloud.models.FeedPostModel
import com.fenranex.v2.maturedating.libs.AppStringsHelper
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.models.Notification
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.notification.NotificationBuilder
import com.fenranex.v2.maturedating.notification.PayloadNotification
import com.fenranex.v2.maturedating.notification.local.LocalNotifierManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * mIntent is shared by every handler. Handlers add extras to it before it goes into the
 * NotificationBuilder, so each extra must be set before the builder is created.
 */
class OnPushReceive(internal val mContext: Context, internal val mIntent: Intent, private val mData: JSONObject) {
    /**
     * Stays null when no user is logged in or the UserInfo fetch fails. Most handlers then return
     * at once, while notifyNews and notifyUsersNearYou still show their notifications.
     */
    internal var userInfo: UserInfo? = null

    init {
        // Each branch calls dispatchType once. If isLogged is true but getLoggedUser returns null,
        // the safe-call chain stops before subscribe and no dispatch happens.
        if(User.isLogged()) {
            User.getLoggedUser()?.userInfoAsync
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    // Assigned before dispatching so that the handlers' userInfo checks see the
                    // loaded value.
                    userInfo = it
                    dispatchType()
                },{
                    // On a failed fetch, dispatch still runs with userInfo null, so only handlers
                    // that skip the userInfo check can show anything.
                    dispatchType()
                })
        }else {
            dispatchType()
        }
    }


    // notification type "newMatch" => OnPushReceive.notifyNewMatch
    private fun notifyNewMatch() {
        // getString throws when "userId" is missing. This happens synchronously, so the catch in
        // dispatchType handles it.
        if(!User.isLogged() || userInfo == null) return
            val userId = mData.getString("userId")
            // The lookup is asynchronous. If it reports an error, nothing is shown and "userId" is
            // never added to the intent.
            User.find(userId,GetCallback<User> { user, e ->
                if (e == null) {
                    val subject = mContext.getString(R.string.new_match)
                    mIntent.putExtra("userId", userId)
                    val message: String = Application.instance.getString(R.string.you_have_a_new_match)

                    // The avatar comes from the matched user's thumbnail URL. The notification is
                    // built and shown only inside this callback.
                    Image.getSquareBitmap(mContext, user.profilePhoto?.thumbnailUrl) { avatar ->
                        val notificationBuilder = NotificationBuilder(
                            mContext,
                            Application.instance.getString(R.string.new_match),
                            "newMatch",
                            userInfo,
                            mIntent,
                            1009
                        )
                        val notification =
                            notificationBuilder.buildNewTopicReplyVoteExternalNotification(
                                subject,
                                message,
                                avatar
                            )
                        notification.show()
                    }

                }
            })
    }

    // notification type "newMatchReminder" => OnPushReceive.notifyNewMatchReminder
    private fun notifyNewMatchReminder() {
        if(!User.isLogged() || userInfo == null) return
        val userId = mData.getString("userId")
        var usersCount = mData.getInt("usersCount")
        // Clamps the count so the message never shows zero or a negative number; for example, a
        // payload usersCount of -3 reads as 1.
        if (usersCount <= 0) {
            usersCount = 1
        }

        val subject: String = mContext.getString(R.string.you_have_new_likes)
        mIntent.putExtra("userId", userId)
        mIntent.putExtra("usersCount", usersCount)
        var message: String = Application.instance.getString(R.string.number_people_likes_you_tap_here_to_find_more_matches)
        // Replaces every "{number}" placeholder; for example, usersCount 5 turns the template into
        // a sentence that starts with 5.
        message = message.replace("{number}", usersCount.toString())
        // Uses the launcher icon instead of loading a remote image, so the notification is shown
        // without waiting for a callback.
        val avatar = BitmapFactory.decodeResource(Application.instance.getResources(), R.mipmap.ic_launcher)
        val notificationBuilder = NotificationBuilder(
            mContext,
            Application.instance.getString(R.string.you_have_new_likes),
            "newMatchReminder",
            userInfo,
            mIntent,
            1010
        )
        val notification = notificationBuilder.buildNewTopicReplyVoteExternalNotification(subject, message, avatar)
        notification.show()
    }

    // notification type "newProfileVisited" => OnPushReceive.notifyProfileVisited
    private fun notifyProfileVisited() {

        if(!User.isLogged())  return
        // Also needs the user's profile-visit notification setting to be on.
        if(userInfo == null || !userInfo!!.settingsNotificationNewProfileVisits) return
        val notificationId: String =  mData.getString("notificationId")

        // Fetches the stored notification record by id, and the message and avatar come from that
        // record's user. On error nothing is shown.
        Notification.find(notificationId, GetCallback<Notification> { model, e ->
            if (e == null) {
                val subject = mContext.getString(R.string.new_profile_visit)
                mIntent.putExtra("notificationId", notificationId)
                val message = AppStringsHelper.getBodyForNewProfileVisited(model.user).toString()
                Image.getSquareBitmap(mContext, model.user.profilePhoto?.thumbnailUrl) { avatar ->
                    val notificationBuilder = NotificationBuilder(
                        mContext,
                        Application.instance.getString(R.string.new_profile_visit),
                        "newProfileVisited",
                        userInfo,
                        mIntent,
                        1008
                    )
                    val notification =
                        notificationBuilder.buildNewTopicReplyVoteExternalNotification(
                            subject,
                            message,
                            avatar
                        )
                    notification.show()
                }
            }
        })
    }

    // notification type "newProfileVisit"
    private fun notifyProfileVisit() {
        if(!User.isLogged()) return
        // Uses the same gate as notifyProfileVisited.
        if(userInfo == null || !userInfo!!.settingsNotificationNewProfileVisits) return
        // Unlike notifyProfileVisited, the display name and photo URL come straight from the
        // payload's "extras" object, with no server lookup.
        val extras = mData.getJSONObject("extras")
        val displayName =  extras.getString("displayName")
        val avatarUrl = extras.getString("profilePhotoUrl")

        val title = mContext.getString(R.string.new_profile_visit)
        val message = AppStringsHelper.getBodyForNewProfileVisit(displayName)

        // Passes the builder the type "newProfileVisited" and code 1008, the same as
        // notifyProfileVisited, so both payload types produce the same kind of notification.
        Image.getSquareBitmap(mContext, avatarUrl) { avatar ->
            val notificationBuilder = NotificationBuilder(
                mContext,
                Application.instance.getString(R.string.new_profile_visit),
                "newProfileVisited",
                userInfo,
                mIntent,
                1008
            )
            val notification = notificationBuilder.buildNewTopicReplyVoteExternalNotification(
                title,
                message.toString(),
                avatar
            )
            notification.show()
        }
    }

    // notification type "newLikedMe"
    private fun notifyNewLikedMe() {

        if(!User.isLogged() || userInfo == null) return


        val extras = mData.getJSONObject("extras")
        val avatarUrl = extras.getString("profilePhotoUrl")
        // Not clamped, unlike usersCount in notifyNewMatchReminder, so a count of 0 is shown as 0.
        val count = extras.getInt("unseenLikedMeCount")

        val title = mContext.getString(R.string.you_have_new_likes)
        var message = mContext.getString(R.string.number_people_likes_you_tap_here_to_find_more_matches)
        message = message.replace("{number}", count.toString())

        Image.getSquareBitmap(mContext, avatarUrl) { avatar ->
            val notificationBuilder = NotificationBuilder(
                mContext,
                Application.instance.getString(R.string.you_have_new_likes),
                "newLikedMe",
                userInfo,
                mIntent,
                1014
            )
            val notification = notificationBuilder.buildNewTopicReplyVoteExternalNotification(
                title,
                message,
                avatar
            )
            notification.show()
        }
    }

    // notification type "news"
    private fun notifyNews() {

        // Needs no login or UserInfo, so news is shown even to logged-out users, and userInfo may
        // be null.
        val title: String = mData.getString("title")
        val message: String = mData.getString("body")
        // getString throws when the key is absent, so "imageUrl" is required even though the
        // variable's type is nullable.
        val avatarUrl: String? = mData.getString("imageUrl")
        // The payload may supply its own request code; when it does not, 1001 is used.
        val requestCode = if(mData.has("requestCode")) mData.getInt("requestCode") else 1001

        Image.getSquareBitmap(mContext, avatarUrl) { avatar ->
            val notificationBuilder = NotificationBuilder(
                mContext,
                Application.instance.getString(R.string.news),
                "news",
                userInfo,
                mIntent,
                requestCode
            )
            // The only handler that uses buildExternalNotification; the others use
            // buildNewTopicReplyVoteExternalNotification.
            val notification = notificationBuilder.buildExternalNotification(
                title,
                message,
                avatar
            )
                notification.show()
        }
    }

    // notification type "newUsersNearYouNow"
    private fun notifyUsersNearYou() {


        // No login, UserInfo or settings check, and the payload is not read; the text is fixed.
        val title: String = mContext.getString(R.string.there_are_users_near_you_now)
        val message: String = mContext.getString(R.string.send_them_a_message)

        val avatar = BitmapFactory.decodeResource(Application.instance.getResources(), R.mipmap.ic_launcher)
        val notificationBuilder = NotificationBuilder(
            mContext,
            Application.instance.getString(R.string.there_are_users_near_you_now),
            "newUsersNearYouNow",
            userInfo,
            mIntent,
            1015
        )
        val notification = notificationBuilder.buildNewTopicReplyVoteExternalNotification(title, message, avatar)
        notification.show()
    }

    /**
     * Builds no notification itself. It gates on the private-message setting and on the presence
     * of both ids, then forwards the raw payload to LocalNotifierManager only when
     * PayloadNotification classifies it as NEW_MESSAGE. mIntent is not passed on, apart from the
     * "type" extra already set on it.
     */
    private fun notifyNewMessage() {
        if(!User.isLogged() || userInfo == null) return
        if(!userInfo!!.settingsNotificationPrivateMessage) return

        if(!mData.has("conversationId")) return
        if(!mData.has("messageId")) return

        val payloadNotification = PayloadNotification(mData)
        when(payloadNotification.getType()) {
            PayloadNotification.Type.NEW_MESSAGE -> {
                LocalNotifierManager(mContext).onPayloadReceived(mData)
            }
            else -> {
                // Ignore
            }
        }
    }

    // notification type "newLike"
    private fun notifyNewLike() {

        if(!User.isLogged() || userInfo == null) return

        val feedPostId = mData.getString("feedPostId")
        val avatarUrl = mData.getString("profilePhotoUrl")
        val displayName = mData.getString("displayName")
        val type = mData.getString("feedPostType")

        // Also drops any feedPostType that FeedPostModel.types does not list, so unknown post
        // kinds produce no notification.
        if(feedPostId == null || avatarUrl == null || displayName == null || type == null || !FeedPostModel.types.contains(type))return

        val title = mContext.getString(R.string.new_like)
        val message = mContext.getString(R.string.someone_likes_your_post, displayName)

        // Added before the image load so the intent handed to the builder inside the callback
        // already carries the post id.
        mIntent.putExtra("feedPostId", feedPostId)
        Image.getSquareBitmap(mContext, avatarUrl) { avatar ->
            val notificationBuilder = NotificationBuilder(
                mContext,
                title,
                "newLike",
                userInfo,
                mIntent,
                1013
            )
            val notification = notificationBuilder.buildNewTopicReplyVoteExternalNotification(
                title,
                message,
                avatar
            )
            notification.show()
        }
    }

    // notification type "newFollower"
    private fun notifyNewFollower() {

        if(!User.isLogged() || userInfo == null) return

        val avatarUrl = mData.getString("profilePhotoUrl")
        val displayName = mData.getString("displayName")

        // Any failure here means nothing is shown, and the intent gets no follower-specific
        // extras.
        if(avatarUrl == null || displayName == null)return

        val title = mContext.getString(R.string.you_have_a_new_follower)
        val message = mContext.getString(R.string.someone_is_following_you, displayName)
        Image.getSquareBitmap(mContext, avatarUrl) { avatar ->
            val notificationBuilder = NotificationBuilder(
                mContext,
                title,
                "newFollower",
                userInfo,
                mIntent,
                1012
            )
            val notification = notificationBuilder.buildNewTopicReplyVoteExternalNotification(
                title,
                message,
                avatar
            )
            notification.show()
        }
    }

    // notification type "newFollowingFeedPost"
    private fun notifyNewFeedPost() {

        if(!User.isLogged() || userInfo == null) return

        val feedPostId = mData.getString("feedPostId")
        val avatarUrl = mData.getString("profilePhotoUrl")
        val displayName = mData.getString("displayName")
        val type = mData.getString("feedPostType")

        // Uses the same validation as notifyNewLike: all four fields, plus a post type listed in
        // FeedPostModel.types.
        if(feedPostId == null || avatarUrl == null || displayName == null || type == null || !FeedPostModel.types.contains(type))return

        val title = mContext.getString(R.string.new_post)
        val message = mContext.getString(R.string.someone_has_publish_a_new_post, displayName)

        // Set before the asynchronous image load, for the same reason as in notifyNewLike.
        mIntent.putExtra("feedPostId", feedPostId)
        Image.getSquareBitmap(mContext, avatarUrl) { avatar ->
            val notificationBuilder = NotificationBuilder(
                mContext,
                title,
                "newFollowingFeedPost",
                userInfo,
                mIntent,
                1011
            )
            val notification = notificationBuilder.buildNewTopicReplyVoteExternalNotification(
                title,
                message,
                avatar
            )
            notification.show()
        }
    }

    /**
     * Called exactly once per instance, from init, either on the main thread after the UserInfo
     * fetch or right away when no user is logged in.
     */
    private fun dispatchType() {
        try {
            val type = mData.getString("type")
            // Stored before routing, so every intent that reaches a builder or
            // LocalNotifierManager carries the payload type, including types no handler knows.
            mIntent.putExtra("type", type)

            if (type != null) {
                // An unknown type falls to else and nothing is shown.
                when (type) {
                    "newMatch" -> notifyNewMatch()
                    "newLike" -> notifyNewLike()
                    "newFollower" -> notifyNewFollower()
                    "newFollowingFeedPost" -> notifyNewFeedPost()
                    "newLikedMe" -> notifyNewLikedMe()
                    "newProfileVisited" -> notifyProfileVisited()
                    "newMatchReminder" -> notifyNewMatchReminder()
                    "newProfileVisit" -> notifyProfileVisit()
                    "news" -> notifyNews()
                    "newUsersNearYouNow" -> notifyUsersNearYou()
                    "newMessage" -> notifyNewMessage()
                    else -> return
                }


            }
        }catch (e: Exception) {
            // Failures are only logged. A missing "type" or a missing required field read
            // synchronously by a handler ends in no notification.
            e.printStackTrace()
        }
    }
}

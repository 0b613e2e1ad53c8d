package com.fenranex.v2.maturedating.views.notification.list.bind

import android.view.View
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.PhotoController
import com.fenranex.v2.maturedating.libs.AppStringsHelper
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.models.Notification
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.views.notification.list.NotificationsListAdapter
import com.fenranex.v2.maturedating.views.notification.list.NotificationsListItem
import com.fenranex.v2.maturedating.views.notification.list.viewholder.NotificationViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object NotificationProfileVisited {

    private fun onProfileVisitedClicked(
        onClickListener: NotificationsListAdapter.OnItemClickListener,
        item: NotificationsListItem,
        notification: Notification,
        view: View)
    {
        // The user is passed as held by the notification, whether or not the background fetch has
        // finished.
        val user: User = notification.user
        onClickListener.onProfileVisitedClickListener(item, notification, user)
    }

    private fun onProfileFetched(holder: NotificationViewHolder, activity: BaseActivity, user: User, e: ParseException?) {
        // On a fetch error nothing here changes, so the title and photo stay as onBind cleared
        // them. A holder bound meanwhile to another notification is left to that one.
        if (e == null && holder.itemView.tag === user) {
            // Hidden until the photo arrives; INVISIBLE keeps its layout space. It stays hidden if
            // the user has no profile photo or the load fails, because the error handler does
            // nothing.
            holder.mProfilePhotoImageView.visibility = View.INVISIBLE

            user.getProfilePhoto()?.let { profilePhotoParseObj ->
                activity.addDisposable(PhotoController.getPhoto(profilePhotoParseObj.objectId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ photo ->
                            if (holder.itemView.tag !== user) return@subscribe
                            Image.loadCircle(activity, photo.thumbnail.url, holder.mProfilePhotoImageView)
                            holder.mProfilePhotoImageView.visibility = View.VISIBLE
                        }, { }))
            }

            holder.mTitleTextView.text = AppStringsHelper.getBodyForNewProfileVisited(user)
        }
    }

    fun onBind(activity: BaseActivity,
               holder : NotificationViewHolder,
               item: NotificationsListItem,
               notification: Notification,
               onClickListener: NotificationsListAdapter.OnItemClickListener) {
        holder.mContainerRelativeLayout.setOnClickListener { view -> onProfileVisitedClicked(onClickListener, item, notification, view) }
        // The `!!` throws if prettyTime was never set on the Application.
        holder.mCreatedAtTextView.text = Application.getInstance().prettyTime!!.format(notification.lastUpdatedAt)
        holder.mTitleTextView.text = null
        holder.mProfilePhotoImageView.visibility = View.INVISIBLE
        holder.itemView.tag = notification.user

        // The fetch runs only if the user's data is not already present. The title and photo are
        // filled in from the callback, so the row shows them after the time text; until then they
        // are cleared, so a recycled holder shows nothing of its previous notification.
        notification.user.fetchIfNeededInBackground<User>(GetCallback { user, e ->
            onProfileFetched(holder, activity, user, e)
        })
    }



}

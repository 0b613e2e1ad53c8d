/*
 * Fills the profile header row, taking each field first from the item's DiscoveryUser and falling
 * back to its UserInfo, or else to the user's publicInfo. The send-message click opens a
 * conversation by the UserInfo id resolved in the same way. Distance, the divider dot and the
 * photo count are always hidden here.
 */
package com.fenranex.v2.maturedating.views.user.profile.bind

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.user.profile.ProfileAdapter
import com.fenranex.v2.maturedating.views.user.profile.ProfileItem
import com.fenranex.v2.maturedating.views.user.profile.viewholder.ProfileUserInfoViewHolder

/**
 * The header row of the older profile list: photo, name, last activity, city and a send-message
 * button, read from the item's DiscoveryUser or else its UserInfo.
 */
object ProfileUserInfoBind {

    fun onBind(
        activity: BaseActivity, recyclerView: RecyclerView, adapter: ProfileAdapter,
        item: ProfileItem, user: User?, holder: ProfileUserInfoViewHolder
    ) {
        val discoveryUser = item.discoveryUser
        val userInfo = item.userInfo ?: user?.publicInfo
        // Null when neither source has an id; the message click then does nothing.
        val userInfoId = discoveryUser?.userInfoId ?: userInfo?.objectId

        // The display name has one more fallback, the User itself.
        holder.mDisplayNameTextView.text = discoveryUser?.displayName ?: userInfo?.displayName ?: user?.displayName
        Image.loadCircle(
            activity,
            discoveryUser?.profilePhotoThumbnailUrl ?: userInfo?.profilePhoto?.takeIf { it.isDataAvailable }?.thumbnailUrl,
            holder.mProfilePhotoImageView
        )

        val lastActiveAt = discoveryUser?.lastActiveAt ?: userInfo?.lastActiveAt
        // With no time from either source, the text and the container's visibility are left as
        // they are.
        if (lastActiveAt != null) {
            // Online status comes only from DiscoveryUser; otherwise the "{time}" placeholder gets
            // the relative time, or an empty string when prettyTime is null.
            holder.mLastActiveAtTextView.text = if (discoveryUser?.online == true) {
                activity.getString(R.string.online)
            } else {
                activity.getString(R.string.last_connection_at_time)
                    .replace("{time}", Application.instance.prettyTime?.format(lastActiveAt) ?: "")
            }
            holder.mLastActiveAtContainerRelativeLayout.visibility = View.VISIBLE
        }

        val city = discoveryUser?.city ?: userInfo?.city
        // A null city and an empty city both hide the location block.
        holder.mLocationContainer.visibility = if (city.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.mCityTextView.text = city
        holder.mLocationDotDividerTextView.visibility = View.GONE
        holder.mDistanceTextView.visibility = View.GONE
        holder.mPhotosCountTextView.visibility = View.GONE

        holder.mSendMessageRelativeLayout.setOnClickListener {
            userInfoId?.let { ConversationActivity.openByUserInfoId(activity, it) }
        }
    }
}

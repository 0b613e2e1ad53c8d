/*
 * Tells DiffUtil that two discovery users are the same row when their userInfoId matches, and that
 * the row needs rebinding only when userInfoId or lastActiveAt differs.
 */
package com.fenranex.v2.maturedating.views.conversation.offline.list.users

import androidx.recyclerview.widget.DiffUtil
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser

class LatestOnlineUsersDiffCallback : DiffUtil.ItemCallback<DiscoveryUser>() {

    override fun areContentsTheSame(old: DiscoveryUser, user: DiscoveryUser): Boolean {
        return (old.userInfoId == user.userInfoId)
            && (old.lastActiveAt == user.lastActiveAt)
    }

    override fun areItemsTheSame(old: DiscoveryUser, user: DiscoveryUser): Boolean {
        return old.userInfoId == user.userInfoId
    }
}

/*
 * Binds a blocked-user row: the name and round thumbnail come from the Blocked entry's UserInfo,
 * and the unlock button deletes that entry on the server. After a successful delete, the row is
 * found again in the adapter's items and removed with notifyItemRemoved. When the list becomes
 * empty, the no-blocked-users message is shown.
 */
package com.fenranex.v2.maturedating.views.user.blocked.users.bind

import android.view.View
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.Blocked
import com.fenranex.v2.maturedating.views.user.blocked.users.BlockedUserListItem
import com.fenranex.v2.maturedating.views.user.blocked.users.BlockedUsersListAdapter
import com.fenranex.v2.maturedating.views.user.blocked.users.viewholder.BlockedUsersListItemUserViewHolder

/**
 * Fills a blocked-user row; its unlock button deletes the Blocked entry and removes the row.
 */
object BlockedUsersListItemUserBind {

    fun onBind(
        activity: BaseActivity, adapter: BlockedUsersListAdapter,
        holder: BlockedUsersListItemUserViewHolder, blocked: Blocked, position: Int
    ) {
        val userInfo = blocked.blockedUserInfo
        holder.mDisplayNameTextView.text = userInfo?.displayName
        // A thumbnail URL is used only when the photo's data is loaded; otherwise null is passed
        // to loadCircle.
        Image.loadCircle(activity, userInfo?.profilePhoto?.takeIf { it.isDataAvailable }?.thumbnailUrl, holder.mProfilePhotoImageView)
        holder.mUnlockRelativeLayout.setOnClickListener {
            // Disabled while the delete runs, so a second tap cannot start another delete; it is
            // enabled again on any result.
            holder.mUnlockRelativeLayout.isEnabled = false
            blocked.deleteInBackground { e ->
                holder.mUnlockRelativeLayout.isEnabled = true
                if (e != null) {
                    Logger.error(e)
                    return@deleteInBackground
                }
                // The row is looked up by identity when the callback runs, not by the bound
                // position, because rows may have moved while the delete was running.
                val index = adapter.items.indexOfFirst { (it as? BlockedUserListItem)?.blocked === blocked }
                if (index >= 0) {
                    adapter.items.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
                if (adapter.items.isEmpty()) {
                    adapter.welcomeTextView.setText(R.string.you_do_not_have_blocked_users)
                    adapter.welcomeTextView.visibility = View.VISIBLE
                }
            }
        }
    }
}

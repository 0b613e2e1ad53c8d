/*
 * Shows DiscoveryUser entries in the profile-visited row layout and view holder. There is a single
 * view type, so viewType is ignored. The rows come from the base adapter's items list.
 */
package com.fenranex.v2.maturedating.views.discovery

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.fenranex.v2.maturedating.databinding.ContentProfileVisitedListItemBinding
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.v2.maturedating.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder

/**
 * A plain list of users (DiscoveryUser rows): photo, "name, age" and when they were last active;
 * a tap hands the user to [onClick].
 */
class DiscoveryUsersListAdapter(
    activity: BaseActivity,
    recyclerView: RecyclerView,
    private val onClick: (DiscoveryUser) -> Unit
) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ProfileVisitedItemViewHolder(ContentProfileVisitedListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ProfileVisitedItemViewHolder
        // The cast requires every item to be a DiscoveryUser; any other item throws
        // ClassCastException here.
        val user = items[position] as DiscoveryUser
        Image.loadCircle(activity, user.profilePhotoThumbnailUrl, holder.mProfilePhotoImageView)
        // Example: "Anna" aged 52 shows "Anna, 52", and with no age only "Anna".
        holder.mTitleTextView.text = if (user.age != null) "${user.displayName}, ${user.age}" else user.displayName
        // With no lastActiveAt, or a null prettyTime, the text is set to null and the TextView
        // shows nothing.
        holder.mSubtitleTextView.text = user.lastActiveAt?.let { Application.instance.prettyTime?.format(it) }
        // Set again on every bind, so a recycled row reports the user it now shows.
        holder.mContainerRelativeLayout.setOnClickListener { onClick(user) }
    }
}

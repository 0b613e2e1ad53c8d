/*
 * Fills one visit row from a ProfileVisitedItem. The visit's discovery user is converted with
 * toModel, and its thumbnail is loaded as a circle. The click passes that converted visitor to the
 * adapter's listener.
 */
package com.fenranex.v2.maturedating.views.user.profilevisited.bind

import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.inlines.toModel
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.views.user.profilevisited.ProfileVisitedAdapter
import com.fenranex.v2.maturedating.views.user.profilevisited.ProfileVisitedItem
import com.fenranex.v2.maturedating.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder

/**
 * A visit row: the visitor's photo and name, and when he last came; a tap hands the visitor on.
 */
object ProfileVisitedItemBind {

    fun onBind(
        activity: BaseActivity, item: ProfileVisitedItem, holder: ProfileVisitedItemViewHolder,
        listener: ProfileVisitedAdapter.OnItemClickListener?
    ) {
        val visit = item.profileVisited
        val visitor = visit.discoveryUser.toModel()
        Image.loadCircle(activity, visitor.profilePhotoThumbnailUrl, holder.mProfilePhotoImageView)
        // Without an age the title is the name alone. With a name and age 60 it becomes "name,
        // 60".
        holder.mTitleTextView.text = if (visitor.age != null) "${visitor.displayName}, ${visitor.age}" else visitor.displayName
        // If the application's prettyTime is null, the subtitle is set to null.
        holder.mSubtitleTextView.text = Application.instance.prettyTime?.format(visit.visitedAt.toDate())
        holder.mContainerRelativeLayout.setOnClickListener { listener?.onClick(visitor) }
    }
}

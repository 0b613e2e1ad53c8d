/*
 * Grid of profile photo thumbnails that uses one plain view holder for every item.
 * onBindViewHolder loads each NewProfilePhotoItem's thumbnail URL into its cell. Taps are
 * forwarded, with the photo, to the listener set through setOnPhotoClickListener.
 */
package com.fenranex.v2.maturedating.views.user.newprofile

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.dating.backend.models.Photo
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter

/**
 * The photo grid of a profile: one thumbnail per NewProfilePhotoItem; a tap hands the photo on.
 */
class NewProfilePhotosAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
    FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Null until setOnPhotoClickListener is called; taps before then do nothing.
     */
    private var onPhotoClickListener: ((Photo) -> Unit)? = null

    fun setOnPhotoClickListener(listener: (Photo) -> Unit) {
        onPhotoClickListener = listener
    }

    /**
     * An anonymous holder with no cached views, so the image view is looked up again on each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.content_new_profile_photo_item, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every item must be a NewProfilePhotoItem, or the cast throws.
        val photo = (getItems()[position] as NewProfilePhotoItem).photo
        val imageView = holder.itemView.findViewById<ImageView>(R.id.photoImageView)
        Image.load(activity, photo.thumbnail.url, imageView)
        // The listener is read at tap time, so a listener set after binding still receives taps.
        holder.itemView.setOnClickListener { onPhotoClickListener?.invoke(photo) }
    }
}

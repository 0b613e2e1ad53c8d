/*
 * Renders UserInfoItem rows in three layouts. The view type is the ordinal of the item's Type,
 * onCreateViewHolder maps it back to a layout, and onBindViewHolder finds the views by id and
 * fills them. Only menu rows get a click handler, which passes their id to the listener.
 */
package com.fenranex.v2.maturedating.views.home.tabs.fragments.userinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter

/**
 * The account menu: a header with the user's photo and name, separators and menu rows. A tap on a
 * menu row passes that row's id (UserInfoItem.id) to the listener.
 */
class UserInfoAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
    FullLinearRecyclerViewAdapter(activity, recyclerView) {

    fun interface OnItemClickListener {
        fun onItemClick(id: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Every item has to be a UserInfoItem or the cast throws. The ordinal ties the view type to
     * the order of the enum, which onCreateViewHolder reads back.
     */
    override fun getItemViewType(position: Int): Int = (getItems()[position] as UserInfoItem).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            UserInfoItem.Type.HEADER.ordinal -> R.layout.content_user_info_item_header
            UserInfoItem.Type.SEPARATOR.ordinal -> R.layout.content_user_info_item_separator
            else -> R.layout.content_user_info_item_menu
        }
        // A ViewHolder with no fields of its own; each bind looks its views up by id again.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItems()[position] as UserInfoItem
        val view: View = holder.itemView
        when (item.type) {
            UserInfoItem.Type.HEADER -> {
                // The user info comes first: the User's photo is used only when the user info or
                // its photo is null, and its name only when the user info's name is null.
                val photo = item.userInfo?.profilePhoto ?: item.user?.profilePhoto
                view.findViewById<TextView>(R.id.displayNameTextView).text = item.userInfo?.displayName ?: item.user?.displayName
                // The thumbnail URL is read only when the photo's data is available; otherwise the
                // loader gets null.
                Image.loadCircle(activity, photo?.takeIf { it.isDataAvailable }?.thumbnailUrl, view.findViewById<ImageView>(R.id.profilePhotoImageView))
            }
            UserInfoItem.Type.MENU -> {
                view.findViewById<ImageView>(R.id.iconImageView).setImageResource(item.iconRes)
                view.findViewById<TextView>(R.id.titleTextView).text = item.title
                // The listener is read at tap time, so one set after binding still receives the
                // tap.
                view.setOnClickListener { onItemClickListener?.onItemClick(item.id) }
            }
            UserInfoItem.Type.SEPARATOR -> {}
        }
    }
}

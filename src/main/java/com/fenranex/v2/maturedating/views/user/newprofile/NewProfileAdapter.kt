/*
 * Shows a discovery user's profile as RecyclerView rows. Each NewProfileItem is bound into an
 * AllViewHolder, which fills in the name, the last-seen label, an optional native ad,
 * icon/label/value info rows, a report row and a two-column photo grid. Photos are fetched again
 * on every bind: the request runs on an IO thread and the result arrives on the main thread in a
 * new NewProfilePhotosAdapter, whose clicks open one of two gallery screens. The host sets the
 * callback properties, and reportUserCallback is handed to a holder when it is created.
 */
package com.fenranex.v2.maturedating.views.user.newprofile

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.dating.backend.models.Photo
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.PhotoController
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.fenranex.v2.maturedating.databinding.ItemNewProfileAllBinding
import com.fenranex.v2.maturedating.libs.StringHelper
import com.fenranex.v2.maturedating.libs.ViewHelper
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.v2.maturedating.views.gallery.photos.PhotosGalleryActivity
import com.wooplr.spotlight.SpotlightView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewProfileAdapter(activity: BaseActivity?, recyclerView: RecyclerView?) : FullLinearRecyclerViewAdapter(
    activity, recyclerView) {

    /**
     * Host-supplied hooks; these two are passed to bind on each bind, so their value at bind time
     * is what a row receives.
     */
    var sendMessageCallback: (() -> Unit)? = null
    var followCallback: (() -> Unit)? = null
    private var spotlightView: SpotlightView? = null
    /**
     * Read in onCreateViewHolder and stored in each holder, so assign it before rows are created;
     * later changes do not reach holders that already exist.
     */
    var reportUserCallback: (() -> Unit)? = null

    /**
     * Returns true when Back was consumed by dismissing a visible spotlight with a synthetic touch
     * from ViewHelper; returns false when no spotlight is shown or the dispatch throws.
     */
    fun onBackPressed(): Boolean {
        try {
            if (spotlightView?.isShown == true) {
                spotlightView?.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent())
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Expects every entry in items to be a NewProfileItem and every holder to come from
     * onCreateViewHolder; an exception thrown inside bind is swallowed, so the row keeps whatever
     * was set before the failure.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as NewProfileItem
        holder as AllViewHolder
        try {
            holder.bind(item, sendMessageCallback, followCallback)
        } catch (e: Exception) {
        }
    }

    /**
     * There is a single view type, so every row is an AllViewHolder inflated without attaching it
     * to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemNewProfileAllBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AllViewHolder(activity, this, binding, reportUserCallback)
    }

    class AllViewHolder(
        val activity: BaseActivity,
        val adapter: NewProfileAdapter,
        val binding: ItemNewProfileAllBinding,
        private val reportUserCallback: (() -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Name and age are joined with a comma, for example "Anna" and 58 give "Anna, 58"; with a
         * null age only the name is shown.
         */
        private var following = false
        fun bind(
            item: NewProfileItem, sendMessageCallback: (() -> Unit)?, followCallback: (() -> Unit)?
        ) {
            val discoveryUser = item.discoveryUser
            var displayName = discoveryUser.displayName
            if (discoveryUser.age != null) {
                displayName = "$displayName, ${discoveryUser.age}"
            }
            binding.displayNameTextView.text = displayName
            Log.e("Err", "discoveryUser.lastActiveAt: ${discoveryUser.lastActiveAt}")
            // The last-seen label appears only when lastActiveAt is non-null; online wins over the
            // timestamp, otherwise "{time}" in the template is replaced by the prettyTime text for
            // lastActiveAt.
            discoveryUser.lastActiveAt?.let {
                var lastOnlineLbl =
                    activity.getString(R.string.last_connection_at_time)
                if (discoveryUser.online) {
                    lastOnlineLbl = activity.getString(R.string.online)
                } else {
                    // Assumes Application.instance.prettyTime is set before binding; the !! throws
                    // otherwise, and that exception is swallowed by onBindViewHolder.
                    val prettyTime = Application.instance.prettyTime!!
                    val time = prettyTime.format(it)
                    lastOnlineLbl = lastOnlineLbl.replace("{time}", time)
                }
                binding.lastActiveAtTextView.text = lastOnlineLbl
                binding.lastActiveAtTextView.visibility = View.VISIBLE
            }
            if (item.nativeAd != null) {
                binding.nativeAdContainer.visibility = View.VISIBLE
                item.nativeAd?.show(binding.nativeAdContainer)
            }

            if (discoveryUser.occupation != null) {
                bindInfoRow(
                    itemView,
                    R.id.occupationContainer,
                    R.id.occupationItem,
                    R.drawable.draw_occupation,
                    activity.getString(R.string.occupation),
                    discoveryUser.occupation
                )
            }
            // Builds the location from discoveryUser.country and item.distance. With country
            // "Spain" and distance 12 it is "Spain", a spaced middle_dot string, then number_km
            // with "{number}" replaced by 12; with only one part there is no separator, and with
            // neither part the row is skipped.
            var locationText = ""
            if (discoveryUser.country != null) {
                locationText += discoveryUser.country
            }
            if (item.distance != null) {
                if (locationText.isNotEmpty()) {
                    locationText += " ${activity.getString(R.string.middle_dot)} "
                }
                locationText += activity.getString(R.string.number_km).replace("{number}", "${item.distance}")
            }
            if (locationText.isNotEmpty()) {
                bindInfoRow(
                    itemView,
                    R.id.locationContainer,
                    R.id.locationItem,
                    R.drawable.ic_location_on_white_24dp,
                    activity.getString(R.string.location),
                    locationText
                )
            }

            // The marital status is resolved to a display name and shown only when that name is
            // not blank; the same lookup is repeated for the value.
            if (!UserInfo.getMaritalStatusNameByValue(discoveryUser.maritalStatus)
                    .isNullOrBlank()
            ) {
                bindInfoRow(
                    itemView,
                    R.id.maritalStatusContainer,
                    R.id.maritalStatusItem,
                    R.drawable.draw_wedding_rings,
                    activity.getString(R.string.marital_status),
                    UserInfo.getMaritalStatusNameByValue(discoveryUser.maritalStatus)
                )
            }

            if (discoveryUser.lookingForRelationship != null) {
                bindInfoRow(
                    itemView,
                    R.id.lookingForContainer,
                    R.id.lookingForItem,
                    R.drawable.draw_looking_for,
                    activity.getString(R.string.i_am_looking_for),
                    UserInfo.getLookingForRelationshipNameByValue(discoveryUser.lookingForRelationship)
                )
            }

            // The blank check trims education, but the untrimmed string is what is displayed.
            if (discoveryUser.education?.trim().isNullOrEmpty().not()) {
                bindInfoRow(
                    itemView,
                    R.id.educationContainer,
                    R.id.educationItem,
                    R.drawable.draw_education,
                    activity.getString(R.string.education),
                    discoveryUser.education
                )
            }

            // Children and report rows are bound for every profile, unlike the conditional rows
            // above.
            bindInfoRow(
                itemView,
                R.id.childrenContainer,
                R.id.childrenItem,
                R.drawable.draw_children,
                activity.getString(R.string.children),
                StringHelper.booleanToStringLocalized(discoveryUser.children)
            )
            bindActionRow(
                itemView,
                R.id.reportUserContainer,
                R.id.reportUserItem,
                activity.getString(R.string.report_user)
            )

            // A new grid and adapter are created on each bind, so a recycled row drops its
            // previous photos before the new ones load.
            binding.profilePhotosRecyclerView.layoutManager = GridLayoutManager(activity, 2)
            val photosAdapter = NewProfilePhotosAdapter(activity, binding.profilePhotosRecyclerView)
            photosAdapter.setOnPhotoClickListener { photo: Photo ->
                openPhotoGallery(item.meUserInfo, item.discoveryUser, photo.id)
            }
            binding.profilePhotosRecyclerView.adapter = photosAdapter

            // The subscription is registered with the activity's disposables; the photos are
            // wrapped as NewProfilePhotoItem and replace the grid's data, and fetch errors are
            // ignored, leaving the grid empty.
            activity.addDisposable(PhotoController.findDiscoveryUserProfilePhotos(discoveryUser.userInfoId, 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ photos ->
                    val newItems = photos.map {
                        NewProfilePhotoItem(it)
                    }
                    photosAdapter.updateDataSet(newItems)
                }, {}))
        }

        /**
         * Another user's profile opens NewPhotosGalleryActivity by userInfoId; when the viewer is
         * unknown or is viewing their own profile, PhotosGalleryActivity opens by userId instead.
         */
        private fun openPhotoGallery(
            meUserInfo: UserInfo?, discoveryUser: DiscoveryUser, photoId: String?
        ) {
            if (meUserInfo != null && discoveryUser.userInfoId != meUserInfo.objectId) {
                NewPhotosGalleryActivity.openByProfile(activity, discoveryUser.userInfoId, photoId)
            } else {
                PhotosGalleryActivity.openProfilePhotos(activity, discoveryUser.userId, photoId)
            }
        }

        /**
         * Following shows a filled badge background with white text and the unfollow label; not
         * following shows a bordered background with badge-coloured text and the follow label.
         */
        private fun setFollowerBackground(following: Boolean) {
            if (following) {
                binding.followButton.setBackgroundResource(R.drawable.background_full_rectanble_color_badge)
                binding.followerButtonTextView.setTextColor(
                    ContextCompat.getColor(activity, R.color.colorWhite)
                )
                binding.followerButtonTextView.setText(R.string.unfollow)
            } else {
                binding.followButton.setBackgroundResource(R.drawable.background_border_rectangle_color_badge)
                binding.followerButtonTextView.setTextColor(
                    ContextCompat.getColor(activity, R.color.colorBadge)
                )
                binding.followerButtonTextView.setText(R.string.follow)
            }
        }

        /**
         * The container must be a LinearLayout holding a RelativeLayout item with titleTextView,
         * valueTextView and iconImageView children; the container is made visible and the three
         * children are filled in.
         */
        private fun bindInfoRow(
            view: View, containerId: Int, itemId: Int,
            iconResId: Int, label: String, value: String?
        ) {
            val container = view.findViewById<LinearLayout>(containerId)
            val item = view.findViewById<RelativeLayout>(itemId)
            container.visibility = View.VISIBLE
            val titleTextView = item.findViewById<TextView>(R.id.titleTextView)
            titleTextView.text = label
            val valueTextView = item.findViewById<TextView>(R.id.valueTextView)
            valueTextView.text = value
            val iconImageView = item.findViewById<ImageView>(R.id.iconImageView)
            iconImageView.setImageResource(iconResId)
        }

        /**
         * Uses the same layout contract as bindInfoRow, minus the value and icon; a click anywhere
         * on the container invokes the reportUserCallback captured when this holder was created.
         */
        private fun bindActionRow(
            view: View, containerId: Int, itemId: Int, label: String
        ) {
            val container = view.findViewById<LinearLayout>(containerId)
            val item = view.findViewById<RelativeLayout>(itemId)
            container.visibility = View.VISIBLE
            val titleTextView = item.findViewById<TextView>(R.id.titleTextView)
            titleTextView.text = label
            container.setOnClickListener {
                reportUserCallback?.invoke()
            }
        }
    }

}

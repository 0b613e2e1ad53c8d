/*
 * Binds the photos row for one user. It resolves the user's info id, gives the row a three-column
 * grid with a new photos adapter, and sends photo taps and the "view all" tap to the gallery. It
 * then fetches the photos on an IO thread and fills the adapter on the main thread. Each bind
 * builds a new adapter and starts a new request, and the subscription is handed to
 * activity.addDisposable.
 */
package com.fenranex.v2.maturedating.views.user.profile.bind

import androidx.recyclerview.widget.GridLayoutManager
import com.fenranex.dating.backend.models.Photo
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.PhotoController
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfilePhotoItem
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfilePhotosAdapter
import com.fenranex.v2.maturedating.views.user.profile.ProfileAdapter
import com.fenranex.v2.maturedating.views.user.profile.viewholder.ProfileUserPhotosViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The photos row of the older profile list: the user's profile photos in a grid; a photo or
 * "view all" opens the gallery.
 */
object ProfileUserPhotosBind {

    fun onBind(activity: BaseActivity, adapter: ProfileAdapter, holder: ProfileUserPhotosViewHolder, user: User?) {
        // The id comes from publicInfo, or else from the object stored under User.KEY_USER_INFO.
        // With a null user, or with neither object present, the method returns before touching the
        // holder, so the row keeps whatever it showed before.
        val userInfoId = (user?.publicInfo ?: user?.getParseObject(User.KEY_USER_INFO))?.objectId ?: return

        val recyclerView = holder.mProfilePhotosRecyclerView
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        val photosAdapter = NewProfilePhotosAdapter(activity, recyclerView)
        photosAdapter.setOnPhotoClickListener { photo: Photo ->
            NewPhotosGalleryActivity.openByProfile(activity, userInfoId, photo.id)
        }
        recyclerView.adapter = photosAdapter
        // Unlike a photo tap, this passes no photo id to the gallery.
        holder.mViewAllPhotosContainerRelativeLayout.setOnClickListener {
            NewPhotosGalleryActivity.openByProfile(activity, userInfoId, null)
        }

        // Page 0 is requested. An error is only logged, and the new adapter then keeps no items.
        activity.addDisposable(PhotoController.findDiscoveryUserProfilePhotos(userInfoId, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ photos -> photosAdapter.updateDataSet(photos.map { NewProfilePhotoItem(it) }) }, { Logger.error(it) }))
    }
}

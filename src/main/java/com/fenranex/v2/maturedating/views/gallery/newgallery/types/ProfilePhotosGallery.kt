/*
 * Shows a user's profile photos: load() fetches them for targetUserInfoId on an IO thread and
 * delivers them on the main thread. Each result replaces the contents of photos, then
 * refreshGallery pushes the list to the adapter and, only when selectedPhotoId is non-null, moves
 * to that photo. The disposable is kept by the activity, and errors are passed to its showError.
 */
package com.fenranex.v2.maturedating.views.gallery.newgallery.types

import com.fenranex.dating.backend.models.Photo
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.PhotoController
import com.fenranex.v2.maturedating.views.gallery.adapter.NewPhotosGalleryPagerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ProfilePhotosGallery(private val context: BaseActivity, private val adapter: NewPhotosGalleryPagerAdapter, private val targetUserInfoId: String, private val selectedPhotoId: String?) {
    private val photos: MutableList<Photo?> = ArrayList<Photo?>()
    private fun refreshGallery() {
        adapter.updateDataSet(photos)
        if (selectedPhotoId != null) {
            adapter.moveToPhoto(selectedPhotoId)
        }
    }

    fun load() {
        val single = PhotoController.findDiscoveryUserProfilePhotos(targetUserInfoId, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        context.addDisposable(
            single.subscribe(object : Consumer<List<Photo?>?> {
                override fun accept(photos: List<Photo?>?) {
                    // Clearing first makes the list hold only the latest result.
                    this@ProfilePhotosGallery.photos.clear()
                    this@ProfilePhotosGallery.photos.addAll(photos!!)
                    refreshGallery()
                }
            },
                Consumer<Throwable> { context.showError(it) })
        )
    }
}

/*
 * Fetches the photos of one conversation on an IO thread and hands them to a pager adapter on the
 * main thread. load() replaces the local list with the result and calls refreshGallery, which
 * pushes the list to the adapter and then, if a photo id was given, moves to that photo. The
 * subscription is registered with the activity, and failures go to its showError.
 */
package com.fenranex.v2.maturedating.views.gallery.newgallery.types

import com.fenranex.dating.backend.models.Photo
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.PhotoController
import com.fenranex.v2.maturedating.views.gallery.adapter.NewPhotosGalleryPagerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ConversationPhotosGallery(
    private val context: BaseActivity,
    private val adapter: NewPhotosGalleryPagerAdapter,
    private val conversationId: String,
    private val selectedPhotoId: String?
) {
    /**
     * Cleared before each refill, so repeated load() calls do not duplicate photos.
     */
    private val photos: MutableList<Photo?> = ArrayList<Photo?>()
    private fun refreshGallery() {
        adapter.updateDataSet(photos)
        if (selectedPhotoId != null) {
            adapter.moveToPhoto(selectedPhotoId)
        }
    }

    fun load() {
        val single = PhotoController.findConversationPhotos(conversationId, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        context.addDisposable(single.subscribe(object : Consumer<List<Photo?>?> {
            override fun accept(photos: List<Photo?>?) {
                this@ConversationPhotosGallery.photos.clear()
                this@ConversationPhotosGallery.photos.addAll(photos!!)
                refreshGallery()
            }
        }, Consumer<Throwable> { context.showError(it) }))
    }
}

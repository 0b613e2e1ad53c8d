package com.fenranex.v2.maturedating.views.gallery.photos

import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.views.gallery.newgallery.NewPhotosGalleryActivity

/**
 * The gallery opened by a user's account id: the same screen as [NewPhotosGalleryActivity].
 */
object PhotosGalleryActivity {

    fun openProfilePhotos(activity: BaseActivity, userId: String, photoId: String?) {
        NewPhotosGalleryActivity.openByUser(activity, userId, photoId)
    }
}

/*
 * Checks My photos opened from the account screen. With no photos it shows an empty text. After
 * two photos are added, a fresh screen lists two cells newest first, and tapping the second cell
 * starts the gallery with the user's id and the first photo's id.
 */
package com.fenranex.v2.maturedating.views.myphotos

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.fromAccountHub
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.views.gallery.newgallery.NewPhotosGalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyPhotosActivityTest {

    @Test
    fun myPhotosAreShownAndATapOpensTheGalleryAtThatPhoto() {
        val me = signUp("myph")
        // Opened through the account screen's row labelled "My photos".
        val empty = fromAccountHub<MyPhotosActivity>("My photos")
        waitUntil("empty text") { shownTexts(empty).contains("You have no photos yet.") }
        val first = addPhoto(me)
        addPhoto(me)
        // A new screen is opened, not the empty one reused, to list the photos added after it.
        val activity = fromAccountHub<MyPhotosActivity>("My photos")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("two photos") { list.adapter?.itemCount == 2 }

        shownTexts(activity)
        // Newest first: the second cell is the first photo.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.photo_image_view).performClick()
        // The intent the tap started, expected to be for the gallery.
        val gallery = nextIntent<NewPhotosGalleryActivity>(activity)
        assertEquals(me.objectId, gallery.getStringExtra("userId"))
        assertEquals(first.objectId, gallery.getStringExtra("photoId"))
    }
}

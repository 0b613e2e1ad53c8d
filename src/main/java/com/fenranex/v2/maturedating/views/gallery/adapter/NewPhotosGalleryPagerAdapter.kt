/*
 * Keeps its own list of photos and creates a new ImageView for each page in instantiateItem, then
 * removes it in destroyItem. The view itself is the page's key object, matched by identity in
 * isViewFromObject.
 */
package com.fenranex.v2.maturedating.views.gallery.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenranex.dating.backend.models.Photo
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.Image

/**
 * One page per photo (the original file, else the thumbnail) in the gallery's ViewPager.
 */
class NewPhotosGalleryPagerAdapter(private val activity: BaseActivity, private val viewPager: ViewPager) : PagerAdapter() {

    private val photos = mutableListOf<Photo?>()

    /**
     * Fills the adapter's own list, so the caller's list can change later without reaching the
     * pager until the next call.
     */
    fun updateDataSet(photos: MutableList<Photo?>) {
        this.photos.clear()
        this.photos.addAll(photos)
        notifyDataSetChanged()
    }

    /** Shows the photo with this id; an unknown id leaves the pager where it is. */
    fun moveToPhoto(photoId: String) {
        val position = photos.indexOfFirst { it?.id == photoId }
        if (position >= 0) {
            // False jumps straight to the page without a scroll animation.
            viewPager.setCurrentItem(position, false)
        }
    }

    /**
     * Returns null for a position outside the list, for example when the list is empty.
     */
    fun getPhoto(position: Int): Photo? = photos.getOrNull(position)

    override fun getCount(): Int = photos.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        val photo = photos[position]
        // An empty original url falls back to the thumbnail; a null photo gives a null url.
        val url = photo?.original?.url?.takeIf { it.isNotEmpty() } ?: photo?.thumbnail?.url
        Image.load(activity, url, imageView)
        container.addView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so a
     * replaced list never leaves stale images.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}

/*
 * Takes a user id from the intent and turns it into a user-info id through
 * NewPhotosGalleryActivity.findUserInfoId. Only after that does it load page 0 of profile photos
 * from PhotoController. Later pages come from the adapter's lazy loader. The adapter's
 * getMyPhotosItems builds the rows; page 0 replaces them and later pages are appended. A tap opens
 * the gallery for the user id at that photo's id.
 */
package com.fenranex.v2.maturedating.views.myphotos

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.PhotoController
import com.fenranex.v2.maturedating.databinding.ActivityHomeListBinding
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.views.gallery.newgallery.NewPhotosGalleryActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A user's profile photos as a grid (MyPhotosAdapter), paged; a tap opens the gallery at that
 * photo.
 */
class MyPhotosActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeListBinding
    private lateinit var adapter: MyPhotosAdapter
    private lateinit var userId: String
    /**
     * Null until the lookup succeeds. load returns early without it, so if the lookup fails no
     * page is ever requested.
     */
    private var userInfoId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackArrow(binding.toolbar)
        title = getString(R.string.my_photos)
        binding.emptyTextView.setText(R.string.you_have_no_photos_yet)

        // With the extra missing, the activity finishes and onCreate returns, so the adapter and
        // the lookup are never set up.
        userId = intent.getStringExtra(EXTRA_USER_ID) ?: return finish()
        adapter = MyPhotosAdapter(this, binding.recyclerView)
        // The gallery is opened by the user id, not by the resolved user-info id.
        adapter.setOnItemClickListener { NewPhotosGalleryActivity.openByUser(this, userId, it.id) }
        adapter.lazyLoader.setOnLoadMoreListener { load(adapter.lazyLoader.nextPage) }
        binding.recyclerView.adapter = adapter

        addDisposable(NewPhotosGalleryActivity.findUserInfoId(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                userInfoId = it
                // Page 0 is requested only here, once the id is known; pages from the lazy loader
                // go through the same null check.
                load(0)
            }, { Logger.error(it) }))
    }

    private fun load(page: Int) {
        val id = userInfoId ?: return
        addDisposable(PhotoController.findDiscoveryUserProfilePhotos(id, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ photos ->
                val items = adapter.getMyPhotosItems(photos)
                if (page == 0) adapter.updateDataSet(items) else adapter.addItems(items)
                binding.emptyTextView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }, { Logger.error(it) }))
    }

    companion object {
        private const val EXTRA_USER_ID = "userId"

        fun open(activity: BaseActivity, userId: String) {
            val intent = Intent(activity, MyPhotosActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            activity.startActivity(intent)
        }
    }
}

/*
 * Loads pages of users from DiscoveryController on the io scheduler and applies them on the main
 * thread, where the adapter turns them into grid rows. Page 0 replaces the whole list and any
 * later page is appended. Three triggers call load: creation, the adapter's lazy loader at the end
 * of the list, and the settings-updated bus event, which restarts at page 0. Each subscription
 * goes through addDisposable.
 */
package com.fenranex.v2.maturedating.views.discovery

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.cloud.DiscoveryController
import com.fenranex.v2.maturedating.databinding.ActivityHomeListBinding
import com.fenranex.v2.maturedating.inlines.toModel
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A grid of the people the user's discovery settings find, the next page loaded at the end of
 * the list; a tap opens the profile. Changed settings load the list again.
 */
class DiscoveryActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeListBinding
    private lateinit var adapter: DiscoveryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackArrow(binding.toolbar)
        title = getString(R.string.discovery)
        binding.emptyTextView.setText(R.string.there_are_no_more_people_around_you)

        adapter = DiscoveryAdapter(this, binding.recyclerView)
        adapter.setOnItemClickListener { NewProfileActivity.openByUserInfoId(this, it.userInfoId) }
        // The page number is the one the adapter's lazy loader tracks as next.
        adapter.lazyLoader.setOnLoadMoreListener { load(adapter.lazyLoader.nextPage) }
        binding.recyclerView.adapter = adapter

        addLocalEventListener {
            if (it.type == RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED) {
                // Restarting at page 0 replaces the rows built from the old settings instead of
                // appending to them.
                load(0)
            }
        }
        load(0)
    }

    private fun load(page: Int) {
        addDisposable(DiscoveryController.findDiscoveryUsers(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ users ->
                val items = adapter.getMakeFriendItems(page, users.map { it.toModel() })
                // Example: page 0 replaces everything, while page 2 is appended after the rows of
                // pages 0 and 1.
                if (page == 0) adapter.updateDataSet(items) else adapter.addItems(items)
                // This checks the adapter's total count after the update, so an empty later page
                // keeps the earlier rows and the message stays hidden.
                binding.emptyTextView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }, { Logger.error(it) }))
    }

    companion object {
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, DiscoveryActivity::class.java))
        }
    }
}

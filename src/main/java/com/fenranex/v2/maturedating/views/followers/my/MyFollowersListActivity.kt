/*
 * Pages through the Parse `Follower` objects whose followed user info is the logged user's
 * UserInfo. It converts each follower's UserInfo into a DiscoveryUser model for
 * DiscoveryUsersListAdapter. The query runs blocking inside Single.fromCallable on the io
 * scheduler, and the results are applied on the main thread. Page 0 replaces the list, later pages
 * are appended, and the lazy loader asks for the next page at the end of the list.
 */
package com.fenranex.v2.maturedating.views.followers.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityHomeListBinding
import com.fenranex.v2.maturedating.inlines.toModel
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.discovery.DiscoveryUsersListAdapter
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import com.fenranex.v2.maturedating.base.cloud.toBackendDiscoveryUser
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The users who follow the logged user (the `Follower` rows NewProfileActivity saves), the latest
 * first and paged; a tap opens the follower's profile.
 */
class MyFollowersListActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeListBinding
    private lateinit var adapter: DiscoveryUsersListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackArrow(binding.toolbar)
        title = getString(R.string.my_followers)
        binding.emptyTextView.setText(R.string.you_have_no_followers_yet)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = DiscoveryUsersListAdapter(this, binding.recyclerView) {
            NewProfileActivity.openByUserInfoId(this, it.userInfoId)
        }
        // The lazy loader supplies the page number, which load turns into a skip count.
        adapter.lazyLoader.setOnLoadMoreListener { load(adapter.lazyLoader.nextPage) }
        binding.recyclerView.adapter = adapter
        load(0)
    }

    private fun load(page: Int) {
        addDisposable(Single.fromCallable {
            // Blocking is acceptable only because the callable runs on the io scheduler. With no
            // logged user the `!!` throws, and the error goes to the Logger.error handler, so the
            // list stays unchanged.
            val me = User.getLoggedUser()!!.getUserInfoAsync().blockingGet()
            // Both includes fetch the follower's UserInfo and its profile photo in the same query.
            // Example of paging: page 2 skips 40 objects and takes the next 20. mapNotNull drops
            // objects without a UserInfo, so a page can hold fewer than PAGE_SIZE users.
            ParseQuery.getQuery<ParseObject>(NewProfileActivity.FOLLOWER_CLASS)
                .whereEqualTo(NewProfileActivity.KEY_FOLLOWED_USER_INFO, me)
                .include(NewProfileActivity.KEY_USER_INFO)
                .include(NewProfileActivity.KEY_USER_INFO + "." + UserInfo.KEY_PROFILE_PHOTO)
                .orderByDescending("createdAt")
                .setSkip(page * PAGE_SIZE)
                .setLimit(PAGE_SIZE)
                .find()
                .mapNotNull { (it.getParseObject(NewProfileActivity.KEY_USER_INFO) as UserInfo?)?.toBackendDiscoveryUser()?.toModel() }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ followers ->
                if (page == 0) adapter.updateDataSet(followers) else adapter.addItems(followers)
                // Uses the adapter's total after the update, so an empty later page does not show
                // the message.
                binding.emptyTextView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }, { Logger.error(it) }))
    }

    companion object {
        /**
         * Used both as the query limit and as the multiplier for the skip count.
         */
        private const val PAGE_SIZE = 20

        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, MyFollowersListActivity::class.java))
        }
    }
}

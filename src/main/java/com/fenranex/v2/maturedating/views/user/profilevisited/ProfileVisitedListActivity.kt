/*
 * Lists profile visits page by page through ProfileVisitedController. Page 0 is loaded at start
 * under a progress bar, and the adapter's lazy loader asks for its nextPage when more rows are
 * needed. Each page is fetched on an IO thread, turned into rows by ProfileVisitedAdapter.getItems
 * and applied on the main thread.
 */
package com.fenranex.v2.maturedating.views.user.profilevisited

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.ProfileVisitedController
import com.fenranex.v2.maturedating.libs.LinearLazyLoader
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Who visited my profile, the latest first, paged; a tap opens the visitor's profile.
 */
class ProfileVisitedListActivity : BaseActivity() {

    private lateinit var adapter: ProfileVisitedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_visited_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ProfileVisitedAdapter(this, recyclerView)
        adapter.setOnItemClickListener { user -> NewProfileActivity.openByUserInfoId(this, user.userInfoId) }
        // The lazy loader decides which page comes next; this callback only passes that number to
        // loadPage.
        adapter.lazyLoader.setOnLoadMoreListener(LinearLazyLoader.OnLoadMoreListener {
            loadPage(adapter.lazyLoader.nextPage)
        })
        recyclerView.adapter = adapter

        showIndeterminateProgressBar()
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        addDisposable(ProfileVisitedController.findProfileVisits(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ visits ->
                hideIndeterminateProgressBar()
                val items = ProfileVisitedAdapter.getItems(visits)
                // Page 0 replaces the whole list and any later page is appended. For example,
                // loading page 0 and then page 1 shows the rows of page 0 followed by those of
                // page 1.
                if (page == 0) adapter.updateDataSet(items) else adapter.addItems(items)
            }, { e ->
                hideIndeterminateProgressBar()
                Logger.error(e)
            }))
    }

    companion object {
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, ProfileVisitedListActivity::class.java))
        }
    }
}

/*
 * Queries Report objects directly from Parse, newest first, twenty per page. Each query includes
 * the report's target user info and that user's profile photo, so the rows can read them from the
 * result. Page 0 loads at start under a progress bar, and later pages are requested by the
 * adapter's lazy loader. Each query runs blocking on an IO thread, and its result is applied on
 * the main thread.
 */
package com.fenranex.v2.maturedating.views.user.reports.list

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.LinearLazyLoader
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseQuery
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Admin list of the reports sent, the newest first, paged.
 */
class ReportsListActivity : BaseActivity() {

    private lateinit var adapter: ReportsListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reports_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ReportsListAdapter(this, recyclerView)
        adapter.lazyLoader.setOnLoadMoreListener(LinearLazyLoader.OnLoadMoreListener {
            loadPage(adapter.lazyLoader.nextPage)
        })
        recyclerView.adapter = adapter

        showIndeterminateProgressBar()
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        // setSkip is page * PAGE_SIZE. Page 2 therefore skips 40 reports and returns at most
        // reports 41 to 60.
        addDisposable(Single.fromCallable {
            ParseQuery.getQuery(Report::class.java)
                .include(Report.KEY_TARGET_USER_INFO)
                .include(Report.KEY_TARGET_USER_INFO + "." + UserInfo.KEY_PROFILE_PHOTO)
                .orderByDescending("createdAt")
                .setSkip(page * PAGE_SIZE)
                .setLimit(PAGE_SIZE)
                .find()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ reports ->
                hideIndeterminateProgressBar()
                // Page 0 replaces the list and later pages are appended; an empty later page adds
                // nothing.
                if (page == 0) adapter.updateDataSet(reports) else adapter.addItems(reports)
            }, { e ->
                hideIndeterminateProgressBar()
                Logger.error(e)
            }))
    }

    companion object {
        /**
         * The same value sets both skip and limit, so the pages stay contiguous whatever size is
         * chosen.
         */
        private const val PAGE_SIZE = 20

        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, ReportsListActivity::class.java))
        }
    }
}

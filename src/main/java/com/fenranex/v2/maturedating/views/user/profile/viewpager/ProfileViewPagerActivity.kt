/*
 * Shows a pager of profiles, with one page per user info id from the intent, opening on the
 * selected id. Each page is a RecyclerView with its own NewProfileAdapter. The page is built when
 * the pager instantiates it and is filled by a load on an IO thread. pageAdapters maps the
 * positions of live pages to their adapters, so that Back can be offered to the current page
 * first. The send-message button and Back both act on the page at viewPager.currentItem.
 */
package com.fenranex.v2.maturedating.views.user.profile.viewpager

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileAdapter
import com.fenranex.v2.maturedating.views.user.reports.report.ReportUserActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Several profiles to swipe through, starting at the selected one; each page is a profile
 * (NewProfileAdapter) loaded when its page is built.
 */
class ProfileViewPagerActivity : BaseActivity() {

    /**
     * Ids in pager order. When the intent has none the list is empty, which gives a pager with no
     * pages.
     */
    private lateinit var ids: ArrayList<String>
    private lateinit var viewPager: ViewPager
    /**
     * Holds only the pages the pager currently keeps: entries are added in instantiateItem and
     * removed in destroyItem.
     */
    private val pageAdapters = HashMap<Int, NewProfileAdapter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_view_pager)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        ids = intent.getStringArrayListExtra(EXTRA_IDS) ?: arrayListOf()
        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = ProfilesPagerAdapter()
        // indexOf gives -1 when the selected extra is missing or not in the list, and maxOf then
        // clamps to the first page. For example, ids [a, b, c] with c selected open on page 2.
        viewPager.currentItem = maxOf(0, ids.indexOf(intent.getStringExtra(EXTRA_SELECTED_ID)))
        findViewById<View>(R.id.sendMessageButton).setOnClickListener {
            // getOrNull covers an empty pager, where currentItem 0 has no id, so the tap does
            // nothing.
            ids.getOrNull(viewPager.currentItem)?.let { ConversationActivity.openByUserInfoId(this, it) }
        }
    }

    override fun onBackPressed() {
        // The current page's adapter may consume Back. If it returns true the activity stays open.
        // If it returns false, or no adapter is stored for that position, the default Back runs.
        if (pageAdapters[viewPager.currentItem]?.onBackPressed() == true) return
        super.onBackPressed()
    }

    private inner class ProfilesPagerAdapter : PagerAdapter() {

        override fun getCount(): Int = ids.size

        /**
         * A page is matched by its own view, because instantiateItem returns the RecyclerView it
         * added to the container.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val userInfoId = ids[position]
            val recyclerView = RecyclerView(this@ProfileViewPagerActivity)
            recyclerView.layoutManager = LinearLayoutManager(this@ProfileViewPagerActivity)
            val adapter = NewProfileAdapter(this@ProfileViewPagerActivity, recyclerView)
            adapter.reportUserCallback = { ReportUserActivity.open(this@ProfileViewPagerActivity, userInfoId) }
            recyclerView.adapter = adapter
            pageAdapters[position] = adapter
            container.addView(recyclerView)
            // The profile item is loaded off the main thread, once per instantiation. A page that
            // is destroyed and built again loads again.
            addDisposable(Single.fromCallable { NewProfileActivity.loadItem(userInfoId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ adapter.updateDataSet(listOf(it)) }, { Logger.error(it) }))
            return recyclerView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removing the entry by position keeps pageAdapters in step with the pages the pager
            // still holds.
            pageAdapters.remove(position)
            container.removeView(`object` as View)
        }
    }

    companion object {
        private const val EXTRA_IDS = "userInfoIds"
        private const val EXTRA_SELECTED_ID = "selectedUserInfoId"

        /**
         * selectedUserInfoId only chooses the start page. The pager still shows every id in
         * userInfoIds.
         */
        fun open(activity: BaseActivity, userInfoIds: ArrayList<String>, selectedUserInfoId: String) {
            val intent = Intent(activity, ProfileViewPagerActivity::class.java)
            intent.putStringArrayListExtra(EXTRA_IDS, userInfoIds)
            intent.putExtra(EXTRA_SELECTED_ID, selectedUserInfoId)
            activity.startActivity(intent)
        }
    }
}

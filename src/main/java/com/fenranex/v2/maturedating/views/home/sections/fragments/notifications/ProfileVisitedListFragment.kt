/*
 * Runs a blocking Parse query for the logged user's notifications of one type, page by page on the
 * io scheduler, and fills a NotificationsListAdapter with the results. The adapter's lazy loader
 * asks for the later pages. Page 0 replaces the list and posts its size on RxBus, and later pages
 * are appended. A tap reads the notification's user-info pointer and opens that profile.
 */
package com.fenranex.v2.maturedating.views.home.sections.fragments.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseFragment
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.databinding.FragmentNotificationsListBinding
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.Notification
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.notification.list.NotificationsListAdapter
import com.fenranex.v2.maturedating.views.notification.list.NotificationsListItem
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import com.parse.ParseQuery
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The visits to the logged user's profile (his "newProfileVisited" notifications), the latest
 * first and paged; a tap opens the visitor's profile. After the first page it tells the tabs how
 * many visits it shows.
 */
class ProfileVisitedListFragment : BaseFragment() {

    private lateinit var binding: FragmentNotificationsListBinding
    private lateinit var adapter: NotificationsListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNotificationsListBinding.inflate(inflater, container, false)
        binding.emptyTextView.setText(R.string.nobody_has_visited_your_profile_yet)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = NotificationsListAdapter(baseActivity, binding.recyclerView)
        // Only the profile-visited callback is overridden. The visitor's id comes from the
        // notification's user-info pointer, and if that pointer is missing the tap opens nothing.
        adapter.onItemClickListener = object : NotificationsListAdapter.OnItemClickListener {
            override fun onProfileVisitedClickListener(item: NotificationsListItem, notification: Notification, user: User) {
                notification.getParseObject(Notification.KEY_USER_INFO)?.objectId?.let {
                    NewProfileActivity.openByUserInfoId(baseActivity, it)
                }
            }
        }
        // The lazy loader supplies each next page number; the load(0) below starts the list.
        adapter.lazyLoader.setOnLoadMoreListener { load(adapter.lazyLoader.nextPage) }
        binding.recyclerView.adapter = adapter
        load(0)
        return binding.root
    }

    private fun load(page: Int) {
        addDisposable(findProfileVisitedNotifications(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ notifications ->
                val items = notifications.map { NotificationsListItem(it) }
                if (page == 0) {
                    adapter.updateDataSet(items)
                    // The count comes from page 0 alone, so it is never more than PAGE_SIZE: with
                    // 35 visits it sends 20.
                    RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_PROFILE_VISITED_COUNT_CHANGE, items.size))
                } else {
                    adapter.addItems(items)
                }
                // Checked after every page, so the empty text shows only when page 0 was empty and
                // nothing was appended after it.
                binding.emptyTextView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }, { Logger.error(it) }))
    }

    /**
     * The find blocks inside fromCallable, so the query has to be subscribed off the main thread,
     * as load does. The includes fetch the user info and its profile photo in the same request,
     * ready for the rows. Skip is page * PAGE_SIZE, so page 2 skips 40 and takes up to 20 of the
     * latest-updated notifications.
     */
    private fun findProfileVisitedNotifications(page: Int): Single<List<Notification>> = Single.fromCallable {
        ParseQuery.getQuery(Notification::class.java)
            .whereEqualTo(Notification.KEY_OWNER, User.getLoggedUser())
            .whereEqualTo(Notification.KEY_TYPE, TYPE_NEW_PROFILE_VISITED)
            .include(Notification.KEY_USER_INFO)
            .include(Notification.KEY_USER_INFO + "." + UserInfo.KEY_PROFILE_PHOTO)
            .orderByDescending(Notification.KEY_LAST_UPDATED_AT)
            .setSkip(page * PAGE_SIZE)
            .setLimit(PAGE_SIZE)
            .find()
    }

    companion object {
        const val TAG = "ProfileVisitedListFragment"
        private const val TYPE_NEW_PROFILE_VISITED = "newProfileVisited"
        private const val PAGE_SIZE = 20

        fun newInstance(): Fragment = ProfileVisitedListFragment()
    }
}

/*
 * Loads pages of the users who liked the logged user from LikedMeController on the io scheduler
 * and maps each one to a model. The models go to a DiscoveryUsersListAdapter, whose lazy loader
 * asks for the next page. Page 0 replaces the rows, later pages are appended, and a failed page is
 * only logged.
 */
package com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.liked

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseFragment
import com.fenranex.v2.maturedating.base.cloud.LikedMeController
import com.fenranex.v2.maturedating.databinding.FragmentNotificationsListBinding
import com.fenranex.v2.maturedating.inlines.toModel
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.views.discovery.DiscoveryUsersListAdapter
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The users who liked the logged user, the latest like first and paged; a tap opens the profile.
 */
class LikedMeFragment : BaseFragment() {

    private lateinit var binding: FragmentNotificationsListBinding
    private lateinit var adapter: DiscoveryUsersListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNotificationsListBinding.inflate(inflater, container, false)
        binding.emptyTextView.setText(R.string.nobody_has_liked_you_yet)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The trailing lambda is the row-tap callback; it gets the mapped model and opens that
        // profile by its userInfoId.
        adapter = DiscoveryUsersListAdapter(baseActivity, binding.recyclerView) {
            NewProfileActivity.openByUserInfoId(baseActivity, it.userInfoId)
        }
        // The lazy loader supplies later page numbers; the load(0) below asks for the first page.
        adapter.lazyLoader.setOnLoadMoreListener { load(adapter.lazyLoader.nextPage) }
        binding.recyclerView.adapter = adapter
        load(0)
        return binding.root
    }

    private fun load(page: Int) {
        addDisposable(LikedMeController.findLikedMe(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ users ->
                val items = users.map { it.toModel() }
                // Page 0 replaces the data set, so calling load(0) again resets the list instead
                // of adding duplicate rows.
                if (page == 0) adapter.updateDataSet(items) else adapter.addItems(items)
                // Uses the adapter's full count after the update, so an empty later page keeps the
                // empty text hidden behind the earlier rows.
                binding.emptyTextView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }, { Logger.error(it) }))
    }

    companion object {
        const val TAG = "LikedMeFragment"

        fun newInstance(): Fragment = LikedMeFragment()
    }
}

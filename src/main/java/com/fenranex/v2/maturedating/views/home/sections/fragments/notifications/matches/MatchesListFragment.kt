/*
 * Fetches pages of the logged user's matches from MatchController on the io scheduler.
 * MatchesListAdapter.getItems turns them into rows for a MatchesListAdapter, whose lazy loader
 * asks for the later pages. Page 0 replaces the rows and later pages are appended; errors are only
 * logged.
 */
package com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.matches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseFragment
import com.fenranex.v2.maturedating.base.cloud.MatchController
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.fenranex.v2.maturedating.databinding.FragmentNotificationsListBinding
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The logged user's matches (MatchesListAdapter), the newest first and paged; a tap opens the
 * matched user's profile.
 */
class MatchesListFragment : BaseFragment() {

    private lateinit var binding: FragmentNotificationsListBinding
    private lateinit var adapter: MatchesListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNotificationsListBinding.inflate(inflater, container, false)
        binding.emptyTextView.setText(R.string.you_have_no_matches_yet)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = MatchesListAdapter(baseActivity, binding.recyclerView)
        // The callback receives the row's DiscoveryUser and opens that profile by its userInfoId.
        adapter.setOnItemClickListener(object : MatchesListAdapter.OnItemClickListener {
            override fun onClick(discoveryUser: DiscoveryUser) {
                NewProfileActivity.openByUserInfoId(baseActivity, discoveryUser.userInfoId)
            }
        })
        // The lazy loader supplies later page numbers; the load(0) below starts the list.
        adapter.lazyLoader.setOnLoadMoreListener { load(adapter.lazyLoader.nextPage) }
        binding.recyclerView.adapter = adapter
        load(0)
        return binding.root
    }

    private fun load(page: Int) {
        addDisposable(MatchController.findMatches(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ matches ->
                val items = MatchesListAdapter.getItems(matches)
                // The rows are built by the adapter's static getItems, so what each row holds is
                // decided there. Page 0 replaces the rows, so loading it again starts the list
                // over.
                if (page == 0) adapter.updateDataSet(items) else adapter.addItems(items)
                // Depends on the adapter's full item count after the update, not on how many rows
                // this page returned.
                binding.emptyTextView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }, { Logger.error(it) }))
    }

    companion object {
        const val TAG = "MatchesListFragment"

        fun newInstance(): Fragment = MatchesListFragment()
    }
}

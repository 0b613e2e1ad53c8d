/*
 * Keeps the latest conversation list from Room's live query and filters it again whenever that
 * list changes or the search text changes; both paths go through showMatches. A conversation
 * matches when its displayName contains the trimmed query, ignoring case, and an empty query keeps
 * every conversation. The matches become adapter rows and reach the adapter as a diff. The
 * empty-results message appears only when a non-empty query found nothing.
 */
package com.fenranex.v2.maturedating.views.conversation.find

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityFindConversationBinding
import com.fenranex.v2.maturedating.libs.views.SupportLinearLayoutManager
import com.fenranex.v2.maturedating.models.room.RoomConversation
import com.fenranex.v2.maturedating.views.conversation.list.normal.ConversationsNormalListAdapter

/** Filters the user's conversations (from Room) by the other user's name as it is typed; a tap opens one. */
class FindConversationActivity : BaseActivity() {

    private lateinit var binding: ActivityFindConversationBinding
    private lateinit var adapter: ConversationsNormalListAdapter
    /**
     * Starts empty, so text typed before Room's first delivery filters nothing and shows no rows.
     */
    private var conversations: List<RoomConversation> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFindConversationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackArrow(binding.toolbar)
        binding.recyclerView.layoutManager = SupportLinearLayoutManager(this)
        adapter = ConversationsNormalListAdapter(this, binding.recyclerView)
        binding.recyclerView.adapter = adapter

        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including deletions, so clearing the field brings back the
            // full list.
            override fun afterTextChanged(s: Editable?) = showMatches()
        })
        // Each delivery replaces the whole cached list and filters it again with whatever text the
        // field holds at that moment.
        Application.database.roomConversationDao().findLive().observe(this, Observer {
            conversations = it
            showMatches()
        })
    }

    private fun showMatches() {
        val query = binding.searchEditText.text.toString().trim()
        // A null displayName never matches a non-empty query. Example: the query " an " is trimmed
        // to "an" and keeps "Anna" and "Dan" but not "Bob".
        val matches = conversations.filter { it.displayName?.contains(query, ignoreCase = true) == true || query.isEmpty() }
        val items = ConversationsNormalListAdapter.getConversationListItemsByRoom(matches)
        // Computed and applied on the main thread, so no other update can come in between.
        adapter.calculateDiff(items).subscribe({ adapter.updateDataSet(it, items) }, {})
        // A blank query with no conversations hides the message, because nothing was searched.
        binding.emptyTextView.visibility = if (matches.isEmpty() && query.isNotEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, FindConversationActivity::class.java))
        }
    }
}

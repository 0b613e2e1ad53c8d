/*
 * Connects the socket when created, listens on the local event bus for selection changes, and adds
 * the list fragment only on a first creation. Its menu offers a search action that opens
 * FindConversationActivity.
 */
package com.fenranex.v2.maturedating.views.conversation.offline.list

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.SocketDataSource
import com.fenranex.v2.maturedating.databinding.ActivityConversationsListOfflineBinding
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.find.FindConversationActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.fragments.ConversationsListOfflineFragment

/**
 * The conversations list screen: hosts ConversationsListOfflineFragment (given the intent's
 * "conversationId", which it opens) and opens the conversation the fragment reports as selected.
 */
class ConversationsListOfflineActivity : BaseActivity() {

    private lateinit var binding: ActivityConversationsListOfflineBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationsListOfflineBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackArrow(binding.toolbar)
        // Runs on every onCreate, including a recreation after a configuration change.
        SocketDataSource.getInstance().connect()
        // The event payload is expected to be the conversation id as a String; any other payload
        // fails the safe cast and is ignored.
        addLocalEventListener { item ->
            if (item.type == RxBus.Type.TYPE_CONVERSATION_SELECTED_CHANGE) {
                (item.item as? String)?.let { ConversationActivity.open(this, it) }
            }
        }
        // After a recreation the fragment manager restores the fragment itself, and replacing it
        // again would create a second instance and lose its state. The extra may be absent, in
        // which case newInstance gets null.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    ConversationsListOfflineFragment.newInstance(intent?.getStringExtra("conversationId"))
                )
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_conversations_list, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            FindConversationActivity.open(this)
            return true
        }
        // Any other item, such as the toolbar's back arrow, is left to the base class.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, ConversationsListOfflineActivity::class.java))
        }
    }
}

/*
 * Resolves a conversation from an intent extra and then shows its stored messages live from Room.
 * The extra is either a conversation id, looked up in Room with a server sync as the fallback, or
 * a UserInfo id. onCreate picks the source and either calls start or finishes with a toast. start
 * sets conversationId and attaches the Room observer. Marking read, paging back, sending and the
 * report menu all do nothing until that id is set. The list on screen comes only from the Room
 * observer; the server calls here only yield counts that drive the progress bar and paging flags.
 */
package com.fenranex.v2.maturedating.views.conversation.conversation

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.SocketDataSource
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.base.cloud.MessageController
import com.fenranex.v2.maturedating.databinding.ActivityConversationBinding
import com.fenranex.v2.maturedating.libs.views.SupportLinearLayoutManager
import com.fenranex.v2.maturedating.models.room.RoomConversation
import com.fenranex.v2.maturedating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.v2.maturedating.views.report.CreateConversationComplaintReportActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One private conversation: its messages from Room (newest at the bottom), filled from the server
 * on open and when scrolling back; a text box to send a message. Opening it marks its messages read.
 */
class ConversationActivity : BaseActivity() {

    private lateinit var binding: ActivityConversationBinding
    internal var adapter: ConversationAdapter? = null
    internal var layoutManager: LinearLayoutManager? = null

    /** Set once the first server load brought messages, so an empty list may hide the progress. */
    internal var hasPendingProgress = false

    private var conversationId: String? = null
    private var conversation: RoomConversation? = null
    private var loadingOlder = false
    private var olderExhausted = false
    // The items of the newest Room update: a diff that finishes after a newer one was asked for is
    // dropped, so the screen never goes back to older messages.
    private var newestItems: List<ConversationItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackArrow(binding.toolbar)

        // reverseLayout true puts adapter position 0, the newest message, at the bottom.
        layoutManager = SupportLinearLayoutManager(this, RecyclerView.VERTICAL, true)
        binding.recyclerView.layoutManager = layoutManager
        adapter = ConversationAdapter(this, binding.recyclerView)
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        adapter?.setOnItemClickListener(object : ConversationAdapter.OnItemClickListener {
            override fun onPhotoClick(photoId: String) {
                conversationId?.let { NewPhotosGalleryActivity.openByConversation(this@ConversationActivity, it, photoId) }
            }

            override fun onVideoClick(videoId: String) {}
        })
        // Newest first with a reversed layout: scrolling up (dy < 0) moves towards older messages.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // In this newest-first list, the last visible position is the oldest message on
                // screen. With 40 items and last visible position 35, 35 >= 40 - 5 is true, so
                // older messages are requested.
                val last = layoutManager?.findLastVisibleItemPosition() ?: return
                if (dy < 0 && last >= (adapter?.itemCount ?: 0) - 5) loadOlderMessages()
            }
        })
        binding.sendButton.setOnClickListener { sendMessage() }

        // New messages arrive over the socket (or a push) and come back here as RxBus events.
        SocketDataSource.getInstance().connect()
        // Before start, conversationId is null, but markAsRead then returns at once.
        addLocalEventListener { item ->
            if (item.type == RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE && item.item == conversationId) markAsRead()
        }

        showIndeterminateProgressBar()
        // The conversation id wins when both extras are present; with neither, the screen finishes
        // straight away.
        val id = intent.getStringExtra(EXTRA_CONVERSATION_ID)
        val userInfoId = intent.getStringExtra(EXTRA_USER_INFO_ID)
        val source: Single<RoomConversation>? = when {
            // The Room lookup and the blocking fallback sync both run inside the callable, so both
            // run on the io scheduler. blockingGet rethrows a failed sync, which lands in the
            // error callback below.
            id != null -> Single.fromCallable {
                Application.database.roomConversationDao().findById(id)
                    ?: ConversationController.syncConversation(id).blockingGet()
            }
            userInfoId != null -> ConversationController.findOrCreateByUserInfoId(userInfoId)
            else -> null
        }
        if (source == null) {
            finish()
            return
        }
        execute {
            source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ start(it) }, {
                    hideIndeterminateProgressBar()
                    Toast.makeText(this, R.string.conv_conversation_not_found, Toast.LENGTH_SHORT).show()
                    finish()
                })
        }
    }

    /**
     * Runs on the main thread once the source resolves.
     */
    private fun start(conversation: RoomConversation) {
        val id = conversation.conversationId
        this.conversation = conversation
        conversationId = id
        supportActionBar?.title = conversation.displayName ?: getString(R.string.message)
        // onCreateOptionsMenu first ran while conversation was null and returned false, so the
        // menu has to be asked for again.
        invalidateOptionsMenu()

        // Room emits the whole list again after each change to room_messages, and each emission
        // starts its own diff.
        Application.database.roomMessageDao().findLive(id).observe(this, Observer { messages ->
            val items = ConversationAdapter.getConversationItems(messages)
            // Set before the diff starts, so the identity check in the filter compares against the
            // latest emission.
            newestItems = items
            execute {
                adapter?.calculateDiff(items)
                    ?.subscribeOn(Schedulers.computation())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.filter { items === newestItems }
                    ?.subscribe(ConversationDiffResultHandler(this, items), NoOpErrorHandler)
            }
        })

        execute {
            // Fetches new messages, marks the conversation read on the server, and passes on how
            // many messages arrived; that count decides where the progress bar is hidden.
            MessageController.findNewMessages(id)
                .flatMap { MessageController.markAsRead(id).toSingleDefault(it.size) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(IntCallbackWrapper { count ->
                    // With new messages, the Room update that follows hides the progress.
                    hasPendingProgress = count > 0
                    // With no new messages, nothing here forces a Room update, so the progress is
                    // hidden now.
                    if (count == 0) hideIndeterminateProgressBar()
                }, { hideIndeterminateProgressBar() })
        }
    }

    private fun markAsRead() {
        val id = conversationId ?: return
        execute {
            MessageController.markAsRead(id).subscribeOn(Schedulers.io()).subscribe({}, NoOpErrorHandler)
        }
    }

    private fun loadOlderMessages() {
        val id = conversationId ?: return
        // Keeps one request in flight and stops paging once a load returns no messages. doFinally
        // resets loadingOlder on success, error or disposal.
        if (loadingOlder || olderExhausted) return
        // Set before the asynchronous call, so further scroll callbacks in the meantime return
        // early.
        loadingOlder = true
        execute {
            MessageController.findOlderMessages(id)
                .map { it.size }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { loadingOlder = false }
                .subscribe(IntCallbackWrapper { count -> olderExhausted = count == 0 }, NoOpErrorHandler)
        }
    }

    private fun sendMessage() {
        val id = conversationId ?: return
        val body = binding.messageEditText.text.toString().trim()
        // Input that is only whitespace is dropped before the button is touched.
        if (body.isEmpty()) return
        // Stays disabled until the send ends either way, so one message cannot be sent twice.
        binding.sendButton.isEnabled = false
        execute {
            MessageController.sendTextMessage(id, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { binding.sendButton.isEnabled = true }
                .subscribe({
                    binding.messageEditText.setText("")
                    // Position 0 is the newest message, at the bottom of this reversed layout.
                    layoutManager?.scrollToPosition(0)
                }, {
                    Toast.makeText(this, R.string.conv_message_not_sent, Toast.LENGTH_SHORT).show()
                })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No menu before start has set conversation, nor for a conversation without a userInfoId.
        if (conversation?.userInfoId == null) return false
        menuInflater.inflate(R.menu.menu_conversation, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val target = conversation?.userInfoId
        val id = conversationId
        if (item.itemId == R.id.action_conversation_report && target != null && id != null) {
            CreateConversationComplaintReportActivity.open(this, target, id)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_CONVERSATION_ID = "conversationId"
        private const val EXTRA_USER_INFO_ID = "userInfoId"

        fun open(activity: BaseActivity, conversationId: String) {
            activity.startActivity(
                Intent(activity, ConversationActivity::class.java).putExtra(EXTRA_CONVERSATION_ID, conversationId)
            )
        }

        /** Opens the conversation with the owner of this UserInfo, starting one if they have none. */
        fun openByUserInfoId(activity: BaseActivity, userInfoId: String) {
            activity.startActivity(
                Intent(activity, ConversationActivity::class.java).putExtra(EXTRA_USER_INFO_ID, userInfoId)
            )
        }
    }
}

/*
 * Shows the locally stored conversations as a list and puts header rows above them that depend on
 * the logged user's info. onViewCreated sets up the adapter and starts three sources: an async
 * load of the user's info, a live database query, and listeners for clicks and network events.
 * Each source ends in updateItems, the one place where rows are built and handed to the adapter.
 * updateItems reads shared fields (userInfo, hasConversations, conversationCount), so the list is
 * built again once userInfo arrives. Refreshes from the network go through
 * ConversationsListOfflineManager on resume, on reconnect and when a payload arrives.
 */
package com.fenranex.v2.maturedating.views.conversation.offline.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseFragment
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import com.fenranex.v2.maturedating.databinding.ContentConversationsListOfflineBinding
import com.fenranex.v2.maturedating.inlines.gone
import com.fenranex.v2.maturedating.libs.SharedPreferencesHelper
import com.fenranex.v2.maturedating.libs.fivestars.FiveStars
import com.fenranex.v2.maturedating.libs.views.SupportLinearLayoutManager
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.find.FindConversationActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineAdapter
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineItem
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineManager
import com.fenranex.v2.maturedating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class ConversationsListOfflineFragment : BaseFragment() {

    private lateinit var binding: ContentConversationsListOfflineBinding

    /**
     * Null until the async load finishes. While it is null, neither the rate-us row nor the 2001
     * row can appear, because isPremium == false is false on null.
     */
    var userInfo: UserInfo? = null

    /**
     * Set only by the live query observer, not by loadConversations, so header rows depend on what
     * the live query last emitted.
     */
    private var hasConversations = false
    private val layoutManager by lazy {
        SupportLinearLayoutManager(baseActivity)
    }
    private val adapter by lazy {
        ConversationsListOfflineAdapter(baseActivity)
    }
    private var conversationId: String? = null
    /**
     * Counts conversations only; header rows are not included. updateItems sets it before adding
     * headers, so shouldShowRateUs sees the size of the list being built.
     */
    private var conversationCount = 0
    /**
     * Keeps the adapter data observer to a single registration. Without it, every updateItems call
     * would add another observer, and one list change would start several scrolls.
     */
    private var observerRegistered = false

    companion object {
        /**
         * When conversationId is null the key is left out, so onViewCreated reads null and opens
         * no conversation.
         */
        fun newInstance(conversationId: String?): BaseFragment {
            return ConversationsListOfflineFragment().apply {
                arguments = Bundle().apply {
                    conversationId?.let { putString("conversationId", it) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ContentConversationsListOfflineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        ConversationsListOfflineManager.onPayloadReceived(payload, userInfo)
    }

    override fun onResume() {
        super.onResume()
        ConversationsListOfflineManager.loadNewerConversations(baseActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the conversation only on first creation (savedInstanceState is null), so a
        // recreated fragment does not open it a second time.
        conversationId = arguments?.getString("conversationId")?.also { if (savedInstanceState == null) ConversationActivity.open(baseActivity, it) }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        // With change animations off, rows updated in place are rebound without a cross-fade.
        if (binding.recyclerView.itemAnimator is DefaultItemAnimator) {
            (binding.recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
                false
        }
        setupRateUsListener()

        // The error handler is empty, so on failure userInfo stays null and the list shows only
        // the 2004 header.
        execute {
            User.getLoggedUser()?.userInfoAsync?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ userInfo ->
                    this.userInfo = userInfo
                    // The header rows depend on it: the list is built again with it.
                    loadConversations()
                }, {

                })
        }

        // Bound to viewLifecycleOwner, so it re-emits on table changes only while the view exists.
        // The welcome text and progress bar are both toggled by the same flag.
        Application.database.roomConversationDao().findLive()
            .observe(viewLifecycleOwner, Observer { conversations ->
                hasConversations = conversations.isNotEmpty()
                updateItems(ArrayList(conversations.map { it.toNormalConversation() }))
                binding.welcomeTextView.gone(hasConversations)
                binding.progressBar.gone(hasConversations)
            })

        // Only TYPE_NETWORK_CONNECTED is handled; it fetches newer conversations after
        // reconnecting.
        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    ConversationsListOfflineManager.loadNewerConversations(baseActivity)
                }
                else -> {

                }
            }
        }

        adapter.onSearchBarClickListener = { FindConversationActivity.open(baseActivity) }
        // The fragment does not open the conversation itself; it broadcasts the selected id on
        // RxBus.
        adapter.onConversationClickListener = {
            RxBus.instance.send(
                RxBus.Item(
                    RxBus.Type.TYPE_CONVERSATION_SELECTED_CHANGE, it.conversationId
                )
            )

        }
    }

    private fun setupRateUsListener() {
        adapter.rateUsClickListener = object : TopicsListTopicRateUsViewHolder.OnRateUsClickListener {
            // After feedback, the list is rebuilt so that shouldShowRateUs is checked again.
            override fun onRateClicked(rate: Boolean) {
                ConversationsListOfflineManager.listenFeedback(baseActivity, rate)
                loadConversations()
            }
        }
    }

    /**
     * Runs a one-shot query instead of waiting for the live one. A null result is ignored, and
     * hasConversations is left unchanged.
     */
    private fun loadConversations() {
        execute {
            Application.database.roomConversationDao().findSingle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ conversations ->
                    if (conversations == null) return@subscribe
                    updateItems(ArrayList(conversations.map { it.toNormalConversation() }))
                }, {

                })
        }
    }

    /**
     * Example: userInfo loaded, 5 conversations, not yet shown gives true. With 4 conversations,
     * or with userInfo still null, it gives false.
     */
    private fun shouldShowRateUs(): Boolean {
        // userInfo is filled in asynchronously after the view is created, and the list is built
        // again once it has loaded.
        return userInfo != null && conversationCount >= 5 && !FiveStars.isAlreadyShown()
    }

    internal fun updateItems(conversations: ArrayList<NormalConversation>) {
        conversationCount = conversations.size
        val items =
            conversations.map { ConversationsListOfflineItem(it) }.toMutableList()
        // Headers are added only when the live query last found conversations. Example: 3
        // conversations, a non-premium user and the preference set give [2004, 2001, c1, c2, c3],
        // because each insert goes to index 0. With 5 conversations and rate-us due, the list is
        // [2002, c1..c5].
        if (hasConversations) {
            if (shouldShowRateUs()) {
                // rate-us row on top of the list
                items.add(
                    0,
                    ConversationsListOfflineItem(2002)
                )
            } else {
                // The 2001 row receives the same preference value that this condition just
                // checked.
                if (userInfo?.isPremium == false && SharedPreferencesHelper.instance.mustShowConversationsListAppOfTheDay()) {
                    items.add(
                        0,
                        ConversationsListOfflineItem(
                            2001,
                            SharedPreferencesHelper.instance.mustShowConversationsListAppOfTheDay()
                        )
                    )
                }
                items.add(
                    0, ConversationsListOfflineItem(2004)
                )
            }
        }
        // Scrolls back to the top only when the first fully visible position is below 4, so a user
        // scrolled further down keeps their place. When no item is fully visible, the layout
        // manager returns -1, which also passes the check.
        val callback: () -> Unit = {
            val smoothScroller: RecyclerView.SmoothScroller =
                object : LinearSmoothScroller(context) {
                    override fun getHorizontalSnapPreference(): Int {
                        return SNAP_TO_START
                    }
                }
            val firstCompletelyVisible =
                layoutManager.findFirstCompletelyVisibleItemPosition()
            smoothScroller.targetPosition = 0
            if (firstCompletelyVisible < 4) layoutManager.startSmoothScroll(smoothScroller)
        }
        // Reacts to inserts, moves and removals, but not to in-place changes, so a content-only
        // update does not scroll.
        if (!observerRegistered) adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                callback.invoke()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                callback.invoke()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                callback.invoke()
            }
        })
        observerRegistered = true

        // Each call hands the adapter a newly built list; the structural changes it reports
        // trigger the observer above.
        adapter.submitList(items)
    }
}

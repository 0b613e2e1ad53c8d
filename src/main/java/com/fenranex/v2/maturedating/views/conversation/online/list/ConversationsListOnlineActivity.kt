/*
 * Shows the logged-in user's conversations as a list, with at most one extra header item at the
 * top, and keeps the list in step with outside events. In onCreate the adapter's click, load-more
 * and header callbacks are wired to the view model. The view model's LiveData is observed and each
 * emitted list is rebuilt into adapter items. Conversation hide and clear events, network and
 * new-message events, and push payloads all feed back into the view model. The first
 * viewModel.load() waits until userInfo has arrived, because that shared field decides which
 * header item is shown.
 */
package com.fenranex.v2.maturedating.views.conversation.online.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import com.parse.ParseException
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.ads.AdsHelper
import com.fenranex.v2.maturedating.base.ads.BannerAd
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import com.fenranex.v2.maturedating.conversation.ConversationRxBus
import com.fenranex.v2.maturedating.databinding.ActivityConversationsListOnlineBinding
import com.fenranex.v2.maturedating.inlines.visible
import com.fenranex.v2.maturedating.libs.SharedPreferencesHelper
import com.fenranex.v2.maturedating.libs.fivestars.FiveStars
import com.fenranex.v2.maturedating.libs.views.SupportLinearLayoutManager
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.feedback.send.SendFeedbackActivity
import com.fenranex.v2.maturedating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class ConversationsListOnlineActivity : BaseActivity() {

    internal lateinit var binding: ActivityConversationsListOnlineBinding

    internal var userInfo: UserInfo? = null

    /**
     * Created lazily and shared by the RecyclerView and showConversations, which reads its scroll
     * position.
     */
    private val layoutManager: SupportLinearLayoutManager by lazy {
        SupportLinearLayoutManager(this)
    }

    private val adapter by lazy {
        ConversationsListOnlineAdapter(this)
    }

    internal val viewModel: ConversationsListOnlineViewModel by lazy {
        ConversationsListOnlineViewModel()
    }

    /**
     * A positive answer opens a non-cancelable FiveStars dialog with its "no" and "later" buttons
     * disabled, and passes its feedback to FiveStarsFeedbackListener. A negative answer opens
     * SendFeedbackActivity instead.
     */
    private fun setupRateUsListener() {
        adapter.rateUsClickListener = (object :
            TopicsListTopicRateUsViewHolder.OnRateUsClickListener {
            override fun onRateClicked(rate: Boolean) {
                if (rate) {
                    FiveStars(activity, 0)
                        .setDisableNoButton(true)
                        .setCancelable(false)
                        .setDisableLaterButton(true)
                        .setFiveStarsListener(FiveStarsFeedbackListener(this@ConversationsListOnlineActivity))
                        .show()
                } else {
                    SendFeedbackActivity.open(this@ConversationsListOnlineActivity.activity)
                }

                // Marking the prompt as shown and then reloading makes showConversations rebuild
                // the list, and it no longer picks the rate-us item because isAlreadyShown is now
                // true.
                FiveStars.setAsShown()
                viewModel.loadNewest()
            }
        })
    }

    /**
     * Wraps each conversation in an item and inserts at most one header at index 0. The rate-us
     * item wins when the user has at least one match and it was never shown; otherwise non-premium
     * users get the other item. For example, matchesCount 3 and not shown gives 2002, while
     * matchesCount 0 and not premium gives 2001. If userInfo is null, no header is added.
     */
    private fun showConversations(conversations: ArrayList<NormalConversation>) {
        val conversationsItem = ArrayList<ConversationsListOnlineItem>()
        conversations.forEach {
            conversationsItem.add(ConversationsListOnlineItem(it))
        }

        if (userInfo != null && userInfo!!.matchesCount > 0 && !FiveStars.isAlreadyShown()) {
            conversationsItem.add(0, ConversationsListOnlineItem(ConversationsListOnlineItem.Type.RateUs))
        } else if (userInfo != null && !userInfo!!.isPremium) {
            conversationsItem.add(
                0, ConversationsListOnlineItem(
                    ConversationsListOnlineItem.Type.AppOfTheDay,
                    SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()
                )
            )
        }

        adapter.submitList(conversationsItem)
        // A first fully visible position of 0 to 3, or -1 when no row is fully visible, jumps back
        // to the top so the header and newest rows appear; users scrolled further down keep their
        // place.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() < 4) {
            layoutManager.scrollToPosition(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConversationsListOnlineBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)

        // A conversationId extra opens that conversation straight away, while this list is still
        // set up underneath it.
        val conversationId = intent?.extras?.getString("conversationId")
        conversationId?.run {
            ConversationActivity.open(this@ConversationsListOnlineActivity, this)
        }
        binding.content.recyclerView.layoutManager = layoutManager
        binding.content.recyclerView.adapter = adapter
        (binding.content.recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations =
            false

        adapter.onConversationClickListener = {
            viewModel.click(it.conversationId)
        }

        adapter.setOnLoadMoreListener {
            // The spinner shown here is hidden by the LiveData observer on the next emission.
            binding.content.progressBar.progressBar.visibility = View.VISIBLE
            viewModel.loadOlder()
        }

        adapter.onAppOfTheDayClickListener = {
            viewModel.loadNewest()
        }

        // A null emission leaves the adapter's current list in place but still shows the welcome
        // text, as an empty list does; the spinner is hidden on every emission.
        viewModel.listen().observe(this, { conversations ->
            conversations?.run {
                showConversations(this)
            }
            binding.content.welcomeTextView.visible(conversations == null || conversations.isEmpty())
            binding.content.progressBar.progressBar.visibility = View.INVISIBLE
        })

        addLocalEventListener {
            when (it.type) {
                // Reconnecting and incoming messages both reload only the newest page.
                RxBus.Type.TYPE_NETWORK_CONNECTED -> viewModel.loadNewest()
                RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE -> viewModel.loadNewest()
            }
        }

        // ConversationRxBus
        execute {
            ConversationRxBus.instance.bus
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A hide event drops the conversation from the list, a clear event replaces
                    // it, and errors are ignored.
                    when (it) {
                        is ConversationRxBus.ItemConversationHide -> {
                            viewModel.remove(it.conversationId)
                        }
                        is ConversationRxBus.ItemConversationClear -> {
                            viewModel.replace(it.conversationId)
                        }
                    }
                }, {})
        }

        // banner
        execute {
            AdsHelper.shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        // The banner is loaded only when shouldShowAdsAsync emits true.
                        BannerAd(this).load(binding.bannerView)
                    }
                }, {
                })
        }

        setupRateUsListener()

        // load userInfo
        execute {
            // Without a logged-in user the block returns null and nothing is ever loaded.
            // Otherwise load() runs only after userInfo is set, so the first list already has the
            // right header.
            val userLogged = User.getLoggedUser() ?: return@execute null
            userLogged.userInfoAsync
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    userInfo = it
                    viewModel.load()
                }, { })
        }
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)

        try {
            val payloadType = payload.getString("type")
            // A newMatch push refetches userInfo only while it says the user has no matches, since
            // the rate-us item needs matchesCount > 0. A payload without "type" makes getString
            // throw, and the catch below ends handling.
            if (payloadType == "newMatch" && userInfo != null && userInfo!!.matchesCount < 1) {
                userInfo!!.fetchInBackground { info: UserInfo?, e: ParseException? ->
                    onMatchesFetched(
                        info,
                        e
                    )
                }
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }
    
    companion object {

        /**
         * The caller must be a BaseActivity, not just any Context.
         */
        fun open(context: BaseActivity) {
            val intent = Intent(context, ConversationsListOnlineActivity::class.java)
            context.startActivity(intent)
        }

        private fun onMatchesFetched(userInfo: UserInfo?, e: ParseException?) {
        }
    }
}

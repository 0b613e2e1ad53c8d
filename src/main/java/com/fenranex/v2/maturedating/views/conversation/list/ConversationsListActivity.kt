/*
 * Shows the logged-in user's private conversations from the local Room database in a RecyclerView,
 * with one optional header row at the top. onCreate loads the portal and the user's info. It then
 * checks whether ads apply, and only after that starts the live Room observer. Every Room emission
 * goes through updateList, which adds the header and works out the list diff off the main thread.
 * The userInfo field is filled by several async paths and decides the header. fetchConversations
 * runs on each resume and on network reconnect, and reaching the end of the list triggers
 * loadOlderConversations.
 */
package com.fenranex.v2.maturedating.views.conversation.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import com.parse.GetCallback
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.ads.AdsHelper
import com.fenranex.v2.maturedating.base.ads.BannerAd
import com.fenranex.v2.maturedating.databinding.ActivityConversationsListBinding
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.fivestars.FiveStars
import com.fenranex.v2.maturedating.libs.views.SupportLinearLayoutManager
import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.find.FindConversationActivity
import com.fenranex.v2.maturedating.views.conversation.list.normal.ConversationsNormalListAdapter
import com.fenranex.v2.maturedating.views.conversation.list.normal.ConversationsNormalListItem
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.fenranex.v2.maturedating.views.feedback.send.SendFeedbackActivity
import com.fenranex.v2.maturedating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Drives the indeterminate progress bar. It is shown once the portal answers for a logged user,
 * and hidden by a one-shot list update, by a non-empty live update, or when fetchConversations
 * finishes.
 */
class ConversationsListActivity : BaseActivity() {

    companion object {
        /**
         * Builds an intent for ConversationsListOfflineActivity with no extras.
         */
        fun intent(context: Context): Intent {
            return Intent(context, ConversationsListOfflineActivity::class.java)
        }

        fun open(context: BaseActivity) {
            context.startActivity(Intent(context, ConversationsListOfflineActivity::class.java))
        }

        /**
         * Puts the id under the "conversationId" key, the same key onCreate of this class reads to
         * open a conversation directly.
         */
        fun open(context: BaseActivity, conversationId: String) {
            val intent = Intent(context, ConversationsListOfflineActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityConversationsListBinding
    private var conversationsAdapter: ConversationsNormalListAdapter? = null
    /**
     * Stays null until Application.getPortal answers without error.
     */
    private var portal: Portal? = null
    /**
     * Filled by the portal callback, the ads check and fetchConversations, whichever answers;
     * while it is null, no header row is added.
     */
    private var userInfo: UserInfo? = null
    private var layoutManager: SupportLinearLayoutManager? = null
    // The list of the newest update: a diff that finishes after a newer one was asked for is
    // dropped, so the screen never goes back to older data.
    private var newestItems: List<ConversationsNormalListItem>? = null
    /**
     * Changes the passed list in place by putting at most one header at index 0. Rate-us wins over
     * app-of-the-day. For example, 2 matches with the rating dialog never shown gives RATE_US; 0
     * matches for a non-premium user gives APP_OF_THE_DAY; a null userInfo gives no header.
     */
    private fun updateList(conversationsListItems: ArrayList<ConversationsNormalListItem>, isLive: Boolean) {
        // Taken before the header is added, so it counts only conversations: a list holding just a
        // header still has lastListSize 0.
        val lastListSize = conversationsListItems.size
        val showRateUs = shouldShowRateUs()
        if (showRateUs) {
            conversationsListItems.add(
                0,
                ConversationsNormalListItem(ConversationsNormalListItem.Type.RATE_US)
            )
        } else if (userInfo != null) {
            if (!userInfo!!.isPremium) {
                conversationsListItems.add(
                    0,
                    ConversationsNormalListItem(ConversationsNormalListItem.Type.APP_OF_THE_DAY)
                )
            }
        }
        // Jumps back to the top only when the user is already near it. With first fully visible
        // position 2 it scrolls to 0; with position 10 it stays put.
        val runnable = Runnable {
            if (layoutManager != null && layoutManager!!.findFirstCompletelyVisibleItemPosition() < 4) {
                layoutManager?.scrollToPosition(0)
            }
        }
        // Set before the diff starts, so the identity check in the callback can tell whether a
        // newer update has replaced this one.
        newestItems = conversationsListItems
        execute {
            conversationsAdapter?.calculateDiff(conversationsListItems)
                ?.subscribeOn(Schedulers.computation())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ diffResult ->
                    if (conversationsListItems !== newestItems) return@subscribe
                    // The diff and the list it was computed from are handed over together, so the
                    // adapter's data matches the changes it dispatches.
                    conversationsAdapter?.updateDataSet(diffResult, conversationsListItems)
                    runnable.run()
                    // A live Room emission with no conversations leaves the progress bar up.
                    // One-shot refreshes always hide it, and fetchConversations hides it once
                    // it answers.
                    if (!isLive || lastListSize > 0) {
                        hideIndeterminateProgressBar()
                    }
                }) { }
        }
    }

    /**
     * Tied to this activity's lifecycle, so emissions stop when it is destroyed; each emission is
     * marked live.
     */
    private fun observeRoomConversations() {
        Application.database.roomConversationDao().findLive().observe(
            this, Observer { roomConversations -> updateList(ConversationsNormalListAdapter.getConversationListItemsByRoom(roomConversations), true) })
    }

    /**
     * Also caches userInfo for the header decisions. An error hides the progress bar too.
     */
    private fun fetchConversations() {
        // If no user is logged, the whole chain is null and nothing subscribes, so the progress
        // bar is not hidden here. The success value is ignored: only the progress bar is hidden.
        execute {
            User.getLoggedUser()
                ?.userInfoAsync
                ?.flatMap { userInfo ->
                    this.userInfo = userInfo
                    return@flatMap userInfo.findNewConversationsAsync()
                }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe({ hideIndeterminateProgressBar() }) { e ->
                    hideIndeterminateProgressBar()
                    Logger.error(e)
                }
        }
    }

    /**
     * Called by the adapter's lazy loader. The result and any error are discarded here, and the
     * screen changes only if the Room data changes.
     */
    private fun loadOlderConversations() {
        execute {
            User.getLoggedUser()
                ?.userInfoAsync
                ?.flatMap { userInfo -> userInfo.findOlderConversationsAsync() }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({}) { }
        }
    }

    /**
     * Needs userInfo to be loaded, at least one match, and the rating dialog not shown before.
     */
    private fun shouldShowRateUs(): Boolean {
        return userInfo != null
                && userInfo!!.matchesCount > 0 && !FiveStars.isAlreadyShown()
    }

    /**
     * The last matching setText wins. It starts from the default text, switches to the
     * reply-to-a-topic hint unless the portal disables that rule, and for a logged user ends on
     * the make-friends text unless the portal forces adult and the user is not adult. It needs
     * portal to be set, since it dereferences it with !!.
     */
    private fun updateWelcomeText() {
        binding.content.welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)
        if (!portal!!.disableReplyRequireForDiscovery()) {
            binding.content.welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet_reply_to_at_least_one_topic_to_access_this_feature)
        }
        if (User.isLogged()) {
            if (portal!!.forceAdult()) {
                val loggedUser: User? = User.getLoggedUser()
                if (loggedUser!!.isAdult) {
                    binding.content.welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
                }
            } else {
                binding.content.welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
            }
        }
    }

    /**
     * Reads Room once with isLive false, so the progress bar is always hidden, and rebuilds the
     * list so the header choice is made again. The isFinishing check keeps it from updating a
     * closing screen.
     */
    private fun refreshFromRoom() {
        execute {
            Application.database.roomConversationDao().findSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ conversations ->
                    if (!isFinishing) {
                        updateList(
                            ConversationsNormalListAdapter.getConversationListItemsByRoom(
                                conversations
                            ), false
                        )
                    }
                }) { }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)
        // A launch that carries a conversation id opens that conversation straight away on top of
        // this list.
        val conversationId = intent?.extras?.getString("conversationId")
        if (conversationId != null) {
            ConversationActivity.open(this, conversationId)
        }
        layoutManager = SupportLinearLayoutManager(getActivity())
        binding.content.recyclerView.setLayoutManager(layoutManager)
        conversationsAdapter = ConversationsNormalListAdapter(this, binding.content.recyclerView)
        binding.content.recyclerView.setAdapter(conversationsAdapter)
        conversationsAdapter?.lazyLoader?.setOnLoadMoreListener { loadOlderConversations() }
        // Turns off the change cross-fade, so rows updated in place by the diff are redrawn
        // without animation.
        if (binding.content.recyclerView.getItemAnimator() is DefaultItemAnimator) {
            (binding.content.recyclerView.getItemAnimator() as DefaultItemAnimator).supportsChangeAnimations =
                false
        }
        binding.content.welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)
        // Before the portal answers, the default welcome text set just above stays. An error in
        // this callback leaves the screen without the progress bar or the welcome text.
        Application.getInstance().getPortal { portal, e ->
            if (e == null) {
                this@ConversationsListActivity.portal = portal
                if (!User.isLogged()) {
                    updateWelcomeText()
                    binding.content.welcomeTextView.visibility = View.VISIBLE
                } else {
                    // Shown here and left up until a list update or fetchConversations hides it.
                    showIndeterminateProgressBar()
                    val loggedUser: User? = User.getLoggedUser()
                    if (loggedUser != null) {
                        loggedUser.getUserInfo { userInfo, userInfoError ->
                            if (userInfoError == null) {
                                this@ConversationsListActivity.userInfo = userInfo
                            }
                        }
                    }
                }
            }
        }
        // A reconnect fetches new conversations again, because a fetch made while offline would
        // have failed.
        addLocalEventListener { item ->
            when (item.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> fetchConversations()
                else -> {}
            }
        }
        // observeRoomConversations is called only from this subscription, so the list is observed
        // only when a user is logged, and only after the ads check has answered.
        var disposable: Disposable? = null
        val loggedUser = User.getLoggedUser()
        if (loggedUser != null) {
            disposable = loggedUser.userInfoAsync
                .flatMap { userInfo ->
                    this@ConversationsListActivity.userInfo = userInfo
                    return@flatMap AdsHelper.shouldShowAdsAsync()
                }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ showAds ->
                    if (!isFinishing) {
                        if (showAds) {
                            // The banner is built only when ads apply and the activity is not
                            // finishing.
                            val bannerAd = BannerAd(this)
                            bannerAd.load(binding.bannerView)
                        }
                    }
                    // Runs whether or not ads are shown.
                    observeRoomConversations()
                }) {
                    // On an error the device's conversations are shown all the same.
                    Logger.error(it)
                    observeRoomConversations()
                }
        }
        addDisposable(disposable)
        // Reads Room again so the header is chosen afresh after the click.
        conversationsAdapter?.onAppOfTheDayClickListener = {
            refreshFromRoom()
        }
        // Answering yes opens the rating dialog with its no and later buttons disabled and without
        // cancel. Any written feedback is saved as a Report when the portal is known, and the
        // thanks toast shows either way. Answering no opens the feedback screen.
        conversationsAdapter?.onRateUsClickListener = (object : TopicsListTopicRateUsViewHolder.OnRateUsClickListener {
            override fun onRateClicked(isYes: Boolean) {
                if (isYes) {
                    FiveStars(getActivity(), 0)
                        .setDisableNoButton(true)
                        .setCancelable(false).setDisableLaterButton(true)
                        .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                            override fun onPositiveButtonClick() {}
                            override fun onReview(stars: Int) {}
                            override fun onFeedback(feedback: String) {
                                if (portal != null) {
                                    val report: Report = Report()
                                    report.initFeedback(portal!!, feedback)
                                    report.saveInBackground()
                                }
                                Toast.makeText(
                                    getActivity(),
                                    R.string.thanks_for_your_feedback,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            override fun onDismiss() {}
                        })
                        .show()
                } else {
                    SendFeedbackActivity.open(getActivity())
                }
                // Recorded before the refresh below, so the rebuilt list's header check sees that
                // the rating dialog has been shown.
                FiveStars.setAsShown()
                refreshFromRoom()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean { // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_conversations_list, menu)
        return true
    }

    /**
     * Returns true for every item, not only the search action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_search) {
            FindConversationActivity.open(this)
        }
        return true
    }

    /**
     * A newMatch payload refreshes the cached userInfo while it has no matches, so matchesCount
     * can rise and the rate-us header can appear on a later list update. A payload without a
     * "type" key throws, and that exception is caught and ignored.
     */
    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        if (User.isLogged() && portal != null) {
            try {
                val type = payload.getString("type")
                if (type != null) {
                    when (type) {
                        "newMatch" -> if (userInfo != null && userInfo!!.matchesCount < 1) {
                            userInfo!!.fetchInBackground(GetCallback<UserInfo> { _, _ -> })
                        }
                    }
                }
            } catch (err: Exception) {
            }
        }
    }

    /**
     * Also runs right after onCreate, so the first fetch happens on the first resume.
     */
    override fun onResume() {
        super.onResume()
        fetchConversations()
    }
}

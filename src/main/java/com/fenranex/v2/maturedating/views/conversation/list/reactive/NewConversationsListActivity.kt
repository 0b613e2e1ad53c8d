/*
 * Shows the logged-in user's conversations from a Room live query, and adds one header row on top:
 * either a rate-us prompt or an app-of-the-day item. onCreate sets up the list, loads the portal,
 * then resolves the user info and the ads decision before it starts observing Room. Network
 * fetches on resume, on reconnect and on load-more do not fill the adapter; items reach the screen
 * only through showConversations. The fields portal and userInfo are set by several async
 * callbacks and are read later by the header and welcome-text logic.
 */
package com.fenranex.v2.maturedating.views.conversation.list.reactive

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.lifecycle.Observer
import com.parse.ParseException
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
import com.fenranex.v2.maturedating.views.feedback.send.SendFeedbackActivity
import com.fenranex.v2.maturedating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class NewConversationsListActivity : BaseActivity() {

    private lateinit var binding: ActivityConversationsListBinding
    private val adapter: NewConversationsListAdapter by inject { parametersOf(this, true) }
    private var portal: Portal? = null
    private var userInfo: UserInfo? = null
    private var layoutManager: SupportLinearLayoutManager? = null
    private fun showConversations(
        list: ArrayList<ConversationsNormalListItem>,
        fromDb: Boolean
    ) {
        // The count is taken before the header row is inserted, so the progress bar decision uses
        // real rows only. For example, an empty live result plus a rate-us header gives a list of
        // size 1 but a count of 0.
        val countFromDB = list.size
        // Rate-us wins over app-of-the-day. A null userInfo makes isPremium() == false evaluate to
        // false, so no header is added. The caller's list is changed in place.
        if (shouldShowRateUs()) {
            val item = ConversationsNormalListItem(type = ConversationsNormalListItem.Type.RATE_US)
            list.add(0, item)
        } else if (userInfo?.isPremium() == false) {
            val item = ConversationsNormalListItem(type = ConversationsNormalListItem.Type.APP_OF_THE_DAY)
            list.add(0, item)
        }
        adapter.submitList(list)
        layoutManager?.let {
            // The list jumps to the top only when the user is already near it. At position 2 it
            // scrolls to 0; at 10 it stays put. If no row is completely visible, the method
            // returns -1, which also scrolls to 0.
            if (it.findFirstCompletelyVisibleItemPosition() < 4) {
                it.scrollToPosition(0)
            }
        }
        // This is the same as !fromDb || countFromDB > 0. The one-shot query passes false and
        // always hides the bar. The live observer hides it only once rows exist.
        if (!fromDb || (fromDb && countFromDB > 0)) {
            hideIndeterminateProgressBar()
        }

    }

    private fun observeRoomConversations() {
        // The observer is tied to this activity's lifecycle, and every emission rebuilds all
        // items.
        Application.database.roomConversationDao().findLive().observe(this, Observer {
            showConversations(ConversationsNormalListAdapter.getConversationListItemsByRoom(it), true)
        })
    }

    private fun loadConversations() {
        execute {
            // The flatMap stores userInfo as a side effect before the new-conversations fetch.
            // With no logged user the chain is null and nothing runs.
            User.loggedUser?.userInfoAsync?.flatMap {
                userInfo = it
                it.findNewConversationsAsync()
            }?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe({
                    // Success and error both hide the progress bar; errors are logged.
                    hideIndeterminateProgressBar()
                }, {
                    hideIndeterminateProgressBar()
                    Logger.error(it)
                })
        }
    }

    /**
     * This runs from the adapter's load-more callback, and its result is ignored here.
     */
    private fun loadOlderConversations() {
        execute {
            User.loggedUser?.userInfoAsync?.flatMap {
                it.findOlderConversationsAsync()
            }?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({

                }, {})
        }
    }

    private fun shouldShowRateUs(): Boolean {
        // Rate-us needs a loaded userInfo, at least one match, and the FiveStars dialog not marked
        // as shown.
        return userInfo != null && userInfo!!.matchesCount > 0 && !FiveStars.isAlreadyShown()
    }

    /**
     * On error nothing is stored, so portal stays null. Logged-out users get the welcome text.
     * Logged-in users get a progress bar that showConversations hides later.
     */
    private fun onPortalLoaded(portal: Portal?, e: ParseException?) {
        if (e == null) {
            this.portal = portal
            if (!User.isLogged()) {
                updateWelcomeText()
                binding.content.welcomeTextView.visibility = View.VISIBLE
            } else {
                showIndeterminateProgressBar()
                User.loggedUser?.getUserInfo { userInfo, e ->
                    onUserInfoLoaded(userInfo, e)
                }
            }
        }
    }

    private fun onUserInfoLoaded(userInfo: UserInfo?, e: ParseException?) {
        // A failed load keeps any userInfo set earlier.
        if (e == null) {
            this.userInfo = userInfo
        }
    }

    private fun onUserInfoUpdated(userInfo: UserInfo?, e: ParseException?) {

    }

    /**
     * Each later setText overrides the earlier ones, so the last matching branch decides the text.
     * A logged-in user with forceAdult off always ends with the make-new-friends text. This needs
     * portal to be non-null, which holds when called from onPortalLoaded.
     */
    private fun updateWelcomeText() {
        binding.content.welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)
        // Add the txt
        if (!portal!!.disableReplyRequireForDiscovery()) {
            binding.content.welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet_reply_to_at_least_one_topic_to_access_this_feature)
        }
        if (User.isLogged()) {
            if (portal!!.forceAdult()) {

                val loggedUser = User.loggedUser
                if (loggedUser!!.isAdult) {
                    binding.content.welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
                }
            } else {
                binding.content.welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
            }
        }
    }

    private fun refreshFromDatabase() {
        execute {
            Application.database.roomConversationDao().findSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The result can arrive after finish() was called, so the adapter is not
                    // touched then.
                    if (!isFinishing) {
                        showConversations(ConversationsNormalListAdapter.getConversationListItemsByRoom(it), false)
                    }
                }, {})
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationsListBinding.inflate(layoutInflater)
        var disposable: Disposable? = null
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)
        // A conversationId extra opens that conversation right away, on top of this list.
        val conversationId = intent?.extras?.getString("conversationId")
        if (conversationId != null) {
            ConversationActivity.open(this, conversationId)
        }
        layoutManager = SupportLinearLayoutManager(activity)
        binding.content.recyclerView.layoutManager = layoutManager
        binding.content.recyclerView.adapter = adapter
        adapter.setOnLoadMoreListener { loadOlderConversations() }
        val itemAnimator = binding.content.recyclerView.itemAnimator
        // Turning off change animations stops rows from cross-fading each time a resubmitted list
        // changes their content.
        if (itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        // This is the default text shown until the portal callback decides.
        binding.content.welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)
        Application.instance.getPortal { portal, e ->
            onPortalLoaded(
                portal, e
            )
        }
        addLocalEventListener { event ->
            when (event?.type) {
                // After a reconnect, the latest conversations are fetched again.
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    loadConversations()
                }
            }
        }
        adapter.onAppOfTheDayClickListener = {
            // Re-querying lets showConversations choose the header again.
            refreshFromDatabase()
        }
        adapter.onRateUsClickListener = (object : TopicsListTopicRateUsViewHolder.OnRateUsClickListener {
            override fun onRateClicked(rate: Boolean) {
                if (rate) {
                    FiveStars(activity, 0)
                        .setDisableNoButton(true).setCancelable(false).setDisableLaterButton(true)
                        .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                            override fun onReview(stars: Int) {}
                            // Feedback is saved only when the portal has loaded, but the thank-you
                            // toast always shows.
                            override fun onFeedback(message: String) {
                                if (portal != null) {
                                    val report = Report()
                                    report.initFeedback(portal, message)
                                    report.saveInBackground()
                                }
                                Toast.makeText(
                                    activity,
                                    R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT
                                ).show()
                            }

                            override fun onPositiveButtonClick() {}
                            override fun onDismiss() {}
                        })
                        .show()
                } else {
                    SendFeedbackActivity.open(activity)
                }
                // The prompt is marked shown whichever button was pressed, so shouldShowRateUs
                // turns false. The refresh then replaces the header: app-of-the-day for
                // non-premium users, nothing otherwise.
                FiveStars.setAsShown()
                refreshFromDatabase()
            }
        })
        // The Room observation starts only after userInfo and the ads decision are known, so the
        // first render already has the premium and match data. If this chain errors it starts all
        // the same; if there is no logged user, the observer is never started.
        disposable = User.loggedUser?.userInfoAsync?.flatMap {
            userInfo = it
            AdsHelper.shouldShowAdsAsync()
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            // The banner is skipped once the activity is finishing.
            if (!isFinishing) {
                if (it) {
                    val bannerAd = BannerAd(this)
                    bannerAd.load(binding.bannerView)
                }
            }
            observeRoomConversations()
        }, {
            Logger.error(it)
            observeRoomConversations()
        })
        // The subscription is handed to the base activity together with its other disposables.
        addDisposable(disposable)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_conversations_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            FindConversationActivity.open(this)
        }
        return true
    }

    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        // Payloads are ignored until a user is logged in and the portal has loaded.
        if (User.isLogged() && portal != null) {
            try {
                val type = payload.getString("type")
                if (type != null) {
                    when (type) {
                        "newMatch" -> {
                            if (userInfo != null) {
                                // User info is refetched only for a first match, which is the case
                                // that can turn the rate-us header on.
                                if (userInfo!!.matchesCount < 1) {
                                    userInfo!!.fetchInBackground { userInfo, e ->
                                        onUserInfoUpdated(
                                            userInfo, e
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume fetches new conversations from the network again.
        loadConversations()
    }

    companion object {
        fun open(context: BaseActivity) {
            context.startActivity(Intent(context, NewConversationsListActivity::class.java))
        }

        fun open(context: BaseActivity, conversationId: String) {
            val intent = Intent(context, NewConversationsListActivity::class.java)
            // The extra key must match the one read in onCreate.
            intent.putExtra("conversationId", conversationId)
            context.startActivity(intent)
        }
    }
}

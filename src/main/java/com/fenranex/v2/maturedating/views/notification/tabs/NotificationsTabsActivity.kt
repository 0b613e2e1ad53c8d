/*
 * Shows a screen with three swipeable tabs, for profile visits, matches and people who liked the
 * user, each with a count badge on its tab. onCreate wires the pager and tab bar, then waits for
 * the logged user's info before setupTabs fills the pages and attaches the badge views. Unseen
 * counts are fetched separately and written into the badges. Opening a tab records it as seen on
 * the server and broadcasts an event, and this screen's own event listener reacts by reloading
 * every count. Events and push payloads can also switch to the matches tab, open a match dialog or
 * start the ad banner.
 */
package com.fenranex.v2.maturedating.views.notification.tabs

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.h6ah4i.android.tablayouthelper.TabLayoutHelper
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.ads.AdsHelper
import com.fenranex.v2.maturedating.base.ads.BannerAd
import com.fenranex.v2.maturedating.base.cloud.LikedMeController
import com.fenranex.v2.maturedating.base.cloud.MatchController
import com.fenranex.v2.maturedating.base.cloud.ProfileVisitedController
import com.fenranex.v2.maturedating.base.cloud.UserInfoController
import com.fenranex.v2.maturedating.databinding.ActivityNotificationsTabsBinding
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.tabs.TabsViewPagerAdapter
import com.fenranex.v2.maturedating.libs.tabs.WhiteTabBadgeView
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.views.home.likeornot.ItsAMatchDialog
import com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.ProfileVisitedListFragment
import com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.liked.LikedMeFragment
import com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.matches.MatchesListFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class NotificationsTabsActivity : BaseActivity() {

    /**
     * Assigned first thing in onCreate; every other member reads views through it.
     */
    private lateinit var binding: ActivityNotificationsTabsBinding

    private var tabLayoutHelper: TabLayoutHelper? = null

    /**
     * Created empty in onCreate and filled only by setupTabs, so its count stays 0 until the user
     * info request answers.
     */
    lateinit var viewPagerAdapter: TabsViewPagerAdapter

    /**
     * The three badge views stay null until setupTabs runs, and the update methods use safe calls,
     * so a count that arrives earlier is dropped.
     */
    private var profileVisitBadge: WhiteTabBadgeView? = null

    private var matchesBadge: WhiteTabBadgeView? = null

    private var likedMeBadge: WhiteTabBadgeView? = null

    /**
     * Makes only the first profile-visit count event set up the ad banner; later events of that
     * type are ignored.
     */
    private var profileVisitCountHandled = false

    /**
     * Builds the pages and their custom tab views, then registers the listener that marks a tab
     * seen, and only then jumps to the requested tab.
     */
    private fun setupTabs(isPremium: Boolean, selectCurrentTabIndex: Int) {
        val itemList = mutableListOf<TabsViewPagerAdapter.Item>()

        itemList.add(
            TabsViewPagerAdapter.Item(
                ProfileVisitedListFragment.newInstance(),
                getString(R.string.visits_to_my_profile)
            )
        )

        itemList.add(
            TabsViewPagerAdapter.Item(
                MatchesListFragment.newInstance(),
                getString(R.string.matches)
            )
        )

        itemList.add(
            TabsViewPagerAdapter.Item(
                LikedMeFragment.newInstance(),
                getString(R.string.liked_me)
            )
        )

        // With the limit equal to the page count (3), all three fragments stay alive, so swiping
        // never recreates them.
        binding.content.viewPager.offscreenPageLimit = itemList.size

        // The adapter must hold its items before the tabs are looked up below, because getTabAt
        // returns null for an index with no tab and the !! would then throw.
        viewPagerAdapter.updateDataSet(itemList)

        tabLayoutHelper = TabLayoutHelper(binding.tabLayout, binding.content.viewPager).apply {
            setAutoAdjustTabModeEnabled(true)
        }

        profileVisitBadge = WhiteTabBadgeView(this)
        // Each tab gets its fragment's tag and a badge view. The add order above must match the
        // enum indices, or a badge lands on the wrong tab.
        tabLayoutHelper?.tabLayout?.getTabAt(NotificationCurrentTab.ProfileVisit.index)!!
            .setTag(ProfileVisitedListFragment.TAG)
            .setCustomView(profileVisitBadge!!.view)
        profileVisitBadge?.setTabTitle(R.string.visits_to_my_profile)

        matchesBadge = WhiteTabBadgeView(this)
        tabLayoutHelper?.tabLayout?.getTabAt(NotificationCurrentTab.Matches.index)!!
            .setTag(MatchesListFragment.TAG)
            .setCustomView(matchesBadge!!.view)
        matchesBadge?.setTabTitle(R.string.matches)

        likedMeBadge = WhiteTabBadgeView(this)
        tabLayoutHelper?.tabLayout?.getTabAt(NotificationCurrentTab.LikedMe.index)!!
            .setTag(LikedMeFragment.TAG)
            .setCustomView(likedMeBadge!!.view)
        likedMeBadge?.setTabTitle(getString(R.string.liked_me))

        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Don't care
            }

            // Each branch stores a last-seen time for that category on the server. On success it
            // posts a seen event, which the listener in onCreate turns into loadAllCounts, so the
            // badge is refreshed from the server. Errors are ignored and leave the badge as it
            // was.
            override fun onPageSelected(position: Int) {
                if (position == NotificationCurrentTab.ProfileVisit.index) {
                    UserInfoController.updateLastProfileVisitsSeenAt()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .also {
                            addDisposable(it.subscribe({
                                RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_NOTIFICATION_SEEN))
                            }, {

                            }))
                        }
                } else if (position == NotificationCurrentTab.Matches.index) {
                    MatchController.updateLastSeenAt()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .also {
                            addDisposable(it.subscribe({
                                RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_MATCHES_SEEN))
                            }, {

                            }))
                        }
                } else if (position == NotificationCurrentTab.LikedMe.index) {
                    UserInfoController.updateLastLikedMeSeenAt()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .also {
                            addDisposable(it.subscribe({
                                RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_LIKED_ME_SEEN))
                            }, {

                            }))
                        }
                }

            }

            override fun onPageScrollStateChanged(state: Int) {
                // don't care
            }

        }
        binding.content.viewPager.addOnPageChangeListener(onPageChangeListener)

        // Comes after the listener is registered, so a jump to a page other than the current one
        // fires onPageSelected and marks that tab seen. The jump is not animated. The page that is
        // already current (the first) fires nothing, so it is marked seen here.
        if (binding.content.viewPager.currentItem == selectCurrentTabIndex) {
            onPageChangeListener.onPageSelected(selectCurrentTabIndex)
        }
        binding.content.viewPager.setCurrentItem(selectCurrentTabIndex, false)
    }

    private fun openItsAMatchDialog(activity: BaseActivity, userInfoId: String) {
        ItsAMatchDialog.open(activity, userInfoId)
    }

    /**
     * Three independent requests. Each badge updates whenever its own answer arrives, in no fixed
     * order.
     */
    private fun loadAllCounts() {
        loadProfileVisitCount()
        loadMatchesCount()
        loadLikedMeCount()
    }

    private fun loadLikedMeCount() {
        execute {
            LikedMeController.unseenCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The unseen total for liked-me goes straight to the badge. On error the badge
                    // keeps its old value.
                    updateLikedMeBadge(it)
                }, {
                    // We have not implemented
                })
        }
    }

    private fun loadMatchesCount() {
        execute {
            MatchController.unseenCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateMatchesBadge(it)
                }, {
                    // We have not implemented
                })
        }
    }

    private fun loadProfileVisitCount() {
        execute {
            ProfileVisitedController.countUnseenProfileVisits()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateProfileVisitBadge(it)
                }, {
                    // We have not implemented
                })
        }
    }

    private fun updateLikedMeBadge(count: Int) {
        likedMeBadge?.setBadge(count)
    }

    private fun updateMatchesBadge(count: Int) {
        matchesBadge?.setBadge(count)
    }

    private fun updateProfileVisitBadge(count: Int) {
        profileVisitBadge?.setBadge(count)
    }

    /**
     * Asks whether ads should show and, if so, loads a banner into the layout's banner container.
     * isBadgeValueEmpty picks loadSafe over load.
     */
    private fun showAdsBanner(isBadgeValueEmpty: Boolean) {
        AdsHelper.shouldShowAdsAsync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .also {
                addDisposable(it.subscribe({ shouldShowAds ->
                    if (isFinishing) {
                        return@subscribe
                    }

                    if (shouldShowAds) {
                        val bannerView = BannerAd(this)

                        if (isBadgeValueEmpty) {
                            bannerView.loadSafe(binding.bannerView)
                        } else {
                            bannerView.load(binding.bannerView)
                        }
                    }
                }, {

                }))
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsTabsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)

        viewPagerAdapter = TabsViewPagerAdapter(supportFragmentManager)

        binding.content.viewPager.adapter = viewPagerAdapter
        binding.tabLayout.setupWithViewPager(binding.content.viewPager)
        binding.tabLayout.tabMode = TabLayout.MODE_FIXED

        // With no extra, as when started through open(), the matches tab (index 1) is selected.
        val selectTabIndex =
            intent.getIntExtra(PARAM_SELECT_TAB_INDEX, NotificationCurrentTab.Matches.index)

        // Tabs are built once the user info request answers, also when it fails (the pages load
        // on their own). If there is no logged user, the safe-call chain yields null and the tabs
        // are never set up.
        execute {
            User.getLoggedUser()?.userInfoAsync
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    setupTabs(it.isPremium, selectTabIndex)
                }, {
                    Logger.error(it)
                    setupTabs(false, selectTabIndex)
                })
        }

        // Any seen event or a regained network connection reloads all three counts.
        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED,
                RxBus.Type.TYPE_NOTIFICATION_SEEN,
                RxBus.Type.TYPE_MATCHES_SEEN,
                RxBus.Type.TYPE_LIKED_ME_SEEN -> {
                    loadAllCounts()
                }
                RxBus.Type.TYPE_NEW_MATCH -> {
                    // Before setupTabs the adapter count is 0, which is not greater than 1, so a
                    // new-match event arriving then is ignored instead of selecting a missing
                    // page.
                    if (viewPagerAdapter.count > NotificationCurrentTab.Matches.index) {
                        binding.content.viewPager.setCurrentItem(NotificationCurrentTab.Matches.index)
                    }
                }
                RxBus.Type.TYPE_PROFILE_VISITED_COUNT_CHANGE -> {
                    if (!profileVisitCountHandled) {
                        // A non-Int item becomes null. An item of 0 passes true and uses loadSafe;
                        // an item of 3, or a null, passes false and uses load.
                        val badgeValue = (it.item as? Int)
                        showAdsBanner(badgeValue != null && badgeValue == 0)
                        profileVisitCountHandled = true
                    }
                }
            }
        }

        // Counts are requested at once, independent of tab setup, and may arrive before the badges
        // exist.
        loadAllCounts()
    }

    /**
     * Only newMatch payloads that carry userInfoId are acted on. getString throws JSONException
     * when "type" is absent.
     */
    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)

        val type = payload.getString("type")
        if (type == "newMatch") {

            if (payload.has("userInfoId")) {
                val userInfoId = payload.getString("userInfoId")

                // The dialog opens only while the screen is visible. runOnUiThread makes it open
                // on the main thread whatever thread delivered the payload.
                if (isItVisible()) {
                    runOnUiThread {
                        openItsAMatchDialog(this, userInfoId)
                    }
                }
            }
        }
    }

    companion object {

        private const val PARAM_SELECT_TAB_INDEX = "paramSelectTabIndex"

        /**
         * Starts the screen without a tab extra, so it opens on matches.
         */
        fun open(context: BaseActivity) {
            val intent = Intent(context, NotificationsTabsActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Passes the tab's index as the extra that onCreate reads to pick the starting page.
         */
        fun openSelectedTab(context: BaseActivity, tab: NotificationCurrentTab) {
            val intent = Intent(context, NotificationsTabsActivity::class.java)
            intent.putExtra(PARAM_SELECT_TAB_INDEX, tab.index)
            context.startActivity(intent)
        }

        /**
         * The indices are pager positions and must match the order in which setupTabs adds the
         * pages.
         */
        enum class NotificationCurrentTab(val index: Int) {
            ProfileVisit(0),
            Matches(1),
            LikedMe(2)
        }
    }
}

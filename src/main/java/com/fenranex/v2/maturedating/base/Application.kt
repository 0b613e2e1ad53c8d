/*
 * Prepares the process on start: it registers the Parse subclasses, initializes Parse, starts Koin
 * once and watches the network. Portal, language and App lookups are blocking Parse queries
 * wrapped in Singles on the IO scheduler, with a one-entry portal cache keyed by the
 * installation's portal id. The companion holds the Application and a lazily built Room database
 * that other classes reach statically. Logout tears down the socket, the installation's user link,
 * the Parse session and the stored user, in that order.
 */
package com.fenranex.v2.maturedating.base

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import androidx.room.Room
import androidx.work.Configuration
import com.facebook.appevents.AppEventsLogger
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.foreground.Foreground
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.SharedPreferencesHelper
import com.fenranex.v2.maturedating.models.App
import com.fenranex.v2.maturedating.models.Blocked
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Language
import com.fenranex.v2.maturedating.models.Like
import com.fenranex.v2.maturedating.models.Match
import com.fenranex.v2.maturedating.models.Message
import com.fenranex.v2.maturedating.models.Notification
import com.fenranex.v2.maturedating.models.Photo
import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.models.ProfileVisit
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.models.room.BaseRoomDatabase
import com.fenranex.v2.maturedating.models.sharepreferences.CurrentInstallation
import com.fenranex.v2.maturedating.models.sharepreferences.InstallationSharePreferences
import com.fenranex.v2.maturedating.models.sharepreferences.UserSharePreferences
import com.fenranex.v2.maturedating.views.conversation.list.reactive.NewConversationsListAdapter
import com.fenranex.v2.maturedating.views.conversation.list.reactive.NewConversationsListDiffCallback
import com.parse.GetCallback
import com.parse.Parse
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.ocpsoft.prettytime.PrettyTime

/**
 * The app: connects to the Parse Server (res/values/config.xml), owns the local Room database,
 * knows the current screen and this installation's portal (language edition). It provides
 * WorkManager's configuration, so WorkManager starts on first use (push and token workers).
 */
open class Application : android.app.Application(), Configuration.Provider {

    /**
     * Built again on each read with default settings; no custom worker factory or executor is set.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    var prettyTime: PrettyTime? = null

    /** The screen in front (resumed), or null. */
    var currentActivity: Activity? = null
        private set

    /**
     * Created on first use, which is always after onCreate has assigned the context.
     */
    val facebookLogger: AppEventsLogger by lazy { AppEventsLogger.newLogger(this) }

    /** The portal last read for an installation portal id (null id: the App's default portal). */
    @Volatile
    private var cachedPortal: Pair<String?, Portal>? = null

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so anything started later in onCreate can already reach
        // Application.instance.
        app = this
        // Drops any database handle left in the companion, so the next getDatabase builds one
        // against this Application.
        roomDatabase = null
        prettyTime = PrettyTime()
        Foreground.reset()
        registerActivityLifecycleCallbacks(Foreground)
        registerActivityLifecycleCallbacks(CurrentActivityTracker())
        registerParseModels()
        // The same three string resources are read again by SocketDataSource for its LiveQuery
        // handshake.
        Parse.initialize(
            Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build()
        )
        startDependencyInjection()
        listenToNetwork()
    }

    // # Portal, language, app

    fun getPortalAsync(): Single<Portal> = Single.fromCallable { loadPortal() }.subscribeOn(Schedulers.io())

    /**
     * Without the rename, this getter would compile to getPortalAsync() and clash with the
     * function above; Java sees portalAsyncProp(), while Kotlin uses the property.
     */
    @get:JvmName("portalAsyncProp")
    val portalAsync: Single<Portal>
        get() = getPortalAsync()

    /** Delivers this installation's portal on the main thread. */
    fun getPortal(callback: GetCallback<Portal>) {
        // Both outcomes reach the callback on the main thread; a non-Parse error is wrapped by
        // asParseException, so the callback keeps its Parse signature.
        getPortalAsync()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.done(it, null) }, { callback.done(null, it.asParseException()) })
    }

    /**
     * The map runs on the IO scheduler set upstream, so fetchIfNeeded may block there; both
     * loadPortal paths ask the server to include the language, so the data is usually already
     * present.
     */
    fun getLanguageAsync(): Single<Language> =
        getPortalAsync().map { it.language.fetchIfNeeded<Language>() }

    /**
     * Renamed for the same JVM clash as portalAsyncProp.
     */
    @get:JvmName("languageAsyncProp")
    val languageAsync: Single<Language>
        get() = getLanguageAsync()

    /**
     * Nothing is cached here: each subscription runs a new App query.
     */
    val appAsync: Single<App>
        get() = Single.fromCallable { loadApp() }.subscribeOn(Schedulers.io())

    /** Blocking: the installation's portal, or the App's default portal when it has none. */
    private fun loadPortal(): Portal {
        // Read on every call, so after the installation's portal changes, the cache key no longer
        // matches and a new query runs.
        val portalId = InstallationSharePreferences.getCurrentInstallation().portalId
        // A null id matches a cached null id, so the default portal is reused without another
        // query.
        cachedPortal?.let { if (it.first == portalId) return it.second }
        var portal: Portal? = null
        if (portalId != null) {
            try {
                portal = ParseQuery.getQuery(Portal::class.java).include(Portal.KEY_LANGUAGE).get(portalId)
            } catch (e: ParseException) {
                // A deleted or unknown portal falls back to the default portal; any other Parse
                // error, such as a network failure, ends the Single with that error.
                if (e.code != ParseException.OBJECT_NOT_FOUND) throw e
            }
        }
        // For example, with portal id "abc" not found, the default portal is cached under "abc",
        // and later calls skip both queries.
        val result = portal ?: loadApp().defaultPortal
        // Two concurrent callers may both query; the later write just replaces the pair.
        cachedPortal = portalId to result
        return result
    }

    /**
     * The dotted include paths bring each portal's language and the default portal's language in
     * the same response; `.first` blocks and throws a ParseException when no App exists.
     */
    private fun loadApp(): App = ParseQuery.getQuery(App::class.java)
        .include(App.KEY_PORTALS)
        .include(App.KEY_PORTALS + "." + Portal.KEY_LANGUAGE)
        .include(App.KEY_DEFAULT_PORTAL)
        .include(App.KEY_DEFAULT_PORTAL + "." + Portal.KEY_LANGUAGE)
        .first

    // # Session

    /**
     * Signs the user out: closes the real-time connection, detaches him from this installation,
     * ends the Parse session and forgets the stored user.
     */
    fun logout(): Completable = Completable.fromAction {
        // Runs before ParseUser.logOut, since removeUser edits the installation while the current
        // user is still known.
        SocketDataSource.getInstance().forceDisconnect()
        if (ParseUser.getCurrentUser() != null) InstallationManager.removeUser()
        ParseUser.logOut()
        UserSharePreferences.clear()
        // Clears the stored UserInfo id as well, so the next user starts without it.
        SharedPreferencesHelper.getInstance().userInfoId = null
    }

    /** Saves this installation with the signed-in user, in the background. */
    fun saveInstallationInformation() {
        // Fire-and-forget: the subscription is not kept, and failures are only logged.
        InstallationManager.saveAfterLogin()
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.error(it) })
    }

    // # Setup

    private fun startDependencyInjection() {
        // Koin throws if started twice, so an already running container is left as it is.
        if (GlobalContext.getOrNull() != null) return
        startKoin {
            androidContext(this@Application)
            modules(module {
                // Factory scope: every injection builds a new adapter from the two parameters,
                // passed in this order (activity first, then the Boolean).
                factory { (activity: BaseActivity, enableLongClickListener: Boolean) ->
                    NewConversationsListAdapter(activity, enableLongClickListener, NewConversationsListDiffCallback())
                }
            })
        }
    }

    /** Posts RxBus TYPE_NETWORK_CONNECTED each time the device gets a connection back. */
    private fun listenToNetwork() {
        // Without a ConnectivityManager, no network events are ever posted.
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        try {
            @Suppress("DEPRECATION")
            var connected = manager.activeNetworkInfo?.isConnected == true
            manager.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Only a change from disconnected to connected posts the event, once per
                    // reconnection.
                    if (!connected) {
                        connected = true
                        RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_NETWORK_CONNECTED))
                    }
                }

                override fun onLost(network: Network) {
                    @Suppress("DEPRECATION")
                    connected = manager.activeNetworkInfo?.isConnected == true
                }
            })
        } catch (e: SecurityException) {
            // registerNetworkCallback throws this when the ACCESS_NETWORK_STATE permission is
            // missing; the app then runs without network events.
            Logger.error(e)
        }
    }

    private inner class CurrentActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {
            // The identity check keeps a late pause of an older screen from clearing a newer
            // screen that was already resumed.
            if (currentActivity === activity) currentActivity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /**
         * Reading it before onCreate throws UninitializedPropertyAccessException.
         */
        private lateinit var app: Application
        private var roomDatabase: BaseRoomDatabase? = null

        fun getInstance(): Application = app

        @get:JvmName("instanceProp")
        val instance: Application
            get() = app

        /**
         * Synchronized so that two threads calling it at once cannot build two database instances.
         */
        @Synchronized
        fun getDatabase(): BaseRoomDatabase = roomDatabase
            ?: Room.databaseBuilder(app, BaseRoomDatabase::class.java, BaseRoomDatabase.NAME).build().also { roomDatabase = it }

        @get:JvmName("databaseProp")
        val database: BaseRoomDatabase
            get() = getDatabase()

        /** Registers the app's Parse classes; must run before Parse.initialize. */
        @JvmStatic
        fun registerParseModels() {
            listOf(
                User::class.java, UserInfo::class.java, CurrentInstallation::class.java,
                App::class.java, Portal::class.java, Language::class.java,
                Blocked::class.java, Conversation::class.java, Message::class.java, Like::class.java,
                Match::class.java, Notification::class.java, Photo::class.java, ProfileVisit::class.java,
                Report::class.java
            ).forEach { ParseObject.registerSubclass(it) }
        }

        /**
         * A throwable with a null message uses its toString() as the message, under code
         * OTHER_CAUSE.
         */
        private fun Throwable.asParseException(): ParseException =
            this as? ParseException ?: ParseException(ParseException.OTHER_CAUSE, message ?: toString())
    }
}

package com.fenranex.v2.maturedating.base

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.impl.WorkManagerImpl
import com.parse.ParseTestReset
import io.reactivex.plugins.RxJavaPlugins
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Robolectric creates this in place of [Application] (its "Test" prefix rule) for every test:
 * Parse, Koin and WorkManager keep static state across tests of one sandbox, so all are reset
 * first (WorkManager then starts again from the app's own configuration, as in a new process). As
 * on a device, the manifest's install-time permission that Parse checks is granted and the network
 * is validated (Robolectric does neither): without them neither Parse's saveEventually queue nor
 * the work that needs a connection ever runs.
 */
class TestApplication : Application() {
    override fun onCreate() {
        ParseTestReset.reset()
        stopKoin()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val connectivity = getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        super.onCreate()
    }

    /** Robolectric ends each test with this: work the test left running is no longer delivered (see [ended]). */
    override fun onTerminate() {
        ended++
        super.onTerminate()
    }

    companion object {
        /**
         * How many tests have ended. A request a test left in flight can answer after it; its Rx
         * deliveries are dropped then, or they would run in the next test's main looper before
         * that test has an app.
         */
        @Volatile
        private var ended = 0

        init {
            RxJavaPlugins.setScheduleHandler { run -> val test = ended; Runnable { if (test == ended) run.run() } }
        }
    }
}

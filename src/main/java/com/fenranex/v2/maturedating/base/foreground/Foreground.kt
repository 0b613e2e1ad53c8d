package com.fenranex.v2.maturedating.base.foreground

import android.app.Activity
import android.os.Bundle

/**
 * Knows whether any of the app's activities is started (the app is in the foreground). The
 * Application registers it for the activity lifecycle callbacks.
 */
object Foreground : android.app.Application.ActivityLifecycleCallbacks {

    private var startedActivities = 0

    val appStateMonitor = AppStateMonitor()

    fun getInstance(): Foreground = this

    fun isForeground(): Boolean = startedActivities > 0

    /** A new process (Application.onCreate) has no started activity yet. */
    internal fun reset() {
        startedActivities = 0
    }

    class AppStateMonitor internal constructor() {
        val isAppInForeground: Boolean
            get() = isForeground()
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

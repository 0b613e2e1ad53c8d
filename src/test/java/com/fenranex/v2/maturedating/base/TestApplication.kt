package com.fenranex.v2.maturedating.base

import android.Manifest
import com.parse.ParseTestReset
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric creates this in place of [Application] (its "Test" prefix rule) for every test:
 * Parse and Koin keep static state across tests of one sandbox, so both are reset first. The
 * manifest's install-time permission that Parse checks is granted as a device does (Robolectric
 * grants none): without it Parse's saveEventually queue never runs.
 */
class TestApplication : Application() {
    override fun onCreate() {
        ParseTestReset.reset()
        stopKoin()
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        super.onCreate()
    }
}

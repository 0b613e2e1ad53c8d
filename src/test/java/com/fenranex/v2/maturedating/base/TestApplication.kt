package com.fenranex.v2.maturedating.base

import com.parse.ParseTestReset
import org.koin.core.context.stopKoin

/**
 * Robolectric creates this in place of [Application] (its "Test" prefix rule) for every test:
 * Parse and Koin keep static state across tests of one sandbox, so both are reset first.
 */
class TestApplication : Application() {
    override fun onCreate() {
        ParseTestReset.reset()
        stopKoin()
        super.onCreate()
    }
}

/*
 * Error callback that deliberately ignores every Throwable it receives.
 */
package com.fenranex.v2.maturedating.views.conversation.conversation

internal object NoOpErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // No-op.
    }
}

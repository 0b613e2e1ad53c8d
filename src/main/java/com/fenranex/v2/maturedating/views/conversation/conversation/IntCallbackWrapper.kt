/*
 * Forwards each Int to the wrapped lambda, unchanged.
 */
package com.fenranex.v2.maturedating.views.conversation.conversation

internal class IntCallbackWrapper(private val callback: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(value: Int) = callback(value)
}

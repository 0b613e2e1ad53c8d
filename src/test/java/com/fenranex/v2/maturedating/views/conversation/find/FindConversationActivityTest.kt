/*
 * Checks the conversation search. The device is filled with fetchFullConversations, and then the
 * offline list must open FindConversationActivity from both its search menu item and the search
 * bar in its first row. The search screen filters rows by the other user's display name as text is
 * typed and shows an empty view when nothing matches. Rows are compared as conversationRows
 * strings in the form title|last message|unread count, and a tapped row must open
 * ConversationActivity for that conversation.
 */
package com.fenranex.v2.maturedating.views.conversation.find

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.conversationRows
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.next
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.listeners.NewMessageListener
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FindConversationActivityTest {

    @Test
    fun filtersTheConversationsByTheOtherUsersNameAndOpensTheTappedOne() {
        val ann = signUp("ann") { it.displayName = "Ann" }
        converse(signUp("cleo") { it.displayName = "Cleo" }, ann, "hello from Cleo")
        val bobs = converse(signUp("bob") { it.displayName = "Bob" }, ann, "hi Ann")
        logIn(ann).getUserInfoAsync(false).blockingGet()
        NewMessageListener.getInstance().fetchFullConversations()

        val list = Robolectric.buildActivity(ConversationsListOfflineActivity::class.java).setup().get()
        // Four rows: the two conversations plus two header rows above them.
        waitUntil("the list") { conversationRows(list).size == 4 }
        // The search menu item and the list's search row both open the search.
        shadowOf(list).clickMenuItem(R.id.action_search)
        // nextIntent takes the menu item's intent, so the following next() gets the one started by
        // the search row.
        nextIntent<FindConversationActivity>(list)
        list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.searchBar).performClick()
        val find = next<FindConversationActivity>(list)
        waitUntil("all conversations") { conversationRows(find).size == 2 }

        val box = find.findViewById<EditText>(R.id.searchEditText)
        // "bO" matches "Bob" regardless of case; Cleo's name and message do not contain it.
        box.setText("bO")
        waitUntil("only Bob's") { conversationRows(find) == listOf("Bob|hi Ann|1") }
        box.setText("zed")
        waitUntil("none") { conversationRows(find).isEmpty() }
        // With no match, the empty text is shown.
        assertEquals(View.VISIBLE, find.findViewById<View>(R.id.emptyTextView).visibility)

        box.setText("b")
        waitUntil("Bob's again") { conversationRows(find) == listOf("Bob|hi Ann|1") }
        find.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.containerLinearLayout).performClick()
        // The tapped row's intent carries Bob's conversation id.
        assertEquals(bobs, nextIntent<ConversationActivity>(find).getStringExtra("conversationId"))
    }
}

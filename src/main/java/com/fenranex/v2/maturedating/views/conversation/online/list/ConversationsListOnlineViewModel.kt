package com.fenranex.v2.maturedating.views.conversation.online.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The conversations of ConversationsListOnlineActivity: fetched from the server into Room and
 * published (newest first) from Room after each change.
 */
class ConversationsListOnlineViewModel : ViewModel() {

    private val conversations = MutableLiveData<ArrayList<NormalConversation>>()
    private val disposables = CompositeDisposable()

    fun listen(): LiveData<ArrayList<NormalConversation>> = conversations

    /** Shows what Room holds at once, then the newest from the server. */
    fun load() {
        refreshAfter(Completable.complete())
        loadNewest()
    }

    fun loadNewest() = refreshAfter(ConversationController.findNewConversations().ignoreElement())

    fun loadOlder() = refreshAfter(ConversationController.findOlderConversations().ignoreElement())

    fun click(conversationId: String) {
        (Application.instance.currentActivity as? BaseActivity)?.let { ConversationActivity.open(it, conversationId) }
    }

    /** A hidden conversation leaves the device list. */
    fun remove(conversationId: String) =
        refreshAfter(Completable.fromAction { Application.database.roomConversationDao().delete(conversationId) })

    /** A cleared conversation is read again from the server. */
    fun replace(conversationId: String) = refreshAfter(ConversationController.syncConversation(conversationId).ignoreElement())

    fun onResume() = loadNewest()

    fun onDestroy() = disposables.clear()

    override fun onCleared() = disposables.clear()

    /** Runs [work] off the main thread, then publishes Room's conversations (also after an error). */
    private fun refreshAfter(work: Completable) {
        disposables.add(
            work.onErrorComplete { Logger.error(it); true }
                .andThen(Application.database.roomConversationDao().findSingle())
                .map { list -> ArrayList(list.map { it.toNormalConversation() }) }
                .subscribeOn(Schedulers.io())
                .subscribe({ conversations.postValue(it) }, { Logger.error(it) })
        )
    }
}

/*
 * Keeps at most one Parse LiveQuery WebSocket in a process-wide singleton, and every change to its
 * state is synchronized. connect() opens the socket; onOpen sends the connect op, the server's
 * "connected" reply triggers the subscribe op, and each "create" event is handed to
 * RemoteConversationSync. When a socket closes or fails, the state is cleared only if it is still
 * the current socket, so a later connect() opens a new one. Nothing here reconnects on its own.
 */
package com.fenranex.v2.maturedating.base

import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.Message
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.notification.sync.RemoteConversationSync
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Real-time messages: a Parse LiveQuery client over OkHttp's WebSocket (the server URL with ws://).
 * It connects with the logged user's session, subscribes to the Messages sent to him and hands
 * each new one to the push path (RemoteConversationSync, then RxBus).
 */
class SocketDataSource private constructor() {

    companion object {
        private val instance = SocketDataSource()

        @JvmStatic
        fun getInstance(): SocketDataSource = instance
    }

    /**
     * The 30-second ping keeps the connection alive; OkHttp fails the socket when pongs stop,
     * which routes to onFailure.
     */
    private val client = OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build()
    private var webSocket: WebSocket? = null
    private var sessionToken: String? = null

    /** Connects for the logged user, unless already connected with his session. */
    @Synchronized
    fun connect() {
        val user = User.getLoggedUser() ?: return
        val token = user.sessionToken ?: return
        // The same session with a live socket is a no-op; a different token, such as another user,
        // tears down the old socket and reconnects.
        if (webSocket != null && token == sessionToken) return
        forceDisconnect()
        val app = Application.instance
        val url = app.getString(R.string.parse_server_url).trimEnd('/').replaceFirst(Regex("^http"), "ws")
        sessionToken = token
        // Both ops carry the session token; the subscription matches Messages whose toUser pointer
        // names this user, and requestId is always 1 because each socket holds a single
        // subscription.
        webSocket = client.newWebSocket(
            Request.Builder().url(url).build(),
            Listener(
                JSONObject().put("op", "connect")
                    .put("applicationId", app.getString(R.string.parse_application_id))
                    .put("clientKey", app.getString(R.string.parse_client_key))
                    .put("sessionToken", token),
                JSONObject().put("op", "subscribe").put("requestId", 1).put("sessionToken", token)
                    .put(
                        "query", JSONObject().put("className", "Message").put(
                            "where", JSONObject().put(
                                Message.KEY_TO_USER,
                                JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user.objectId)
                            )
                        )
                    )
            )
        )
    }

    /** Connects again from scratch (e.g. after a new login). */
    @Synchronized
    fun forceConnect() {
        forceDisconnect()
        connect()
    }

    @Synchronized
    fun forceDisconnect() {
        // Code 1000 is a normal closure; the close completes asynchronously, so its onClosed may
        // arrive after a new socket is set, and the identity check in onClosed then ignores it.
        webSocket?.close(1000, null)
        webSocket = null
        sessionToken = null
    }

    @Synchronized
    private fun onClosed(socket: WebSocket) {
        // For example, old socket A reports closed after socket B has replaced it; webSocket is B,
        // so B's state is kept.
        if (webSocket === socket) {
            webSocket = null
            sessionToken = null
        }
    }

    private inner class Listener(private val connectOp: JSONObject, private val subscribeOp: JSONObject) :
        WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            // The connect op must come first; the subscribe op waits for the server's "connected"
            // reply in onMessage.
            webSocket.send(connectOp.toString())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                val event = JSONObject(text)
                when (event.optString("op")) {
                    "connected" -> webSocket.send(subscribeOp.toString())
                    "create" -> {
                        val message = event.getJSONObject("object")
                        // An absent or empty conversation id skips the event.
                        val conversationId = message.optJSONObject(Message.KEY_CONVERSATION)?.optString("objectId")
                        if (!conversationId.isNullOrEmpty()) {
                            // Shaped like a push payload, so live messages follow the same sync
                            // path as pushes.
                            RemoteConversationSync.getInstance().sync(
                                JSONObject().put("type", "newMessage")
                                    .put("conversationId", conversationId)
                                    .put("messageId", message.optString("objectId"))
                            )
                        }
                    }
                    "error" -> Logger.error("LiveQuery: $text")
                }
            } catch (e: Exception) {
                // Malformed JSON, or a "create" event without an "object", throws a JSONException;
                // it is logged and the socket stays open.
                Logger.error(e)
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            this@SocketDataSource.onClosed(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Logger.error(t)
            // Only clears the state; a new connection waits for the next connect() call.
            this@SocketDataSource.onClosed(webSocket)
        }
    }
}

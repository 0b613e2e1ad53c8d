package com.fenranex.v2.maturedating

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.models.Photo
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.base.cloud.MessageController
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.room.BaseRoomDatabase
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.user.info.UserInfoActivity
import com.parse.ParseACL
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** Shared by the tests: the main looper idled until a condition holds, and fresh users on the local Parse Server. */
object TestSupport {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** What a wait's condition last saw of a screen (set by [shownTexts] and [conversationRows]), for its failure message. */
    private var seen: Any? = null

    /** Idles the main looper (where Rx observeOn(mainThread) and Parse callbacks deliver) until [done] or the timeout. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        seen = null
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what" + (seen?.let { "; it saw $it" } ?: ""))
            Thread.sleep(50)
        }
    }

    fun uniqueEmail(prefix: String = "user") = "$prefix-${UUID.randomUUID().toString().take(12)}@test.example"

    /** Signs up a new user (logged in afterwards) and creates his UserInfo as the app does; [setup] fills it in. */
    fun signUp(prefix: String = "user", password: String = "secret123", setup: (UserInfo) -> Unit = {}): User {
        val user = User()
        user.username = uniqueEmail(prefix)
        user.email = user.username
        user.setPassword(password)
        user.signUp()
        val info = user.getUserInfoAsync(true).blockingGet()
        setup(info)
        info.save()
        return user
    }

    /** Logs [user] in again (the Parse current user), e.g. after another user was signed up. */
    fun logIn(user: User, password: String = "secret123"): User = ParseUser.logIn(user.username, password) as User

    /**
     * Saves a photo of the logged [user] as an upload does: a profile photo (then also his profile
     * picture), or one sent in [conversation].
     */
    fun addPhoto(user: User, conversation: ParseObject? = null): Photo {
        val file = ParseFile("photo.jpg", byteArrayOf(1, 2, 3))
        file.save()
        val info = user.getUserInfoAsync(false).blockingGet()
        val photo = Photo()
        photo.file = file
        photo.thumbnail = file
        photo.put(Photo.KEY_USER, user)
        photo.put(Photo.KEY_USER_INFO, info)
        if (conversation == null) photo.put(Photo.KEY_PROFILE, true) else photo.put(Photo.KEY_CONVERSATION, conversation)
        photo.acl = ParseACL(user).apply { publicReadAccess = true }
        photo.save()
        if (conversation == null) {
            info.profilePhoto = photo
            info.save()
        }
        return photo
    }

    /**
     * The intent of the next [T] that [from] started. The screens the app starts are recorded in one
     * queue for the whole app, so others started meanwhile (e.g. home's photo prompt) are passed over.
     */
    inline fun <reified T : Activity> nextIntent(from: Activity): Intent {
        val passed = mutableListOf<String?>()
        while (true) {
            val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no ${T::class.java.name} started; it saw $passed")
            if (intent.component?.className == T::class.java.name) return intent
            passed.add(intent.component?.className)
        }
    }

    /** Builds the next [T] that [from] started (see [nextIntent]). */
    inline fun <reified T : Activity> next(from: Activity): T =
        Robolectric.buildActivity(T::class.java, nextIntent<T>(from)).setup().get()

    /** Builds the screen that [open] (an app's open(...) call) starts from a plain screen. */
    inline fun <reified T : Activity> started(open: (BaseActivity) -> Unit): T {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        open(host)
        return next(host)
    }

    /** Opens the account hub and builds the screen that its menu entry [entry] starts. */
    inline fun <reified T : Activity> fromAccountHub(entry: String): T {
        val hub = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        waitUntil("\"$entry\" in the account menu") { shownTexts(hub).contains(entry) }
        clickText(hub, entry)
        return next(hub)
    }

    /** The reports [user] sent as the server holds them, oldest first, once there are at least [count]. */
    fun reportsBy(user: User, count: Int = 1): List<Report> {
        var reports = emptyList<Report>()
        waitUntil("$count report(s) saved") {
            reports = ParseQuery.getQuery(Report::class.java).whereEqualTo(Report.KEY_REPORTER, user)
                .orderByAscending("createdAt").find()
            reports.size >= count
        }
        return reports
    }

    /**
     * [from] (the logged user) starts a conversation with [to] and sends him [bodies]; the device's
     * Room copy is then emptied, as a logout does. Returns the conversation id.
     */
    fun converse(from: User, to: User, vararg bodies: String): String {
        check(ParseUser.getCurrentUser()?.objectId == from.objectId) { "log in the sender first" }
        val toInfoId = to.getParseObject(User.KEY_USER_INFO)!!.objectId
        // Off the main thread, where Room refuses to run.
        return Single.fromCallable {
            val id = ConversationController.findOrCreateByUserInfoId(toInfoId).blockingGet().conversationId
            bodies.forEach { MessageController.sendTextMessage(id, it).blockingGet() }
            BaseRoomDatabase.removeAllTablesData()
            id
        }.subscribeOn(Schedulers.io()).blockingGet()
    }

    /** Lays out the window (Robolectric draws no frames, so lists and pagers fill only then) and returns the texts shown (within [root] if given). */
    fun shownTexts(activity: Activity, root: View = activity.window.decorView): List<String> {
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        return texts.also { seen = it }
    }

    /** Clicks what holds the shown [text] (a row or a button; within [root] if given) as the user would. */
    fun clickText(activity: Activity, text: String, root: View = activity.window.decorView) {
        shownTexts(activity)
        fun find(view: View): View? {
            if (!view.isShown) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var view: View? = find(root) ?: throw AssertionError("\"$text\" is not shown")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /** The switch or check of the settings row whose title is the shown [title]. */
    fun rowCompound(activity: Activity, title: String): android.widget.CompoundButton {
        shownTexts(activity)
        fun find(view: View, match: (View) -> Boolean): View? {
            if (!view.isShown) return null
            if (match(view)) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
            return null
        }
        var row: View? = find(activity.window.decorView) { it is TextView && it.text.toString() == title }
            ?: throw AssertionError("\"$title\" is not shown")
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        return find(row!!) { it is android.widget.CompoundButton } as android.widget.CompoundButton
    }

    /**
     * A request to the local Parse Server's REST API as another device would send it, e.g. with
     * the session of a user who is not the one logged in here.
     */
    fun rest(method: String, path: String, body: JSONObject? = null, session: String? = null): JSONObject {
        val app = RuntimeEnvironment.getApplication()
        val c = URL(app.getString(R.string.parse_server_url) + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_application_id))
        c.setRequestProperty("X-Parse-Client-Key", app.getString(R.string.parse_client_key))
        session?.let { c.setRequestProperty("X-Parse-Session-Token", it) }
        if (body != null) {
            c.setRequestProperty("Content-Type", "application/json")
            c.doOutput = true
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** The rows a conversations list shows, laid out: "search", "rate us", or "title|subtitle|unread badge" ("" where hidden). */
    fun conversationRows(activity: Activity): List<String> {
        shownTexts(activity)
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            fun text(id: Int) = row.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString() ?: ""
            when {
                row.findViewById<View>(R.id.searchBar) != null -> "search"
                row.findViewById<View>(R.id.rateButtonRelativeLayout) != null -> "rate us"
                else -> "${text(R.id.titleTextView)}|${text(R.id.subtitleTextView)}|${text(R.id.unreadMessagesCountTextView)}"
            }
        }.also { seen = it }
    }

    /** Waits until [activity] tells the user of an error, then checks that no progress bar still spins there. */
    fun waitForError(activity: Activity) {
        waitUntil("the error message") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.an_error_has_occurred) }
        fun spinning(view: View): Boolean = view.isShown && (view is ProgressBar || view is SwipeRefreshLayout && view.isRefreshing ||
            view is ViewGroup && (0 until view.childCount).any { spinning(view.getChildAt(it)) })
        shownTexts(activity)
        assertFalse("a progress bar still spins", spinning(activity.window.decorView))
    }

    fun pointer(className: String, id: String): JSONObject =
        JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id)
}

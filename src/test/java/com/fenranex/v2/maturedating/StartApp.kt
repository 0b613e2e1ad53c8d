package com.fenranex.v2.maturedating

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.fenranex.v2.maturedating.views.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/**
 * The start (README): Robolectric is this app's host here. Starts the backend if it is not up, launches
 * the launcher activity, follows the activities it starts and prints what the final screen shows.
 * Not a test: run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        if (!backendUp()) ProcessBuilder("bash", "backend/up.sh").directory(File(".")).inheritIO().start().waitFor()
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen: ${activity.javaClass.simpleName}")
        println("Title: ${activity.title}")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        if (!view.isShown) return
        when (view) {
            is Button -> if (view.text.isNotBlank()) println("Button: ${view.text}")
            is TextView -> if (view.text.isNotBlank()) println("Text: ${view.text}")
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }

    private fun backendUp() = try {
        URL("http://127.0.0.1:1337/parse/health").openStream().use { true }
    } catch (e: Exception) {
        false
    }
}

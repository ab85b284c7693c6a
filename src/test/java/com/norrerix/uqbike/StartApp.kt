/*
 * Launches the app in Robolectric from its launcher intent and follows each activity it starts.
 * Each of up to 50 steps sleeps about 100 ms, then idles the main looper. A summary of the current
 * screen is printed whenever it differs from the previous step's summary.
 */
package com.norrerix.uqbike

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app through its launcher intent, lets 5 seconds pass and prints each screen it shows
 * with its visible texts. Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Walks the view tree depth-first. Hidden subtrees and empty texts are skipped, and only
     * TextViews contribute text.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        else -> emptyList()
    }

    /**
     * Appends each attached DialogFragment's texts on its own indented line. requireDialog throws
     * for a DialogFragment that has no dialog.
     */
    private fun screen(activity: Activity) = "${activity.javaClass.simpleName}: ${texts(activity.window.decorView)}" +
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .joinToString("") { "\n  ${it.javaClass.simpleName}: ${texts(it.requireDialog().window!!.decorView)}" }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        lateinit var activity: Activity
        var last = ""
        // 50 steps of 100 ms give about 5 seconds of real time.
        repeat(50) {
            // A newly started activity is built and becomes current. Otherwise the same activity
            // is summarised again.
            intent?.let {
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            }
            val screen = screen(activity)
            // Printing only on change keeps an unchanged screen to one line.
            if (screen != last) println(screen)
            last = screen
            Thread.sleep(100)
            // Runs the work already posted to the main looper before the next start is checked.
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity consumes the recorded start, so each intent is followed once,
            // and null keeps the current activity.
            intent = shadowOf(app).nextStartedActivity
        }
    }
}

/*
 * Robolectric tests of the splash flow: privacy consent, version label, skip countdown, opening
 * MainActivity once, and ad display and taps. The agreement links and the location model are
 * covered too. The Rx computation scheduler is swapped for a TestScheduler, so the countdown only
 * moves through advance, which also idles the main looper. Started activities are read one at a
 * time from the shadow application, and each read consumes one.
 */
package com.norrerix.uqbike.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.Advertising
import com.norrerix.uqbike.dialog.PrivacyDialog
import com.norrerix.uqbike.mvp.model.ImageModel
import com.norrerix.uqbike.mvp.model.LocationModel
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * Virtual time in TestScheduler moves only when advanceTimeBy is called.
     */
    private val scheduler = TestScheduler()
    private val app = RuntimeEnvironment.getApplication()
    private val adUrl = "https://example.com/ad"

    /**
     * Installed before each test so timers created during onCreate use the test scheduler.
     * tearDown resets all plugins for later tests.
     */
    @Before
    fun setUp() = RxJavaPlugins.setComputationSchedulerHandler { scheduler }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * A MAIN plus LAUNCHER intent makes the splash see itself as started from the launcher.
     * Returning the controller lets a test change the shadow before create.
     */
    private fun launch() = Robolectric.buildActivity(
        SplashActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)
    )

    /**
     * setup drives the activity through create, start, postCreate, resume and visible.
     */
    private fun start() = launch().setup().get()

    private fun advance(seconds: Long) {
        scheduler.advanceTimeBy(seconds, TimeUnit.SECONDS)
        // Idling after the time jump runs main-thread work posted by the timer before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call removes the intent it returns, so a second call sees the next start or null.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun assertMainOpened() = assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)

    private fun Activity.skip() = findViewById<TextView>(R.id.text_skip)

    /**
     * single() throws unless exactly one fragment is attached, so it also asserts that the dialog
     * alone is showing.
     */
    private fun SplashActivity.privacyDialog() = supportFragmentManager.fragments.single() as PrivacyDialog

    private fun SplashActivity.click(id: Int) = privacyDialog().requireView().findViewById<View>(id).performClick()

    @Test
    fun countsDownThenOpensMain() {
        // No location permission is granted: the failed request must not stop the splash.
        Glob.agreePrivacy = true
        val splash = start()
        assertEquals("v2.1.0", splash.findViewById<TextView>(R.id.text_version).text)
        // Index 0 advances 0 s and reads "Skip 3". Indexes 1 to 3 advance 1 s each and read 2, 1
        // and 0, so MainActivity starts only after the full 3 s.
        val shown = (0L..3L).map {
            // Checked just before the last second, proving nothing starts early.
            if (it == 3L) assertNull(nextStarted())
            advance(if (it == 0L) 0 else 1)
            splash.skip().text.toString()
        }
        assertEquals(listOf("Skip 3", "Skip 2", "Skip 1", "Skip 0"), shown)
        assertMainOpened()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun doubleTapOnSkipOpensMainOnce() {
        Glob.agreePrivacy = true
        val splash = start()
        splash.skip().performClick()
        // The second tap comes right after the first. The following assertNull proves only one
        // start was recorded.
        splash.skip().performClick()
        assertMainOpened()
        assertNull(nextStarted())
    }

    @Test
    fun secondLauncherInstanceFinishesAtOnce() {
        val controller = launch()
        // Not being task root is set before create. The null text_skip then shows that onCreate
        // finishes before the layout is set.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val splash = controller.create().get()
        assertTrue(splash.isFinishing)
        assertNull(splash.skip())
    }

    @Test
    fun agreeIsKeptAndOpensMain() {
        val splash = start()
        // Fresh preferences hold no consent, so the dialog shows, cannot be cancelled, and skip
        // stays invisible.
        assertFalse(splash.privacyDialog().isCancelable)
        assertEquals(View.INVISIBLE, splash.skip().visibility)
        // Five seconds is longer than the 3 s countdown, proving the countdown does not run while
        // the dialog is up.
        advance(5)
        assertNull(nextStarted())
        splash.click(R.id.text_agree)
        assertMainOpened()
        // A second splash shows no dialog, proving the consent was stored.
        assertTrue(start().supportFragmentManager.fragments.isEmpty())
        // That second splash counts down its own 3 s and opens MainActivity.
        advance(3)
        assertMainOpened()
    }

    @Test
    fun disagreeFinishesAndKeepsNothing() {
        val splash = start()
        splash.click(R.id.text_disagree)
        assertTrue(splash.isFinishing)
        // Disagreeing starts nothing.
        assertNull(nextStarted())
        // The next launch shows the dialog again, so consent was not stored.
        start().privacyDialog()
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        val text = start().privacyDialog().requireView().findViewById<TextView>(R.id.text_look_agreement)
        val spanned = text.text as Spanned
        // Each ClickableSpan is clicked in turn. The started WebActivity is built so its title and
        // loaded URL can be read.
        val pages = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).map { span ->
            span.onClick(text)
            val web = Robolectric.buildActivity(WebActivity::class.java, nextStarted()).setup().get()
            "${spanned.substring(spanned.getSpanStart(span), spanned.getSpanEnd(span))}|" +
                "${web.findViewById<TextView>(R.id.text_title).text}|${shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl}"
        }
        val assets = "file:///android_asset"
        assertEquals(
            listOf("User Agreement|User Agreement|$assets/user_agreement.html", "Privacy Policy|Privacy Policy|$assets/privacy_agreement.html"),
            pages
        )
    }

    /**
     * Stores consent and the ad, then writes a 4x4 PNG at ImageModel's cache path for the id
     * before the splash starts.
     */
    private fun startWithAd(ad: Advertising): ImageView {
        Glob.agreePrivacy = true
        ImageModel.splashAd = ad
        ImageModel.getSplashImageFile(ad.imageId).run {
            // The splash directory may not exist yet in a fresh filesDir.
            parentFile!!.mkdirs()
            ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", this)
        }
        return start().findViewById(R.id.image_splash)
    }

    @Test
    fun adShowsAndItsPageLeadsToMain() {
        val image = startWithAd(Advertising("ad1", adUrl))
        val splash = shadowOf(image.context as Activity)
        // Polls up to 101 times, 50 ms apart (about 5 s), because the drawable is not set
        // synchronously.
        for (i in 0..100) {
            if (image.drawable != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(image.drawable)
        image.performClick()
        // The same start is read from both queues. The for-result queue gives the intent to answer
        // later, and the plain queue is checked for the URL extra.
        val page = splash.nextStartedActivityForResult.intent
        assertEquals(adUrl, nextStarted()?.getStringExtra(WebActivity.URL))
        // While the ad page is open, 5 s pass without MainActivity starting.
        advance(5)
        assertNull(nextStarted())
        // Returning RESULT_OK from the ad page leads on to MainActivity.
        splash.receiveResult(page, Activity.RESULT_OK, null)
        assertMainOpened()
    }

    @Test
    fun adWithoutLinkIgnoresTap() {
        // An ad without a url ignores the tap, and the countdown still opens MainActivity after 3
        // s.
        startWithAd(Advertising("ad2")).performClick()
        assertNull(nextStarted())
        advance(3)
        assertMainOpened()
    }

    @Test
    fun adNeedingLoginSignsInFirst() {
        val image = startWithAd(Advertising("ad3", adUrl, needLogin = true))
        // Fresh preferences hold no token. The tap stores one before the ad page starts.
        assertFalse(Glob.isLogin())
        image.performClick()
        assertTrue(Glob.isLogin())
        assertEquals(adUrl, nextStarted()?.getStringExtra(WebActivity.URL))
    }

    @Test
    fun locationComesFromTheDeviceOrFails() {
        // Without the permission, the request errors with SecurityException.
        LocationModel.requestLocation().test().assertError(SecurityException::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        val manager = shadowOf(locationManager)
        // With every provider disabled, no provider is found and the request errors with
        // IllegalStateException.
        locationManager.allProviders.forEach { manager.setProviderEnabled(it, false) }
        LocationModel.requestLocation().test().assertError(IllegalStateException::class.java)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val observer = LocationModel.requestLocation().test()
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2 })
        // The simulated GPS location reaches the listener through the main looper. The observer
        // then holds that value and has completed.
        shadowOf(Looper.getMainLooper()).idle()
        observer.assertValue { it.latitude == 31.2 }.assertComplete()
    }
}

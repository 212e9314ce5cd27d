/* Info screens against stubs/server: contact, support chat, time table, titled pages, panel chart WebView, no internet. */
package com.melvador.kalyan777

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvador.kalyan777.utils.LanguageData
import com.melvador.kalyan777.utils.Settings
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The tests run under Robolectric, so permissions, the package manager, the WebView and
 * connectivity are the simulated ones. Each activity is built with
 * Robolectric.buildActivity(...).setup(), which takes it through create, start and resume before
 * the assertions read its views.
 */
@RunWith(RobolectricTestRunner::class)
class InfoTest {
    /**
     * This is a getter, so each access returns the application Robolectric provides for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A new SessionManager is built on every access. The timetable test reads the logged-in values
     * and saves the stale token through separate instances.
     */
    private val session get() = SessionManager(app)

    /** The seed user (read only), with the settings fetched as the splash does. */
    private fun loginWithSettings() {
        Backend.login("9000000001", "demo1234")
        // The latch is counted down inside the fetch callback and await() blocks the test thread
        // until then. This way every activity built afterwards sees the fetched settings. await()
        // has no timeout, so the test waits for as long as the callback does not run.
        val done = CountDownLatch(1)
        Settings.fetch { done.countDown() }
        done.await()
    }

    /** Per laid-out row, the text of each given view id (null where the row has none). */
    private fun RecyclerView.rows(vararg ids: Int): List<List<String?>> {
        // A spec of 0 means UNSPECIFIED mode. The fixed 1080x5000 layout then makes the
        // RecyclerView create child views for the rows that fit, and only those rows are returned.
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        return (0 until childCount).map { i -> ids.map { getChildAt(i).findViewById<TextView>(it)?.text?.toString() } }
    }

    @Test
    fun contactShowsNumbersAndActsOnThem() {
        loginWithSettings()
        val a = Robolectric.buildActivity(MMAPPSContactus::class.java).setup().get()
        assertEquals("9000000000", a.findViewById<TextView>(R.id.call).text.toString())
        assertEquals("9000000000", a.findViewById<TextView>(R.id.call2).text.toString())
        assertEquals("9000000000", a.findViewById<TextView>(R.id.whatsapp).text.toString())

        // CALL_PHONE is not granted yet, so each click asks for it. A fresh activity per image
        // keeps lastRequestedPermission and the next started intent tied to that one click.
        for (img in listOf(R.id.img1, R.id.img2)) { // one pending request per activity
            val b = Robolectric.buildActivity(MMAPPSContactus::class.java).setup().get()
            b.findViewById<View>(img).performClick()
            assertEquals(Manifest.permission.CALL_PHONE, shadowOf(b).lastRequestedPermission.requestedPermissions.single())
            // The permission request appears as a started intent with the REQUEST_PERMISSIONS
            // action.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Backend.next(b).action)
        }
        // Once the permission is granted, clicks on the first activity start ACTION_CALL directly
        // with a tel: URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        for (img in listOf(R.id.img1, R.id.img2)) {
            a.findViewById<View>(img).performClick()
            val call = Backend.next(a)
            assertEquals(Intent.ACTION_CALL, call.action)
            assertEquals("tel:9000000000", call.dataString)
        }
        a.findViewById<View>(R.id.img4).performClick()
        // The link puts 91 before the contact number and ends with an empty text parameter.
        assertEquals("https://wa.me/919000000000?text=", Backend.next(a).dataString)
        a.findViewById<View>(R.id.chat).performClick()
        assertEquals(MMAPPSSupport::class.java.name, Backend.next(a).component!!.className)
    }

    @Test
    fun supportBotAnswersThePickedQuestion() {
        loginWithSettings()
        val a = Robolectric.buildActivity(MMAPPSSupport::class.java).setup().get()
        val spinner = a.findViewById<Spinner>(R.id.idEdtMessage)
        val items = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
        // Position 0 is the placeholder. The rest are compared as a set, so their order does not
        // matter.
        assertEquals("Select Query", items[0])
        assertEquals(setOf("How do I deposit?", "How do I withdraw?", "What are the timings?", "What are the game rates?"), items.drop(1).toSet())
        val rv = a.findViewById<RecyclerView>(R.id.idRVChats)

        // Selecting a question sends it. The adapter reaches two items once the bot's reply has
        // arrived, so waitFor polls for that count.
        spinner.setSelection(items.indexOf("How do I withdraw?"))
        Backend.waitFor { rv.adapter!!.itemCount == 2 }
        val answer = "Save your payout details, then open Withdraw, enter the amount (500 to 50000) and choose the method. Requests are processed within 24 hours."
        // The question row fills only userMessage and the reply row fills only adminMessage.
        assertEquals(listOf(listOf("How do I withdraw?", null), listOf(null, answer)), rv.rows(R.id.userMessage, R.id.adminMessage))
        // After a reply, the query view is hidden and the spinner returns to the placeholder at
        // position 0.
        assertEquals(View.GONE, a.findViewById<View>(R.id.query).visibility)
        assertEquals(0, spinner.selectedItemPosition)
    }

    @Test
    fun supportBotWithoutAnswerOrWithoutConnection() {
        loginWithSettings()
        val a = Robolectric.buildActivity(MMAPPSSupport::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.idRVChats)
        // Calling sendMessage bypasses the spinner. As the assertion below shows, the blank
        // question gets "No response".
        a.sendMessage(" ") // the bot has no cnt for a blank question
        Backend.waitFor { rv.adapter!!.itemCount == 2 }
        // Nothing is expected to answer on port 1 of the loopback address, so the reply becomes
        // "No Internet Connection". Backend.use() sits in finally so it runs even when waitFor
        // throws.
        System.setProperty("support.bot.url", "http://127.0.0.1:1/get?msg=")
        try {
            a.sendMessage("How do I deposit?")
            Backend.waitFor { rv.adapter!!.itemCount == 4 }
        } finally {
            Backend.use()
        }
        // single() throws unless a row has exactly one non-null text, so this also checks that
        // each row is either a question or a reply.
        assertEquals(listOf(" ", "No response", "How do I deposit?", "No Internet Connection"),
            rv.rows(R.id.userMessage, R.id.adminMessage).map { it.filterNotNull().single() })
    }

    @Test
    fun timetableListsTheGames() {
        Backend.login("9000000001", "demo1234")
        val screen = Robolectric.buildActivity(MMAPPSTimetable::class.java).setup()
        val a = screen.get()
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter stays null until the games are loaded, so waitFor polls for it.
        Backend.waitFor { rv.adapter != null }
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)
        assertEquals(6, rv.adapter!!.itemCount)
        val rows = rv.rows(R.id.chart_cell1, R.id.chart_cell2, R.id.chart_cell3)
        // Only the first two of the six rows are checked: the name, then two times.
        assertEquals(listOf("SUNRISE MORNING", "10:15 AM", "11:15 AM"), rows[0])
        assertEquals(listOf("CITY DAY", "11:35 AM", "12:35 PM"), rows[1])
        Backend.loaderStopsWith(screen)
    }

    @Test
    fun timetableRefusedTokenShowsNoData() {
        Backend.login("9000000001", "demo1234")
        // Only the token is replaced with "stale". The refused request ends with the toast, a
        // hidden progress view and no adapter.
        session.saveCompleteSession(session.userId, session.username, "stale", session.name, "1")
        val a = Robolectric.buildActivity(MMAPPSTimetable::class.java).setup().get()
        Backend.waitFor { Backend.toast() == "No data found" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)
        assertNull(a.findViewById<RecyclerView>(R.id.recycler_view).adapter)
    }

    @Test
    fun titledPagesTranslateAndGoBack() {
        session.isLoggedIn = true
        session.setLang("5")
        // The key's index in table 0 picks the same index in table 5. If the key is absent,
        // indexOf gives -1 and the lookup throws.
        fun hindi(key: String) = LanguageData.oLanguages[5][LanguageData.oLanguages[0].indexOf(key)]
        val how = Robolectric.buildActivity(MMAPPSHowPlay::class.java).setup().get()
        assertEquals(hindi("How To Play"), how.findViewById<TextView>(R.id.howtoplaytext).text.toString())
        assertEquals(hindi("How to Deposit Video"), how.findViewById<TextView>(R.id.submit1).text.toString())
        how.findViewById<View>(R.id.back).performClick()
        assertTrue(how.isFinishing)
        val notice = Robolectric.buildActivity(MMAPPSTransferPoint::class.java).setup().get()
        assertEquals(hindi("Notice Board"), notice.findViewById<TextView>(R.id.textnotice).text.toString())
        notice.findViewById<View>(R.id.back).performClick()
        assertTrue(notice.isFinishing)
        // The title is the gamename extra followed by " Result Chart", with no translation.
        val chart = Robolectric.buildActivity(MMAPPSChart::class.java, Intent().putExtra("gamename", "CITY DAY")).setup().get()
        assertEquals("CITY DAY Result Chart", chart.findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun chartPageLoadsAndHandsUpiLinksToAnApp() {
        val screen = Robolectric.buildActivity(webactivity::class.java, Intent().putExtra("gamename", "Day Night")).setup()
        val a = screen.get()
        val web = a.findViewById<WebView>(R.id.webVieww)
        // The space in "Day Night" is sent as %20 in the loaded path.
        assertEquals("https://charts.example/chart/pana/Day%20Night", shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        // The proxy answers getUrl with the parsed URL and every other method with null. A method
        // with a primitive result, such as isForMainFrame, would therefore throw on unboxing.
        fun open(url: String) = client.shouldOverrideUrlLoading(web, Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(WebResourceRequest::class.java)) { _, m, _ -> if (m.name == "getUrl") Uri.parse(url) else null } as WebResourceRequest)
        val upi = "upi://pay?pa=demo@upi&am=100"

        // false means the WebView loads the chart link itself.
        assertFalse(open("https://charts.example/chart/jodi/Day+Night"))
        // With checkActivities(true), startActivity throws when nothing resolves the intent. So
        // the first UPI link is handled (true), shows the toast and starts nothing.
        shadowOf(app).checkActivities(true)
        assertTrue(open(upi))
        assertEquals("UPI app not installed", Backend.toast())
        assertNull(Backend.next(a))
        val upiApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "pay.app"; name = "pay.app.Pay" } }
        // A resolver is registered for exactly this VIEW intent, so the same link now starts an
        // activity carrying the upi data.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(upi)), upiApp)
        assertTrue(open(upi))
        assertEquals(upi, Backend.next(a).dataString)

        val none = Robolectric.buildActivity(webactivity::class.java).setup().get()
        // Without a gamename extra, nothing is loaded.
        assertNull(shadowOf(none.findViewById<WebView>(R.id.webVieww)).lastLoadedUrl)
        Backend.loaderStopsWith(screen)
    }

    @Test
    fun noInternetRetryWantsAValidatedNetwork() {
        val a = Robolectric.buildActivity(NoInternetActivity::class.java).setup().get()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // With only INTERNET on the active network, Retry leaves the activity open.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        a.findViewById<View>(R.id.btnRetry).performClick()
        assertFalse(a.isFinishing)
        // VALIDATED is added to the same caps object that is already registered, so the next click
        // sees it without registering again.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        a.findViewById<View>(R.id.btnRetry).performClick()
        assertTrue(a.isFinishing)

        val b = Robolectric.buildActivity(NoInternetActivity::class.java).setup().get()
        // Each registered callback is told that the active network is available. Finishing may
        // happen later, so waitFor polls for it.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        Backend.waitFor { b.isFinishing }
    }
}

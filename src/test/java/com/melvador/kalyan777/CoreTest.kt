/* The core rules the screens rest on: fetchHttp's cookies and errors, the session guards, the settings fetch and the label table. */
package com.melvador.kalyan777

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.melvador.kalyan777.utils.LanguageData
import com.melvador.kalyan777.utils.Settings
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    /**
     * A new SessionManager on every read, so each check sees what is stored at that moment.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val session get() = SessionManager(app)

    /**
     * Points the app at the shared server before each test. Tests that redirect api.base.url call
     * Backend.use() again at their end.
     */
    @Before
    fun setUp() = Backend.use()

    /** Runs one call and returns "ok:<body>" or "error:<message>" once its callback ran. */
    private fun call(send: (fetchHttp.HttpCallback) -> Unit): String {
        // The callback can fire on another thread; the queue lets the test block until it does. If
        // it does not fire within 10 seconds, poll returns null and !! throws.
        val out = LinkedBlockingQueue<String>()
        send(object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) { out.add("ok:$response") }
            override fun onError(error: String?) { out.add("error:$error") }
        })
        return out.poll(10, TimeUnit.SECONDS)!!
    }

    @Test
    fun cookiesKeptAndSentByAllButPostNoCookie() {
        // MockWebServer records each request, and takeRequest hands them back in arrival order,
        // one per call made.
        val mock = MockWebServer()
        System.setProperty("api.base.url", mock.url("/api/native").toString())
        val reply = { cookie: String -> mock.enqueue(MockResponse().setBody("{}").addHeader("Set-Cookie", "$cookie; Path=/")) }
        reply("nc=1")
        // The later exact match on "sid=abc" shows that the nc=1 cookie set by this reply was not
        // kept.
        assertEquals("ok:{}", call { fetchHttp.postNoCookie("/a/", "{}", it) })
        assertNull(mock.takeRequest().getHeader("Cookie"))
        reply("sid=abc")
        // post sends no Cookie here only because nothing is stored yet; its reply stores sid=abc.
        call { fetchHttp.post("/b/", "{}", it) }
        assertNull(mock.takeRequest().getHeader("Cookie"))
        // get, postForm and post each send the stored cookie.
        for (send in listOf<(fetchHttp.HttpCallback) -> Unit>({ fetchHttp.get("/c/", it) },
            { fetchHttp.postForm("/d/", mapOf("k" to "v"), it) }, { fetchHttp.post("/e/", "{}", it) })) {
            mock.enqueue(MockResponse().setBody("{}"))
            call(send)
            assertEquals("sid=abc", mock.takeRequest().getHeader("Cookie"))
        }
        mock.enqueue(MockResponse().setBody("{}"))
        // postNoCookie leaves the cookie out even when one is stored.
        call { fetchHttp.postNoCookie("/f/", "{}", it) }
        assertNull(mock.takeRequest().getHeader("Cookie"))
        // kept where a restart finds it
        assertTrue(app.getSharedPreferences("MMAPPSCookies", Context.MODE_PRIVATE).all.values.any { "sid=abc" in it.toString() })

        mock.shutdown()
        // Once the mock is shut down, the connection fails, and the failure reaches onError.
        assertTrue(call { fetchHttp.get("/g/", it) }.startsWith("error:"))
        Backend.use()
    }

    @Test
    fun sessionGuardsSendRefusedSessionsToLogin() {
        // No session is stored yet, so the guard sends the screen to login and finishes it.
        var screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        GetSession.loginGo(screen, screen)
        assertEquals(LoginActivity::class.java.name, Backend.next(screen).component?.className)
        assertTrue(screen.isFinishing)

        // A stored session with a token the server does not accept.
        session.saveCompleteSession("1", "9000000001", "not-a-token", "Demo User", "1")
        screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        GetSession.loginGo(screen, screen)
        // loginGo checks only the stored session, so it lets this screen stay.
        assertFalse(screen.isFinishing)
        // sessioncheck asks the server, which refuses the token. The screen finishes and login
        // opens; isLoggedIn turns false, while userId stays stored.
        GetSession.sessioncheck(screen, screen)
        Backend.waitFor { screen.isFinishing }
        assertEquals(LoginActivity::class.java.name, Backend.next(screen).component?.className)
        assertFalse(session.isLoggedIn)
        assertEquals("1", session.userId)

        Backend.login(Backend.register())
        // Clears the starts queued during login, so next(screen) below sees only what sessioncheck
        // started.
        shadowOf(app).clearNextStartedActivities()
        // The marker value proves sessioncheck overwrote the wallet with the server's value, "0"
        // for a new user, and started no screen.
        session.wallet = "stale"
        screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        GetSession.sessioncheck(screen, screen)
        Backend.waitFor { session.wallet != "stale" }
        assertEquals("0", session.wallet)
        assertTrue(session.isLoggedIn)
        assertNull(Backend.next(screen))
    }

    @Test
    fun settingsAreStoredAndCallbackRunsOnFailure() {
        var done = false
        // fetch stores the server's settings in the session and then runs the callback.
        Settings.fetch { done = true }
        Backend.waitFor { done }
        assertEquals(listOf("00:00", "23:59", "Demo Merchant"), listOf(session.wopen, session.wclose, session.upiPn))

        done = false
        // Nothing listens on port 1, so the fetch fails. The callback still runs, and session.call
        // holds "9000000000".
        System.setProperty("api.base.url", "http://127.0.0.1:1/api/native")
        Settings.fetch { done = true }
        Backend.waitFor { done }
        assertEquals("9000000000", session.call)
        Backend.use()
    }

    @Test
    fun loginLabelsFollowEachLanguage() {
        val table = LanguageData.oLanguages
        // Nine language rows, all as long as row 0, so any key column exists in every row.
        assertTrue(table.size == 9 && table.all { it.size == table[0].size })
        val labels = mapOf(R.id.login2 to "Login", R.id.signintxt to "Sign in your account",
            R.id.logintext to "Please login to enter in a app", R.id.onee to "Don't have an acount ? Sign Up",
            R.id.send_otp_btn to "Login", R.id.forget_button to "Forget Password")
        // Each language row in turn. setLang comes before building the screen, so the new labels
        // apply.
        for (row in 1..8) {
            session.setLang("$row")
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            for ((id, key) in labels) {
                assertEquals(table[row][table[0].indexOf(key)], login.findViewById<TextView>(id).text.toString())
            }
        }
    }
}

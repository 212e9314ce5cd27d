/* The launch, language, registration, OTP, login and password-recovery jobs, driven through their screens against stubs/server. */
package com.melvador.kalyan777

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import java.time.Duration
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new SessionManager per read, so checks see what the screens stored last.
     */
    private val session get() = SessionManager(app)

    /**
     * Backend.use() runs before every test; errorRepliesShowEachShapeOfValue calls it again after
     * its mock server run.
     */
    @Before
    fun setUp() = Backend.use()

    /**
     * Moves the paused main looper's clock on by ms, running every task posted for that span;
     * SystemClock.uptimeMillis moves with it.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Waits until Backend.next yields a started activity's intent and returns that intent; used
     * when the start follows a network reply.
     */
    private fun waitNext(a: Activity): Intent {
        var i: Intent? = null
        Backend.waitFor { Backend.next(a).also { i = it } != null }
        return i!!
    }

    /**
     * Empties the application's record of started activities, so an intent from a setup step is
     * not taken for the one under test.
     */
    private fun clearStarted() = shadowOf(app).clearNextStartedActivities()

    /**
     * Class name of the screen the intent opens, or null when it names no component.
     */
    private fun Intent.screen() = component?.className

    /**
     * Fills each (view id, text) pair, then clicks the given view; with no pairs it only clicks.
     */
    private fun type(a: Activity, vararg fields: Pair<Int, String>, click: Int) {
        for ((id, text) in fields) a.findViewById<EditText>(id).setText(text)
        a.findViewById<View>(click).performClick()
    }

    /**
     * Opens RegisterActivity, fills name, number and password and presses the sign-up button; the
     * default password is long enough for the server's six-character check.
     */
    private fun register(name: String, mobile: String, pass: String = "secret12") =
        Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
            .also { type(it, R.id.name to name, R.id.number to mobile, R.id.password to pass, click = R.id.gologinn) }

    @Test
    fun launcherCreatesChannelStoresSettingsThenRoutes() {
        // Each launch measures looper time: with idle(100) per poll, the next screen must appear
        // no sooner than 2600 ms after setup.
        fun route(): String? {
            val start = SystemClock.uptimeMillis()
            val splash = Robolectric.buildActivity(MMAPPSSplash::class.java).setup().get()
            var next: Intent? = null
            Backend.waitFor { idle(100); Backend.next(splash).also { next = it } != null }
            assertTrue(SystemClock.uptimeMillis() - start >= 2600)
            return next!!.screen()
        }
        // The first run, with no language and no session, routes to Translate.
        assertEquals(Translate::class.java.name, route())
        // The splash has also made the "ssara111" channel at high importance and stored the
        // /settings/ reply, such as the call number and the 50000 withdraw limit.
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("ssara111")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertEquals("9000000000", session.call)
        assertEquals(50000, session.maxwithdraw)
        // A session that was saved and then logged out routes to login, and a saved one to main.
        session.saveCompleteSession("1", "9000000001", "t", "Demo User", "1")
        session.logout()
        assertEquals(LoginActivity::class.java.name, route())
        session.saveCompleteSession("1", "9000000001", "t", "Demo User", "1")
        assertEquals(MainActivity::class.java.name, route())
    }

    @Test
    fun secondSplashSpinsLogoThenOpensMainOrLogin() {
        // The record is cleared after Backend.login so only the splash's start is read.
        Backend.login("9000000001", "demo1234")
        clearStarted()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create()
        // The logo runs a scale then a rotate animation, in that order, inside one set.
        val anim = splash.get().findViewById<ImageView>(R.id.imageLogo).animation as AnimationSet
        assertEquals(listOf(ScaleAnimation::class.java, RotateAnimation::class.java), anim.animations.map { it.javaClass })
        splash.start().resume().visible() // the animation plays out
        // Nothing starts while the animation plays; after 2000 ms of looper time the logged-in
        // user is sent to main.
        assertNull(Backend.next(splash.get()))
        idle(2000)
        assertEquals(MainActivity::class.java.name, Backend.next(splash.get()).screen())

        session.logout()
        // Logged out, the login screen is started at once, with no idling, and the splash
        // finishes.
        val out = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, Backend.next(out).screen())
        assertTrue(out.isFinishing)
    }

    @Test
    fun translateChoosesLanguageAndContinues() {
        fun open() = Robolectric.buildActivity(Translate::class.java).setup().get()
        fun checked(a: Activity) = listOf(R.id.engimg, R.id.hindimg, R.id.bangimg, R.id.kanaimg, R.id.teluimg,
            R.id.gujimg, R.id.maraimg, R.id.tamimg).filter { a.findViewById<View>(it).visibility == View.VISIBLE }

        var t = open()
        t.findViewById<View>(R.id.continuee).performClick()
        // With no language chosen, continue only shows a toast and no check mark is visible.
        assertEquals("कृपया पहले एक भाषा चुनें", Backend.toast())
        assertEquals(emptyList<Int>(), checked(t))

        // A stored language "5" checks the Hindi card when the screen opens.
        session.setLang("5")
        t = open()
        assertEquals(listOf(R.id.hindimg), checked(t))
        // Picking Telugu moves the check mark and the 0xFFF9AF28 stroke to its card while the rest
        // keep 0xFFE0E0E0; continue stores "1" and, with no account yet, opens registration.
        t.findViewById<View>(R.id.telugu).performClick()
        assertEquals(listOf(R.id.teluimg), checked(t))
        assertEquals(0xFFF9AF28.toInt(), t.findViewById<MaterialCardView>(R.id.telugu).strokeColor)
        assertEquals(0xFFE0E0E0.toInt(), t.findViewById<MaterialCardView>(R.id.hindi).strokeColor)
        t.findViewById<View>(R.id.continuee).performClick()
        assertEquals("1", session.language)
        assertEquals(RegisterActivity::class.java.name, Backend.next(t).screen())

        // After a saved session is logged out continue goes to login; once logged in it goes to
        // main.
        session.saveCompleteSession("1", "9000000001", "t", "Demo User", "1")
        session.logout()
        t = open().also { it.findViewById<View>(R.id.continuee).performClick() }
        assertEquals(LoginActivity::class.java.name, Backend.next(t).screen())

        Backend.login("9000000001", "demo1234")
        clearStarted()
        t = open().also { it.findViewById<View>(R.id.continuee).performClick() }
        assertEquals(MainActivity::class.java.name, Backend.next(t).screen())
    }

    @Test
    fun registerChecksFieldsThenSendsOtp() {
        val reg = register("ab", "")
        // every check runs; the last failing field's message is the one shown
        assertEquals("Phone number is required", Backend.toast())
        // With the password "abc" too short, its message is the one left.
        type(reg, R.id.number to "123", R.id.password to "abc", click = R.id.gologinn)
        assertEquals("Password must be at least 4 characters", Backend.toast())
        // Once phone and password pass, the short name is all that remains.
        type(reg, R.id.number to "9876543210", R.id.password to "abcd", click = R.id.gologinn)
        assertEquals("Full Name must be at least 3 characters", Backend.toast())

        // A taken number is refused by the server.
        type(reg, R.id.name to "Test User", R.id.number to "9000000001", click = R.id.gologinn)
        Backend.waitFor { Backend.toast() == "Mobile number already registered" }

        val mobile = Backend.newMobile()
        // Four characters pass on the screen but the server asks for six; the new number appears
        // in nothing Backend.console recorded.
        type(reg, R.id.number to mobile, click = R.id.gologinn)
        Backend.waitFor { Backend.toast() == "Password must be at least 6 characters" }
        assertFalse(Backend.console.any { mobile in it })

        ShadowLog.clear()
        // A "+91" prefix is stripped from the field, leaving the bare number, and the sign-up
        // reply opens the OTP screen.
        type(reg, R.id.number to "+91$mobile", R.id.password to "abcd12", click = R.id.gologinn)
        assertEquals(mobile, reg.findViewById<EditText>(R.id.number).text.toString())
        val otp = waitNext(reg)
        assertEquals(OtpVerificationActivity::class.java.name, otp.screen())
        // The OTP screen gets the number, name and password, the registration flag and the raw
        // reply, which must contain "isotp":true; registration finishes and logs a sign_up event,
        // the log having been cleared so earlier attempts don't count.
        assertEquals(listOf(mobile, "Test User", "abcd12"), listOf("mobile", "name", "password").map { otp.getStringExtra(it) })
        assertTrue(otp.getBooleanExtra("is_registration", false))
        assertTrue(otp.getStringExtra("response_data")!!.contains("\"isotp\":true"))
        assertTrue(reg.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("sign_up") })
    }

    @Test
    fun registrationOtpLogsInOnlyWithTheRightCode() {
        val mobile = Backend.newMobile()
        val otp = Robolectric.buildActivity(OtpVerificationActivity::class.java, waitNext(register("Test User", mobile))).setup().get()
        assertEquals(mobile, otp.findViewById<TextView>(R.id.otpmobile).text.toString())
        // A wrong code keeps the user logged out; the code Backend.otp gives logs in, stores the
        // number and a token, and opens main.
        type(otp, R.id.otp to "000000", click = R.id.verify)
        Backend.waitFor { Backend.toast() == "Invalid OTP" }
        assertFalse(session.isLoggedIn)

        type(otp, R.id.otp to Backend.otp(mobile), click = R.id.verify)
        val main = waitNext(otp)
        assertEquals(MainActivity::class.java.name, main.screen())
        assertTrue(session.isLoggedIn)
        assertEquals(mobile, session.username)
        assertTrue(session.token.isNotEmpty())
    }

    @Test
    fun loginChecksBothFieldsThenSavesSession() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With both fields empty, each shows its own error on the field itself rather than a
        // toast.
        type(login, click = R.id.send_otp_btn)
        assertEquals("Username or mobile number is required", login.findViewById<EditText>(R.id.num_input).error)
        assertEquals("Password is required", login.findViewById<EditText>(R.id.num_input2).error)

        // A wrong password toasts the server's message and saves nothing.
        type(login, R.id.num_input to "9000000001", R.id.num_input2 to "wrong12", click = R.id.send_otp_btn)
        Backend.waitFor { Backend.toast() == "Invalid username or password" }
        assertFalse(session.isLoggedIn)

        type(login, R.id.num_input2 to "demo1234", click = R.id.send_otp_btn)
        assertEquals(MainActivity::class.java.name, waitNext(login).screen())
        // The right password saves the id, username and name, and a token.
        assertEquals(listOf("1", "9000000001", "Demo User"), listOf(session.userId, session.username, session.name))
        assertTrue(session.isLoggedIn && session.token.isNotEmpty())
    }

    @Test
    fun loginLinksAndWhatsappCards() {
        var login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The link is read only once a WhatsApp number is in the session.
        Backend.waitFor { session.whatsapp.isNotEmpty() }
        val wa = "https://api.whatsapp.com/send?phone=+919000000000&text="
        // Without the com.whatsapp package installed, the link is opened in com.whatsapp.w4b.
        login.findViewById<View>(R.id.whatsapp).performClick()
        var i = Backend.next(login)
        assertEquals(listOf(Intent.ACTION_VIEW, wa, "com.whatsapp.w4b"), listOf(i.action, i.dataString, i.`package`))
        // Forgot password opens its screen and closes login; the other link goes to registration.
        login.findViewById<View>(R.id.forget_button).performClick()
        assertEquals(ForgotPasswordActivity::class.java.name, Backend.next(login).screen())
        assertTrue(login.isFinishing)
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.onee).performClick()
        assertEquals(RegisterActivity::class.java.name, Backend.next(login).screen())

        // Once com.whatsapp is installed the same link targets it instead; registration's own link
        // leads back to login.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        reg.findViewById<View>(R.id.whatsapp).performClick()
        i = Backend.next(reg)
        assertEquals(listOf(Intent.ACTION_VIEW, wa, "com.whatsapp"), listOf(i.action, i.dataString, i.`package`))
        reg.findViewById<View>(R.id.onee).performClick()
        assertEquals(LoginActivity::class.java.name, Backend.next(reg).screen())
    }

    @Test
    fun passwordRecoveryThroughOtpAndReset() {
        val mobile = Backend.register()
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        // The recovery screen starts the OTP screen for a result, so the intent is taken from the
        // for-result record.
        type(forgot, R.id.registernumber to mobile, click = R.id.sendnumber)
        var sent: Intent? = null
        Backend.waitFor { shadowOf(forgot).nextStartedActivityForResult?.also { sent = it.intent } != null }
        assertEquals(OtpVerificationActivity::class.java.name, sent!!.screen())
        clearStarted()

        // A correct code finishes the OTP screen with RESULT_OK; its result intent is then handed
        // back to the recovery screen by hand, which opens the reset screen with a non-empty
        // reset_token.
        val otp = Robolectric.buildActivity(OtpVerificationActivity::class.java, sent).setup().get()
        type(otp, R.id.otp to Backend.otp(mobile), click = R.id.verify)
        Backend.waitFor { otp.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(otp).resultCode)
        shadowOf(forgot).receiveResult(sent, Activity.RESULT_OK, shadowOf(otp).resultIntent)
        val toReset = Backend.next(forgot)
        assertEquals(ResetPasswordActivity::class.java.name, toReset.screen())
        assertTrue(toReset.getStringExtra("reset_token")!!.isNotEmpty())

        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, toReset).setup().get()
        // A reset sends the user to login in a new, cleared task, and the new password then logs
        // in.
        type(reset, R.id.etNewPassword to "fresh123", R.id.etConfirmPassword to "fresh123", click = R.id.btnChangePassword)
        val toLogin = waitNext(reset)
        assertEquals(LoginActivity::class.java.name, toLogin.screen())
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.flags)
        Backend.login(mobile, "fresh123")
        assertTrue(session.isLoggedIn)
    }

    @Test
    fun resetScreenChecksEachField() {
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java,
            Intent(app, ResetPasswordActivity::class.java).putExtra("reset_token", "x")).setup().get()
        val pass = reset.findViewById<EditText>(R.id.etNewPassword)
        val confirm = reset.findViewById<EditText>(R.id.etConfirmPassword)
        // Each row gives the two fields' text and the field and error the click must leave: a
        // required password, at least six characters, a required confirmation, then a match.
        for ((input, error) in listOf(
            listOf("", "") to (pass to "New password is required"),
            listOf("abc12", "") to (pass to "Password must be at least 6 characters"),
            listOf("abc123", "") to (confirm to "Please confirm your password"),
            listOf("abc123", "abc124") to (confirm to "Passwords do not match"))) {
            type(reset, R.id.etNewPassword to input[0], R.id.etConfirmPassword to input[1], click = R.id.btnChangePassword)
            assertEquals(error.second, error.first.error)
            // A failed check leaves the button enabled for another try.
            assertTrue(reset.findViewById<View>(R.id.btnChangePassword).isEnabled)
        }
    }

    @Test
    fun errorRepliesShowEachShapeOfValue() {
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java,
            Intent(app, ResetPasswordActivity::class.java).putExtra("reset_token", "unverified")).setup().get()
        // Each lambda fills its form and submits it again, so one screen serves several replies.
        val sendForgot = { type(forgot, R.id.registernumber to "6000000000", click = R.id.sendnumber) }
        val sendReset = { type(reset, R.id.etNewPassword to "abc123", R.id.etConfirmPassword to "abc123", click = R.id.btnChangePassword) }
        sendForgot() // the server: a string
        Backend.waitFor { Backend.toast() == "User not found" }
        sendReset() // the server: an object
        Backend.waitFor { Backend.toast() == "OTP not verified" }

        MockWebServer().use { mock ->
            System.setProperty("api.base.url", mock.url("/api/native").toString())
            // Each reply wraps a value in {"status":"error","value":...}: an object, a one-element
            // array or a plain JSON string, and the screens must show the text inside.
            for ((send, value, text) in listOf(Triple(sendForgot, """{"value":"No such user"}""", "No such user"),
                Triple(sendForgot, """[{"value":"Try later"}]""", "Try later"), Triple(sendReset, "\"Link expired\"", "Link expired"),
                Triple(sendReset, """[{"value":"Too weak"}]""", "Too weak"))) {
                mock.enqueue(MockResponse().setBody("""{"status":"error","value":$value}"""))
                send()
                Backend.waitFor { Backend.toast() == text }
            }
        }
        // The mock is closed by use; Backend.use() is called again as setUp does.
        Backend.use()
    }
}

/*
 * Test support: starts stubs/server once per run (its console carries the OTPs), points the app at it,
 * drives the main looper while waiting, and registers and logs in users through the app's own screens.
 */
package com.melvador.kalyan777

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

object Backend {
    val console = CopyOnWriteArrayList<String>()
    val url: String by lazy {
        val p = ProcessBuilder("node", "stubs/server/server.js", "0").redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        val out = p.inputStream.bufferedReader()
        val port = out.readLine().substringAfter("listening on ").trim()
        Thread { out.forEachLine { console.add(it) } }.apply { isDaemon = true }.start()
        "http://127.0.0.1:$port"
    }

    fun use() {
        System.setProperty("api.base.url", "$url/api/native")
        System.setProperty("support.bot.url", "$url/get?msg=")
    }

    fun waitFor(ms: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun otp(mobile: String): String {
        waitFor { console.any { it.startsWith("OTP for $mobile: ") } }
        return console.last { it.startsWith("OTP for $mobile: ") }.substringAfterLast(": ").also { console.clear() }
    }

    /** A direct call to the server, for what a test sets up outside the app (the payment provider, the admin). */
    fun call(path: String, body: JSONObject): JSONObject {
        val c = URL("$url/api/native$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    fun newMobile() = "7" + (100000000 + (Math.random() * 899999999).toLong())

    /** Registers a new user on the server (as RegisterActivity and the OTP screen do) and returns the mobile. */
    fun register(password: String = "secret12"): String {
        val mobile = newMobile()
        call("/send-otp/", JSONObject().put("name", "Test User").put("mobile", mobile).put("pass", password).put("terms", "1"))
        call("/verify-otp/", JSONObject().put("mobile", mobile).put("otp", otp(mobile)).put("is_registration", "1"))
        return mobile
    }

    /** Logs in through LoginActivity, as a user would. */
    fun login(user: String, password: String = "secret12") {
        use()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.num_input).setText(user)
        login.findViewById<EditText>(R.id.num_input2).setText(password)
        login.findViewById<TextView>(R.id.send_otp_btn).performClick()
        waitFor { SessionManager(login).isLoggedIn }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** Destroys the screen: its loader grid is painted no more after that. */
    fun loaderStopsWith(screen: ActivityController<out Activity>) {
        val cells = screen.get().findViewById<GridLayout>(R.id.loaderGrid).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        cells.forEach { it.setBackgroundColor(Color.WHITE) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(cells.all { (it.background as ColorDrawable).color == Color.WHITE })
    }
}

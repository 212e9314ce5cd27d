/* Account screens against stubs/server: profile update, change password, notification settings. */
package com.melvador.kalyan777

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each test logs in first through Backend, then drives the account screens and checks both the
 * local session and what the server answers.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * A new SessionManager is built on each read, so assertions see what the screens stored by
     * then.
     */
    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    /**
     * Registers a fresh account with this password and logs in as it, returning its mobile number;
     * "secret12" is what serverLogin later checks.
     */
    private fun loginAs(password: String = "secret12"): String =
        Backend.register(password).also { Backend.login(it, password) }

    /**
     * Asks /login/ directly, without any screen, so a test can see what the server now holds for
     * the user.
     */
    private fun serverLogin(user: String, pass: String) =
        Backend.call("/login/", JSONObject().put("user", user).put("pass", pass))

    @Test
    fun profileUpdateKeepsTheLogin() {
        val mobile = loginAs()
        val a = Robolectric.buildActivity(MMAPPSProfile::class.java).setup().get()
        val user = a.findViewById<EditText>(R.id.user)
        // The form opens filled from the account: the name "Test User", its mobile, and an empty
        // email.
        assertEquals("Test User", user.text.toString())
        assertEquals(mobile, a.findViewById<EditText>(R.id.mobile).text.toString())
        assertEquals("", a.findViewById<EditText>(R.id.email).text.toString())

        // An empty name is refused without waiting for any reply: the toast is read straight after
        // the click.
        user.setText("")
        a.findViewById<View>(R.id.submit).performClick()
        assertEquals("Fill Name", Backend.toast())

        user.setText("Asha Rao")
        a.findViewById<EditText>(R.id.email).setText("asha@example.com")
        a.findViewById<View>(R.id.submit).performClick()
        // The reply arrives on OkHttp's thread, hence the wait; afterwards the session has the new
        // name and email but the same username.
        Backend.waitFor { Backend.toast() == "Profile updated" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)
        assertEquals("Asha Rao", session.name)
        assertEquals("asha@example.com", session.email)
        assertEquals(mobile, session.username)
        // /login/ returns the new name, so the server stored it too.
        assertEquals("Asha Rao", serverLogin(mobile, "secret12").getJSONObject("session").getString("name"))

        // Main's dashboard call sends the username and token: it still lists the games.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.waitFor { main.findViewById<LinearLayout>(R.id.games).childCount == 6 }
    }

    @Test
    fun passwordChangeLogsInWithTheNewPassword() {
        val mobile = loginAs()
        val a = Robolectric.buildActivity(MMAPPSPassword::class.java).setup().get()
        a.findViewById<EditText>(R.id.user).setText("newpass99")
        a.findViewById<EditText>(R.id.email).setText("newpass99")
        a.findViewById<View>(R.id.submit).performClick()
        // The spinner shows as soon as matching passwords are sent, before the reply.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.progress).visibility)
        Backend.waitFor { Backend.toast() == "Password changed" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)
        // /login/ now refuses the old password.
        assertFalse(serverLogin(mobile, "secret12").getBoolean("success"))
        Backend.login(mobile, "newpass99")
    }

    @Test
    fun passwordFieldsRequiredAndMismatchShowsServerMessage() {
        val mobile = loginAs()
        val a = Robolectric.buildActivity(MMAPPSPassword::class.java).setup().get()
        val submit = a.findViewById<View>(R.id.submit)
        // The password goes in R.id.user and the confirmation in R.id.email; empty fields are
        // checked in that order, and none of these cases starts the spinner.
        submit.performClick()
        assertEquals("Fill Password", Backend.toast())
        a.findViewById<EditText>(R.id.email).setText("newpass99")
        submit.performClick()
        assertEquals("Fill Password", Backend.toast())
        a.findViewById<EditText>(R.id.user).setText("newpass99")
        a.findViewById<EditText>(R.id.email).setText("")
        submit.performClick()
        assertEquals("Fill Confirm Password", Backend.toast())
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)

        // Different passwords are not caught on the screen: the server's message is shown and the
        // old password still works.
        a.findViewById<EditText>(R.id.email).setText("otherpass")
        submit.performClick()
        Backend.waitFor { Backend.toast() == "Passwords do not match" }
        assertTrue(serverLogin(mobile, "secret12").getBoolean("success"))
    }

    private fun openNotification(): Notification {
        val a = Robolectric.buildActivity(Notification::class.java).setup().get()
        // The switches exist only after the screen's load completes, hence waiting for
        // switchButton.
        Backend.waitFor { a.switchButton != null }
        return a
    }

    @Test
    fun notificationSwitchesLoadAndSave() {
        loginAs()
        var a = openNotification()
        // A new account starts with all three switches on.
        assertTrue(a.switchButton!!.isChecked && a.switchButton2!!.isChecked && a.switchButton3!!.isChecked)
        a.switchButton3!!.performClick()
        Backend.waitFor { Backend.toast() == "Notification Preference Saved" }

        session.setStarNotification("1") // so only the server's copy can show the switch off
        a = openNotification()
        assertTrue(a.switchButton!!.isChecked && a.switchButton2!!.isChecked)
        assertFalse(a.switchButton3!!.isChecked)
    }

    @Test
    fun notificationSaveRefusedWithoutTheSessionCookie() {
        loginAs()
        val a = openNotification()
        // fetchHttp's cookie jar reads this file on each request, so clearing it sends the save
        // without the session cookie, and the screen shows its error toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("MMAPPSCookies", Context.MODE_PRIVATE).edit().clear().commit()
        a.switchButton!!.performClick()
        Backend.waitFor { Backend.toast() == "Error try again" }
    }
}

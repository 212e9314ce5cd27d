/* Home screen (MainActivity): games list and its charts, bottom bar, menu, exit dialog, session guard. */
package com.melvador.kalyan777

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Every home test starts as a newly registered, logged-in user.
     */
    private fun home(): MainActivity {
        Backend.login(Backend.register())
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Runs the click and returns the start it queued on the screen.
     */
    private fun opens(a: Activity, click: () -> Unit): android.content.Intent {
        click()
        return Backend.next(a)
    }

    @Test
    fun listsServerGamesWhoseButtonsOpenTheirCharts() {
        val main = home()
        val games = main.findViewById<LinearLayout>(R.id.games)
        // The games are added asynchronously; the test waits for six children and checks child 1.
        Backend.waitFor { games.childCount == 6 }
        val row = games.getChildAt(1)
        // Game name, result and open–close times, one per line.
        assertEquals("CITY DAY\n345-24-167\n11:35 AM - 12:35 PM", row.findViewById<TextView>(R.id.gamename).text.toString())
        // The jodi button opens the chart screen and the panel button opens the web screen; both
        // pass the game's name.
        val jodi = opens(main) { row.findViewById<Button>(R.id.jodis).performClick() }
        assertEquals(MMAPPSChart::class.java.name, jodi.component!!.className)
        assertEquals("CITY DAY", jodi.getStringExtra("gamename"))
        val panel = opens(main) { row.findViewById<Button>(R.id.panels).performClick() }
        assertEquals(webactivity::class.java.name, panel.component!!.className)
        assertEquals("CITY DAY", panel.getStringExtra("gamename"))
    }

    @Test
    fun bottomBarAndMenuOpenTheirScreens() {
        val main = home()
        val bar = listOf(R.id.b1 to BiddActivity::class.java, R.id.b2 to PassbookActivity::class.java,
            R.id.b3 to FundActivity::class.java, R.id.b4 to GameRatesActivity::class.java)
        var last: android.content.Intent? = null
        for ((id, screen) in bar) {
            last = opens(main) { main.findViewById<android.view.View>(id).performClick() }
            assertEquals(screen.name, last.component!!.className)
        }
        // The loop ends on GameRatesActivity, which is sent with "games" set to "0".
        assertEquals("0", last!!.getStringExtra("games"))
        main.findViewById<Button>(R.id.menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val screens = listOf(MMAPPSProfile::class.java, MMAPPSPassword::class.java, Notification::class.java,
            MMAPPSContactus::class.java, MMAPPSSupport::class.java, MMAPPSHowPlay::class.java,
            MMAPPSTimetable::class.java, MMAPPSTransferPoint::class.java, PassbookActivity::class.java)
        assertEquals(screens.size, popup.menu.size())
        assertEquals("My Profile", popup.menu.getItem(0).title.toString())
        for (i in screens.indices) {
            // Calls the popup's click listener directly for each item in menu order, and checks
            // which screen each one starts.
            val next = opens(main) { shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(i)) }
            assertEquals(screens[i].name, next.component!!.className)
        }
    }

    @Suppress("DEPRECATION")
    @Test
    fun backAsksBeforeLeavingAndLoggedOutGoesToLogin() {
        val main = home()
        // Back opens the exit dialog. "No" closes it and the screen stays, while "Yes" finishes
        // the screen.
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_no).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertTrue(main.isFinishing)

        // With the session cleared, a new home screen sends the user to login and finishes itself.
        SessionManager(main).logout()
        val out = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, Backend.next(out).component!!.className)
        assertTrue(out.isFinishing)
    }
}

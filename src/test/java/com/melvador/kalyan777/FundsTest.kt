/* The funds screens against stubs/server: menu, histories, withdraw, payout details and passbook. */
package com.melvador.kalyan777

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvador.kalyan777.utils.LanguageData
import com.melvador.kalyan777.utils.Settings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FundsTest {
    /**
     * A fresh SessionManager on each access, reading the current stored values.
     */
    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    /**
     * Builds and sets up an activity with the given string extras.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val i = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { i.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Flattens a view tree depth-first into its visible texts joined by " | ". A view that is not
     * VISIBLE contributes nothing, and neither do its children, so a row with "₹500", "rejected"
     * and a hidden TextView gives "₹500 | rejected".
     */
    private fun texts(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is ViewGroup -> (0 until v.childCount).map { texts(v.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" | ")
        v is TextView -> v.text.toString()
        else -> ""
    }

    // Each row of a list as the texts its adapter binds.
    @Suppress("UNCHECKED_CAST")
    private fun rows(a: Activity): List<String> {
        // Binds every adapter position into a new holder, so rows outside the laid-out area are
        // included. View type 0 is used for every position.
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { rv.adapter != null }
        val ad = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until ad.itemCount).map { ad.createViewHolder(rv, 0).apply { ad.bindViewHolder(this, it) }.itemView.let(::texts) }
    }

    private fun seedLogin() = Backend.login("9000000001", "demo1234")

    // A fresh user with a wallet filled through the payment stand-in.
    private fun fundedUser(amount: Int) {
        // Registers and logs in a new user, then opens a payment order and confirms it by the id
        // found at value[0].value.id in the reply. This credits the amount to the server-side
        // wallet.
        Backend.login(Backend.register())
        val order = Backend.call("/initiate-payment/", JSONObject().put("userid", session.userId).put("amount", amount))
        Backend.call("/confirm-payment/", JSONObject().put("oid", order.getJSONArray("value").getJSONObject(0).getJSONObject("value").getString("id")))
    }

    /**
     * Reads the wallet straight from the server's session check, using the token stored by login.
     */
    private fun serverWallet() =
        Backend.call("/session-check/", JSONObject().put("username", session.username).put("token", session.token)).getString("wallet")

    /**
     * Blocks, with the main looper idled, until the settings have been stored.
     */
    private fun fetchSettings() {
        var done = false
        Settings.fetch { done = true }
        Backend.waitFor { done }
    }

    /**
     * method is the spinner position. Tests below show that position 0 gives "Select Method" and
     * that positions 1 to 4 choose a payout method.
     */
    private fun withdraw(a: Activity, amount: String, method: Int) {
        a.findViewById<EditText>(R.id.name).setText(amount)
        a.findViewById<Spinner>(R.id.payment_spinner).setSelection(method)
        a.findViewById<View>(R.id.submit).performClick()
    }

    @Test
    fun fundMenuIsTranslatedAndEveryButtonOpensItsScreen() {
        seedLogin()
        // Language row 5 is chosen before the screen is built, so the labels come from that row.
        session.setLang("5")
        val f = open(FundActivity::class.java)
        val l = LanguageData.oLanguages
        for ((id, key) in mapOf(R.id.texttt to "Funds", R.id.addfundtext to "Add Fund", R.id.withtext3 to "Withdraw History")) {
            assertEquals(l[5][l[0].indexOf(key)], text(f, id))
            // The label must differ from its key, so a missing translation that falls back to the
            // key fails here.
            assertNotEquals(key, text(f, id))
        }
        // Drains the starts queued so far, so each next() below returns the start caused by the
        // click just made.
        while (Backend.next(f) != null) Unit
        val targets = mapOf(
            R.id.with to FundHistory::class.java, R.id.img8 to FundHistory::class.java,
            R.id.withdrawfund to MMAPPSWithdrawPoint::class.java, R.id.addpoint to MMAPPSAddPoint::class.java,
            R.id.bank to MMAPPSBank::class.java, R.id.b1 to BiddActivity::class.java, R.id.b2 to PassbookActivity::class.java,
            R.id.b3 to FundActivity::class.java, R.id.b4 to GameRatesActivity::class.java, R.id.homme to MainActivity::class.java)
        // mapOf keeps insertion order, so started[0] comes from R.id.with and started[1] from
        // R.id.img8.
        val started = targets.map { (id, _) -> f.findViewById<View>(id).performClick(); Backend.next(f) }
        assertEquals(targets.values.map { it.name }, started.map { it.component!!.className })
        assertEquals(listOf("Withdraw History", "withdraw"), listOf("type", "types").map { started[0].getStringExtra(it) })
        assertEquals(listOf("Add Fund History", "deposit"), listOf("type", "types").map { started[1].getStringExtra(it) })
    }

    @Test
    fun fundHistoryListsTheUsersRowsOfItsType() {
        seedLogin()
        val w = open(FundHistory::class.java, "type" to "Withdraw History", "types" to "withdraw")
        assertEquals("Withdraw History", text(w, R.id.toolbar_title))
        val wr = rows(w)
        // The withdraw history holds both seeded withdraw rows and no deposit row.
        assertTrue(wr.containsAll(listOf("₹500 | rejected | bank | 2026-12-18 09:30 | Withdraw to bank",
            "₹970 | success | paytm | 2026-12-17 12:00 | Withdraw to paytm")) && wr.none { "Deposit" in it })
        val dr = rows(open(FundHistory::class.java, "type" to "Add Fund History", "types" to "deposit"))
        assertTrue(dr.contains("₹1000 | success | upi | 2026-12-15 10:05 | Deposit via UPI") && dr.none { "Withdraw" in it })
        // Logs out before signing in as a new user with no fund history.
        session.logout()
        Backend.login(Backend.register())
        val empty = open(FundHistory::class.java, "type" to "Add Fund History", "types" to "deposit")
        // A new user has no rows, and the no-data view is shown.
        assertEquals(0, rows(empty).size)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.no_data).visibility)
    }

    @Test
    fun withdrawScreenShowsTheSettingsHistoryAndTerms() {
        seedLogin()
        // Settings are fetched first because the screen shows the minimum, maximum and hours from
        // the stored values.
        fetchSettings()
        val w = open(MMAPPSWithdrawPoint::class.java)
        // The seeded user's two withdraw rows.
        assertEquals(2, rows(w).size)
        while (Backend.next(w) != null) Unit
        w.findViewById<View>(R.id.b2).performClick()
        assertEquals(PassbookActivity::class.java.name, Backend.next(w).component!!.className)
        // The stored hours 00:00 and 23:59 are shown as 12:00 AM and 11:59 PM.
        assertEquals(listOf("Min ₹500", "Max ₹50000", "12:00 AM", "11:59 PM"), listOf(R.id.textmini, R.id.textmax, R.id.amm, R.id.nnn).map { text(w, it) })
        assertEquals("Withdraw requests are taken between 12:00 AM and 11:59 PM; outside those hours withdrawals are closed.", text(w, R.id.withdrawoff))
        assertEquals("Withdrawals are sent to the payout details saved in your profile.", text(w, R.id.mtextt))
        val overlay = w.findViewById<View>(R.id.withdraws)
        // Checking the box opens the terms overlay, and accept hides it.
        w.findViewById<CheckBox>(R.id.checked).performClick()
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals("Withdrawals are processed within 24 hours.\n\nMinimum withdraw is 500 points.", text(w, R.id.tv_content).trim())
        w.findViewById<View>(R.id.btn_accept).performClick()
        assertEquals(View.GONE, overlay.visibility)
        w.findViewById<CheckBox>(R.id.checked).performClick()
        // The first click unchecks the box and the second checks it again, which reopens the
        // overlay.
        w.findViewById<CheckBox>(R.id.checked).performClick()
        assertEquals(View.VISIBLE, overlay.visibility)
        // Back closes the open overlay.
        @Suppress("DEPRECATION") w.onBackPressed()
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun withdrawRequestReducesTheWalletAndReloadsTheList() {
        fundedUser(1000)
        fetchSettings()
        // With a paytm number saved, method 3 submits the withdrawal.
        // withdrawRejectsWhatTheRulesForbid shows that without saved details the same method opens
        // a page instead.
        session.setPaytm("9876543210")
        val w = open(MMAPPSWithdrawPoint::class.java)
        while (Backend.next(w) != null) Unit
        withdraw(w, "600", 3)
        Backend.waitFor { Backend.toast() == "Withdrawal submitted" }
        // After a successful request, the screen starts itself again.
        val again = Backend.next(w)
        assertEquals(MMAPPSWithdrawPoint::class.java.name, again.component!!.className)
        // 1000 - 600 = 400 on the server.
        assertEquals("400", serverWallet())
        val reloaded = Robolectric.buildActivity(MMAPPSWithdrawPoint::class.java, again).setup().get()
        // The reloaded list holds just the new pending row; cutting at " | 20" drops its date and
        // everything after it.
        assertEquals("₹600 | pending | paytm", rows(reloaded).single().substringBefore(" | 20"))
    }

    @Test
    fun withdrawRejectsWhatTheRulesForbid() {
        Backend.login(Backend.register())
        fetchSettings()
        val w = open(MMAPPSWithdrawPoint::class.java)
        // Each invalid amount gives its toast and clears the amount field. 499 and 50001 fall just
        // outside the 500 to 50000 range from the settings.
        for ((amount, toast) in listOf("" to "Fill Points", "499" to "Minimum Point Withdraw is 500 Rs",
                "50001" to "Maximum Point Withdraw is 50000 Rs", "500" to "Select Method")) {
            withdraw(w, amount, 0)
            assertEquals(toast, Backend.toast())
            assertEquals("", text(w, R.id.name))
        }
        while (Backend.next(w) != null) Unit
        // A new user has no payout details, so positions 1 to 3 open a page with appid "3", "2"
        // and "1", and position 4 opens MMAPPSBank without an appid.
        val pages = (1..4).map { withdraw(w, "500", it); Backend.next(w) }
        assertEquals(listOf("3", "2", "1", null), pages.map { it.getStringExtra("appid") })
        assertEquals(MMAPPSBank::class.java.name, pages[3].component!!.className)
        session.setPaytm("9876543210")
        withdraw(w, "500", 3)
        // The number is saved, but a new user's wallet is 0, so the server refuses the request.
        Backend.waitFor { Backend.toast() == "Error: Insufficient balance" }
        try {
            // Open and close both at 00:00 make the screen refuse the request locally with the
            // hours toast. The finally block restores 00:00 to 23:59 because the server is shared
            // by every test in the run.
            Backend.call("/admin/settings", JSONObject().put("withdraw_open", "00:00").put("withdraw_close", "00:00"))
            fetchSettings()
            withdraw(w, "500", 3)
            assertEquals("Withdraw Will be possible from 00:00 to this 00:00 time", Backend.toast())
        } finally {
            Backend.call("/admin/settings", JSONObject().put("withdraw_open", "00:00").put("withdraw_close", "23:59"))
        }
    }

    @Test
    fun bankDetailsAreCheckedSavedAndShownAgain() {
        Backend.login(Backend.register())
        val b = open(MMAPPSBank::class.java)
        val fields = listOf(R.id.branchaddress to "State Bank", R.id.accountname to "Test User", R.id.account1 to "1234567890",
            R.id.account2 to "1234567809")
        val toasts = listOf("Fill Bank Name", "Fill Account Holder Name", "Fill Account Number", "Fill Confirm Account Number",
            "Account Number & Confirm Account Number Not Match", "Fill IFSC Code")
        // Step i fills the first min(i, 4) fields, so steps 0 to 3 each leave the next field
        // empty. Step 4 fills all four with mismatched account numbers, and step 5 makes them
        // match, leaving IFSC empty.
        for ((i, toast) in toasts.withIndex()) {
            fields.take(minOf(i, 4)).forEach { (id, v) -> b.findViewById<EditText>(id).setText(v) }
            if (i == 5) b.findViewById<EditText>(R.id.account2).setText("1234567890")
            b.findViewById<View>(R.id.submit).performClick()
            assertEquals(toast, Backend.toast())
        }
        while (Backend.next(b) != null) Unit
        // With IFSC filled, the details are saved and the screen moves on to withdraw.
        b.findViewById<EditText>(R.id.ifsc).setText("SBIN0001234")
        b.findViewById<View>(R.id.submit).performClick()
        Backend.waitFor { Backend.toast() == "Payment Detail Added" }
        assertEquals(MMAPPSWithdrawPoint::class.java.name, Backend.next(b).component!!.className)
        // A new screen loads the saved details back into its fields.
        val again = open(MMAPPSBank::class.java)
        assertEquals(listOf("State Bank", "Test User", "1234567890", "1234567890", "SBIN0001234"),
            listOf(R.id.branchaddress, R.id.accountname, R.id.account1, R.id.account2, R.id.ifsc).map { text(again, it) })
    }

    @Test
    fun paymentNumbersAreCheckedSavedAndUsedByWithdraw() {
        fundedUser(1000)
        fetchSettings()
        val w = open(MMAPPSWithdrawPoint::class.java)
        // Each card is paired with the spinner position whose payout number its page saves.
        for ((card, method) in listOf(R.id.card5 to 3, R.id.card6 to 2, R.id.card7 to 1)) {
            while (Backend.next(w) != null) Unit
            w.findViewById<View>(card).performClick()
            val page = Backend.next(w)
            val p = Robolectric.buildActivity(MMAPPSPaymentPage::class.java, page).setup().get()
            val name = p.findViewById<EditText>(R.id.name)
            p.findViewById<View>(R.id.submit).performClick()
            assertEquals("Fill Phone Number", Backend.toast())
            // Nine digits are rejected; the ten digits entered next are accepted.
            name.setText("987654321")
            p.findViewById<View>(R.id.submit).performClick()
            assertEquals("Invalid Phone Number", Backend.toast())
            name.setText("987654321$method")
            p.findViewById<View>(R.id.submit).performClick()
            Backend.waitFor { Backend.next(p)?.component?.className == MMAPPSWithdrawPoint::class.java.name }
            // Reopening the page from the same intent shows the number just saved.
            assertEquals("987654321$method", text(Robolectric.buildActivity(MMAPPSPaymentPage::class.java, page).setup().get(), R.id.name))
            // Method 3 is skipped here; withdrawRequestReducesTheWalletAndReloadsTheList submits
            // through it.
            if (method == 3) continue // the first withdraw test's path
            withdraw(w, "500", method)
            Backend.waitFor { Backend.toast() == "Withdrawal submitted" }
        }
        // Two withdrawals of 500 each empty the wallet of 1000.
        assertEquals("0", serverWallet())
    }

    @Test
    fun passbookListsTheTransactionsAndRotates() {
        seedLogin()
        // The controller is kept for the configuration change and the recreate below.
        val screen = Robolectric.buildActivity(PassbookActivity::class.java).setup()
        val p = screen.get()
        val row = "withdraw | ₹500 | Withdraw to bank | Before ₹1000   After ₹1000 | 2026-12-18 09:30"
        assertEquals(11, rows(p).size)
        assertTrue(rows(p).contains(row))
        // The first tap asks for landscape.
        p.findViewById<View>(R.id.rotate_button).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.requestedOrientation)
        // the device turns
        screen.configurationChange(Configuration(p.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        // After the configuration change the same instance remains, so its requested orientation
        // and its 11 rows are still there.
        assertSame(p, screen.get())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.requestedOrientation)
        assertEquals(11, rows(p).size)
        p.findViewById<View>(R.id.rotate_button).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.requestedOrientation)
        // rebuilt in landscape, the screen's first tap asks for portrait
        RuntimeEnvironment.setQualifiers("+land")
        screen.recreate().get().findViewById<View>(R.id.rotate_button).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().requestedOrientation)
        // Ends by checking that the loader grid is not painted any more once the screen is
        // destroyed.
        Backend.loaderStopsWith(screen)
    }
}

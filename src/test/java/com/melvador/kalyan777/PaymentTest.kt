/* Add points through each payment route the server's settings name: Pay, PayGateway and PayUpiGateway. */
package com.melvador.kalyan777

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Each test sets the server's payment route, logs in a new user, submits an amount on
 * MMAPPSAddPoint and then feeds back simulated app results or dialog clicks.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * This shadow of the main looper lets tests move simulated time forward with idleFor and read
     * when its last task is scheduled.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    /**
     * This runs after every test, including failed ones, so the next test starts from the upi
     * route.
     */
    @After
    fun restoreRoute() {
        Backend.call("/admin/settings", JSONObject().put("payment_route", "upi"))
        Backend.use()
    }

    // A UPI app on the device: its package, with an activity that opens upi:// links.
    private fun installApp(pkg: String) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        val c = ComponentName(pkg, "$pkg.Pay")
        pm.addActivityIfNotPresent(c)
        pm.addIntentFilterForActivity(c, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("upi") })
    }

    // The server's route is set before LoginActivity fetches the settings; then the amount is submitted.
    private fun addPoints(route: String, amount: String): MMAPPSAddPoint {
        Backend.use()
        // The route must be set before login, because the settings are fetched during login.
        // waitFor then holds until the session shows both the route and a non-empty upiPa.
        Backend.call("/admin/settings", JSONObject().put("payment_route", route))
        Backend.login(Backend.register())
        Backend.waitFor { session.paymentRoute == route && session.upiPa.isNotEmpty() }
        val a = Robolectric.buildActivity(MMAPPSAddPoint::class.java).setup().get()
        // This loop drains every activity started during setup, so started() sees only what the
        // submit triggers. Because || short-circuits, Backend.next runs only once no for-result
        // intent is left.
        while (shadowOf(a).nextStartedActivityForResult != null || Backend.next(a) != null) Unit
        a.findViewById<EditText>(R.id.amount).setText(amount)
        a.findViewById<Button>(R.id.submit).performClick()
        return a
    }

    // The intent started for a result, and the app intent a chooser holds.
    private fun started(a: Activity): Pair<Intent, Intent> {
        Backend.waitFor { shadowOf(a).peekNextStartedActivityForResult() != null }
        val i = shadowOf(a).nextStartedActivityForResult.intent
        // For a chooser, EXTRA_INTENT holds the app intent. Otherwise the started intent itself is
        // returned in both places.
        return i to (i.getParcelableExtra(Intent.EXTRA_INTENT) ?: i)
    }

    /**
     * The wallet is read from the server with the session's username and token, as a string such
     * as "300".
     */
    private fun walletOnServer(): String =
        Backend.call("/session-check/", JSONObject().put("username", session.username).put("token", session.token)).getString("wallet")

    @Test
    fun upiRouteOpensTheChooserOfAllowedAppsAndShowsTheOutcome() {
        installApp("com.phonepe.app")
        installApp("com.example.unlisted")
        val a = addPoints("upi", "100")
        val (request, target) = started(a)
        assertEquals(Intent.ACTION_CHOOSER, request.action)
        assertEquals("com.phonepe.app", target.`package`)
        assertEquals(0, request.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.size)
        val uri = target.data!!
        // The five query parameters are read in the order am, pa, pn, tn, tr. tr must equal the
        // static atransID.
        assertEquals(listOf("100", "demo@upi", "Demo Merchant", "Add Points", MMAPPSAddPoint.atransID),
            listOf("am", "pa", "pn", "tn", "tr").map { uri.getQueryParameter(it) })
        // A response containing Status=SUCCESS produces the status text with the amount, 100, and
        // the ID.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("response", "txnId=9&Status=SUCCESS"))
        assertEquals("Payment of ₹100 successful (ID ${MMAPPSAddPoint.atransID})", a.findViewById<TextView>(R.id.paystatus).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun upiRouteRefusesNoAmountAndFreesTheScreenWhenNoAppIsInstalled() {
        // An empty amount only raises the "Enter Points" toast. The second submit, with no app
        // installed, leaves the progress view shown until it is clicked.
        val a = addPoints("upi", "")
        assertEquals("Enter Points", Backend.toast())
        a.findViewById<EditText>(R.id.amount).setText("50")
        a.findViewById<Button>(R.id.submit).performClick()
        Backend.waitFor { Backend.toast() == "No supported UPI app found" }
        val progress = a.findViewById<View>(R.id.progress)
        progress.performClick()
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun gatewayRoutePaysThroughTheInstalledAppsAndShowsTheOutcome() {
        // Google Pay is installed but opens no upi:// link: the chooser leaves it out
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.apps.nbu.paisa.user" })
        installApp("com.phonepe.app")
        installApp("net.one97.paytm")
        val a = addPoints("gateway", "250")
        val (request, target) = started(a)
        assertEquals("com.phonepe.app", target.`package`)
        val uri = target.data!!
        assertEquals(listOf("upi", "250", MMAPPSAddPoint.atransID), listOf(uri.scheme, uri.getQueryParameter("am"), uri.getQueryParameter("tr")))
        val more = request.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { (it as Intent).`package` to it.data }
        // Paytm is the one extra app, and its intent carries the same URI as PhonePe's.
        assertEquals(listOf("net.one97.paytm" to uri), more)
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)

        // The payment is confirmed on the server before the result arrives, so the passbook lists
        // a "deposit ₹250" row.
        Backend.call("/confirm-payment/", JSONObject().put("oid", MMAPPSAddPoint.atransID))
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("response", "txnId=7&Status=SUCCESS"))
        val status = a.findViewById<TextView>(R.id.paystatus)
        assertEquals("Payment of ₹250 successful (ID ${MMAPPSAddPoint.atransID})", status.text.toString())
        val list = Robolectric.buildActivity(PassbookActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { list.adapter != null && list.childCount == 1 }
        assertEquals("deposit ₹250", listOf(R.id.pb_type, R.id.pb_amount).joinToString(" ") { list.getChildAt(0).findViewById<TextView>(it).text })

        // A failure result on the same request overwrites the earlier success text.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("response", "txnId=8&Status=FAILURE"))
        assertEquals("Payment failed or cancelled (ID ${MMAPPSAddPoint.atransID})", status.text.toString())
    }

    private fun chooserRows(): LinearLayout {
        // waitFor holds until a dialog is showing, then the app rows in its appContainer are
        // returned.
        Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById(R.id.appContainer)
    }

    @Test
    fun upiGatewayRoutePollsUntilPaidAndNaviGoesStraightToTheApp() {
        installApp("com.phonepe.app")
        installApp("com.naviapp")
        val a = addPoints("upigateway", "300")
        var rows = chooserRows()
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.appName).text.toString() }
        // "Other UPI Apps" comes after the two installed apps, as a third row.
        assertEquals(listOf("PhonePe", "Navi", "Other UPI Apps"), names)
        val chooser = ShadowDialog.getLatestDialog()
        rows.getChildAt(1).performClick()
        // Navi is started directly, not for a result. Its URI has no lun parameter, and the
        // chooser is dismissed but remains the latest dialog.
        val navi = Backend.next(a)
        assertEquals("com.naviapp", navi.`package`)
        assertEquals(null, navi.data!!.getQueryParameter("lun"))
        assertEquals(MMAPPSAddPoint.atransID, navi.data!!.getQueryParameter("tr"))
        assertTrue(ShadowDialog.getLatestDialog() === chooser && !chooser.isShowing)

        a.findViewById<Button>(R.id.submit).performClick()
        // A new chooser is told apart from the old one by identity.
        Backend.waitFor { ShadowDialog.getLatestDialog() !== chooser }
        rows = chooserRows()
        rows.getChildAt(0).performClick()
        val request = started(a).first
        assertEquals("com.phonepe.app", request.`package`)
        assertEquals(MMAPPSAddPoint.atransID, request.data!!.getQueryParameter("tr"))
        val checking = ShadowDialog.getLatestDialog()
        assertTrue(checking.isShowing)
        Backend.call("/confirm-payment/", JSONObject().put("oid", MMAPPSAddPoint.atransID))
        val success = checking.findViewById<View>(R.id.payment_success)
        // Each poll advances 500 ms of simulated time. This runs until the checking sheet shows
        // success, after the server has credited 300.
        Backend.waitFor { looper.idleFor(Duration.ofMillis(500)); success.visibility == View.VISIBLE }
        assertEquals("300", walletOnServer())
        // The sheet closes within the next 4000 ms after success.
        looper.idleFor(Duration.ofMillis(4000))
        assertFalse(checking.isShowing)
    }

    @Test
    fun checkingSheetGivesUpAfterFiveRetriesWhenNeverPaid() {
        installApp("com.phonepe.app")
        addPoints("upigateway", "400")
        chooserRows().getChildAt(0).performClick()
        val checking = ShadowDialog.getLatestDialog()
        var retries = 0
        while (true) {
            // A retry is pending once a task lies about 3000 ms ahead.
            Backend.waitFor { !checking.isShowing || looper.lastScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() > 2000 }
            if (!checking.isShowing) break
            looper.idleFor(Duration.ofMillis(3000))
            retries++
        }
        assertEquals(5, retries)
        assertEquals(View.GONE, checking.findViewById<View>(R.id.payment_success).visibility)
        // Nothing was confirmed, so the wallet is still "0".
        assertEquals("0", walletOnServer())
    }

    @Test
    fun checkingSheetClosesOnAnEmptyStatusReply() {
        installApp("com.phonepe.app")
        addPoints("upigateway", "400")
        val rows = chooserRows()
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers 200 with length -1, which HttpServer sends as a reply with no body.
        // The server is bound to port 0, so the system picks a free port.
        empty.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
        empty.start()
        // The base URL changes after the chooser is shown but before the click, so the status
        // check made after the click reaches this empty server.
        System.setProperty("api.base.url", "http://127.0.0.1:${empty.address.port}")
        rows.getChildAt(0).performClick()
        val checking = ShadowDialog.getLatestDialog()
        Backend.waitFor { !checking.isShowing }
        empty.stop(0)
    }
}

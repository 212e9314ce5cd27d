/*
 * Starts a UPI payment as soon as it is constructed. The init block posts the amount to the
 * initiate endpoint, and a success reply supplies an order id, replacement query pairs and a map
 * of per-wallet deep links. startUPIPaymentIntent turns those links into UPIApp entries, and
 * showUPIChooser lists in a bottom sheet only entries that have a link and, where a package is
 * named, an installed app. Tapping a row builds an ACTION_VIEW intent and hands it to the
 * MMAPPSAddPoint activity. On the ordinary path, a non-cancelable sheet opens and getPaymentStatus
 * polls every 3 seconds, sharing checkcount and paymentHandler across the chained callbacks.
 */
package com.melvador.kalyan777

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog

import org.json.JSONException
import org.json.JSONObject

/**
 * querypairs must hold an "am" key: init reads it with getString, so a missing key throws a
 * JSONException from the constructor.
 */
class PayUpiGateway(private val activity: Activity,private var querypairs: JSONObject, private val sessionManager: SessionManager) {

    /**
     * Set only in the success branch, just before startUPIPaymentIntent is posted, so it is
     * initialised whenever the chooser is built.
     */
    private lateinit var payment_urls:JSONObject
    private var checkingDialog: BottomSheetDialog? = null
    /**
     * Counts rescheduled status polls. showCheckingPaymentBottomSheet resets it to 0 before the
     * first poll.
     */
    private var checkcount:Int = 0
    /**
     * Bound to the main looper, so delayed polls and the delayed dismiss run on the UI thread.
     * removeCallbacksAndMessages(null) drops every pending one.
     */
    private val paymentHandler = Handler(Looper.getMainLooper())
    /**
     * With checkcount starting at 0, up to 5 polls are rescheduled. That makes 6 requests in all
     * and 15 s of delay before the sheet closes.
     */
    private val maxRetry = 5

    init{
        val amFromQuery = querypairs.getString("am")
        callUpdatePaymentAPI(
            method = "upi",
            type = "Credit",
            amount = amFromQuery
        )
    }

    private fun callUpdatePaymentAPI(method: String, type: String, amount: String) {
        val userId = sessionManager.getUserId()

        val formData = mapOf(
            "userid" to userId,
            "method" to method,
            "type" to type,
            "amount" to amount
        )

        fetchHttp.postForm("/initiate-upi-gateway/", formData, object : fetchHttp.HttpCallback {

            override fun onSuccess(response: String?) {
                try {
                    Log.d("API_CALL",response.toString())
                    // A null body becomes "", which JSONObject rejects with a JSONException. The
                    // outer catch turns that into the "Invalid response" toast.
                    val json = JSONObject(response ?: "")
                    // A reply without a status defaults to "error" and takes the failure-toast
                    // branch.
                    val status = json.optString("status", "error")

                    Log.d("API_CALL", "Payment info updated successfully")
                    if(status == "success"){
                        // getString and getJSONObject throw if oid, params or payment_urls is
                        // absent, and the outer catch handles that. From here on, querypairs is
                        // the server's params, not the object passed in.
                        val result = json.getString("oid")
                        querypairs = json.getJSONObject("params")
                        payment_urls = json.getJSONObject("payment_urls")

                        Log.d("INITIATE PAYMENT",result)

                        // The chooser creates toasts and dialogs, so it is posted to the UI
                        // thread.
                        activity.runOnUiThread {
                            try {
                                startUPIPaymentIntent(result)
                            } catch (e: JSONException) {
                                Log.e("API_CALL", "JSON parse error", e)
                            }
                        }
                    }else{
                        activity.runOnUiThread {
                            Toast.makeText(activity, "Error initiating payment. Try Again Later!", Toast.LENGTH_SHORT).show()
                        }
                    }

                } catch (e: Exception) {
                    Log.e("API_CALL", "Response parse error", e)
                    activity.runOnUiThread {
                        Toast.makeText(activity, "Invalid response from server", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(error: String?) {
                Log.e("API_CALL", "Payment update failed: $error")
                activity.runOnUiThread {
                    Toast.makeText(activity, "Payment update failed", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun startUPIPaymentIntent(txnid: String) {
        try {
            // The order id and amount are stored on MMAPPSAddPoint through class-level fields
            // before any app is chosen.
            MMAPPSAddPoint.atransID = txnid
            // Read from the server-supplied params. A missing "am" throws, and the catch below
            // shows "Invalid UPI data".
            val amount = querypairs.getString("am")
            MMAPPSAddPoint.aamount = amount
            // The order in which entries are added here sets the order of rows in the chooser.
            val upiApps = ArrayList<UPIApp>()

// GOOGLE PAY
            if (payment_urls.has("gpay")) {
                val url = payment_urls.optString("gpay")
                upiApps.add(UPIApp("Google Pay", "com.google.android.apps.nbu.paisa.user", url))
            }

// PHONEPE
            if (payment_urls.has("phonepe")) {
                val url = payment_urls.optString("phonepe")
                upiApps.add(UPIApp("PhonePe", "com.phonepe.app", url))
            }

// PAYTM
            if (payment_urls.has("paytm")) {
                val url = payment_urls.optString("paytm")
                upiApps.add(UPIApp("Paytm", "net.one97.paytm", url))
            }

// NAVI
            if (payment_urls.has("navi")) {
                val url = payment_urls.optString("navi")
                upiApps.add(UPIApp("Navi", "com.naviapp", url))
            }

// OTHER (no package, so never filtered by install check)
            if (payment_urls.has("other")) {
                val url = payment_urls.optString("other")
                // An empty package name means no install check and no setPackage, so the system
                // picks the handler.
                upiApps.add(UPIApp("Other UPI Apps", "", url))
            }

            // This only tests which keys exist. Empty links and uninstalled apps are filtered
            // later, in showUPIChooser.
            if (upiApps.isEmpty()) {
                Toast.makeText(activity, "No payment apps available", Toast.LENGTH_SHORT).show()
                return
            }

            showUPIChooser(upiApps)

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, "Invalid UPI data", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * One chooser row: display name, target package ("" for any handler) and the deep link it
     * opens.
     */
    data class UPIApp(
        val name: String,
        val packageName: String,
        val url: String
    )

    private fun showUPIChooser(upiApps: List<UPIApp>) {

        val dialog = BottomSheetDialog(activity)
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_upi_chooser, null)

        val container = view.findViewById<LinearLayout>(R.id.appContainer)
        val pm = activity.packageManager

        for (app in upiApps) {

            // ❌ Skip platform without deep link
            if (app.url.isEmpty()) continue

            // ❌ Skip if specific app not installed
            if (app.packageName.isNotEmpty()) {
                try {
                    // getPackageInfo throws when the package is not installed. Any exception skips
                    // the row, so the app never appears.
                    pm.getPackageInfo(app.packageName, 0)
                } catch (e: Exception) {
                    continue
                }
            }

            val row = LayoutInflater.from(activity)
                .inflate(R.layout.item_upi_app, container, false)

            val icon = row.findViewById<ImageView>(R.id.appIcon)
            val name = row.findViewById<TextView>(R.id.appName)

            name.text = app.name

            // Icon
            try {
                // With an empty package, the layout's own icon stays. If the icon lookup fails,
                // the system default icon is used.
                if (app.packageName.isNotEmpty()) {
                    icon.setImageDrawable(
                        pm.getApplicationIcon(app.packageName)
                    )
                }
            } catch (e: Exception) {
                icon.setImageResource(android.R.drawable.sym_def_app_icon)
            }

            // 🔥 Click handling
            row.setOnClickListener {
                try {

                    // Picks which MMAPPSAddPoint launcher is used, and whether the checking sheet
                    // and polling run.
                    var launchUpiIntentDefault = false
                    // A "lun=1" link drops the lun parameter and goes through the default flow
                    val finalUrl =
                        if (app.url.contains("lun=1")) {
                            val uri = Uri.parse(app.url)

                            val newUri = uri.buildUpon().clearQuery().apply {
                                uri.queryParameterNames
                                    .filter { it != "lun" }
                                    .forEach { key ->
                                        uri.getQueryParameters(key).forEach { value ->
                                            appendQueryParameter(key, value)
                                        }
                                    }
                            }.build()

                            launchUpiIntentDefault = true
                            newUri.toString()

                        } else {
                            app.url
                        }

                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(finalUrl)
                        if (app.packageName.isNotEmpty()) {
                            // Pins the intent to the listed wallet, so the link opens in that app
                            // and not through a system chooser.
                            setPackage(app.packageName)
                        }
                    }
                    // The chooser closes before the wallet launches, so it cannot be tapped twice
                    // for the same order.
                    dialog.dismiss()

                    if(launchUpiIntentDefault){
                        (activity as MMAPPSAddPoint)
                            .launchUpiIntentDefault(intent)
                    }else{
                        // The sheet opens and polling starts before the intent is handed off. The
                        // "lun" path skips both.
                        showCheckingPaymentBottomSheet()
                        (activity as MMAPPSAddPoint)
                            .launchUpiIntent(intent)
                    }

                } catch (e: Exception) {
                    // This also catches the ClassCastException raised when the activity is not an
                    // MMAPPSAddPoint, and reports it with the same toast.
                    e.printStackTrace()
                    Toast.makeText(
                        activity,
                        "Unable to open app",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            container.addView(row)
        }

        /**
         * Rows are added before the view is set. If every entry was filtered out, the sheet opens
         * empty.
         */
        dialog.setContentView(view)
        dialog.show()
    }

    private fun showCheckingPaymentBottomSheet() {

        // Each call creates a new dialog and overwrites the reference.
        // hideCheckingPaymentBottomSheet dismisses only the latest one.
        checkingDialog = BottomSheetDialog(activity)

        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_checking_payment, null)
        // Back presses and outside taps cannot close it, so it closes only through
        // hideCheckingPaymentBottomSheet.
        checkingDialog?.setCancelable(false)
        checkingDialog?.setCanceledOnTouchOutside(false)

        checkingDialog?.setContentView(view)
        checkingDialog?.show()

        checkingDialog?.setOnCancelListener {
            paymentHandler.removeCallbacksAndMessages(null)
            hideCheckingPaymentBottomSheet()
        }

        checkcount = 0
        getPaymentStatus()
    }

    /**
     * Issues a GET with no parameters and acts on the returned status. Retries call this method
     * again through paymentHandler.
     */
    fun getPaymentStatus(){
        fetchHttp.get("/webview-payment-response/", object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                // The status is parsed on the callback's thread, and only the UI changes run on
                // the main thread. A reply that is not JSON or has no status counts as "".
                val result = try { JSONObject(response ?: "").optString("status") } catch (e: JSONException) { "" }
                activity.runOnUiThread {

                    when (result) {
                        "success" -> {
                            // Pending retries are cleared first so none fires while the success
                            // view is shown for 4 s before the sheet closes.
                            paymentHandler.removeCallbacksAndMessages(null)
                            checkingDialog?.findViewById<View>(R.id.payment_status)?.visibility = View.GONE
                            checkingDialog?.findViewById<View>(R.id.payment_success)?.visibility = View.VISIBLE
                            paymentHandler.postDelayed({
                                hideCheckingPaymentBottomSheet()
                            }, 4000)

                        }

                        "retry" -> {
                            // Example: at checkcount 4 a "retry" raises it to 5 and schedules one
                            // more poll, and the next "retry" closes the sheet.
                            if (checkcount < maxRetry) {
                                checkcount++
                                paymentHandler.postDelayed({
                                    getPaymentStatus()
                                }, 3000)
                            } else {
                                hideCheckingPaymentBottomSheet()
                            }
                        }

                        else -> {
                            // Any other status, including "" from an unparsable reply, closes the
                            // sheet at once without a retry.
                            hideCheckingPaymentBottomSheet()
                        }
                    }
                }
            }

            override fun onError(error: String?) {
                activity.runOnUiThread {
                    // A network error is treated like "retry" and uses the same counter, so errors
                    // and retries together are capped at 5.
                    if (checkcount < maxRetry) {
                        checkcount++
                        paymentHandler.postDelayed({
                            getPaymentStatus()
                        }, 3000)
                    } else {
                        hideCheckingPaymentBottomSheet()
                    }
                }
            }
        })
    }

    private fun hideCheckingPaymentBottomSheet() {
        // Only dismisses the dialog. checkingDialog keeps its reference until the next show
        // replaces it.
        checkingDialog?.dismiss()
    }

}

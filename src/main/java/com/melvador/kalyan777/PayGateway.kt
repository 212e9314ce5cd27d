/*
 * Starts a payment through a hosted gateway. Creating an instance posts the user id, method, type
 * and amount to the gateway endpoint. When status is "success", it reads the order id and payment
 * URL and stores the server's request object in the shared request field. It then opens that URL
 * through a chooser of allowed apps. Unlike the direct UPI flow, the URI comes from the server and
 * apps are picked in the allowed list's order among those installed that resolve it. The activity
 * must be an MMAPPSAddPoint that has a progress view.
 */
package com.melvador.kalyan777

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import org.json.JSONException
import org.json.JSONObject

class PayGateway(
    private val activity: Activity,
    private val querypairs: JSONObject,
    private val sessionManager: SessionManager
) {
    /**
     * The request starts during construction. A missing "am" key makes getString throw before any
     * call is made.
     */
    init {
        // Initial API call with amount
        val am = querypairs.getString("am")
        callUpdatePaymentAPI("upi", "Credit", am)
    }

    companion object {
        /**
         * Shared by all instances and overwritten by each successful reply. It holds the reply's
         * "request" object as a JSON string.
         */
        var request: String? = null
        const val REQUEST_PAY_GATEWAY = 2
    }

    private fun callUpdatePaymentAPI(method: String, type: String, amount: String) {
        val id = sessionManager.userId
        val formData = mapOf("userid" to id, "method" to method, "type" to type, "amount" to amount)


        fetchHttp.postForm(
            "/initiate-gateway-payment/",
            formData,
            object : fetchHttp.HttpCallback {

                override fun onSuccess(response: String?) {
                    try {
                        Log.d("INITIATE PAYMENT GATEWAY RESPONSE", response.toString())
                        // A null reply becomes an empty string, which JSONObject rejects, so the
                        // catch shows the invalid-response toast.
                        val result = JSONObject(response?:"")
                        Log.d("API_CALL", "Payment info updated successfully")

                        // Any status other than "success" shows the server's message and no
                        // chooser. A missing status key throws and shows the invalid-response toast.
                        if(result.getString("status")=="success"){
                            // The expected shape is
                            // {"status":"success","request":{...},"response":{"data":{"order_id":...,"paymentUrl":...}}}.
                            val data = result.getJSONObject("response").getJSONObject("data")
                            val orderId = data.getString("order_id")
                            // This is set before paymentUrl is read, so a reply without a URL
                            // still replaces the stored request.
                            request = result.getJSONObject("request").toString()
                            val payurl = data.getString("paymentUrl")
                            Log.d("INITIATE PAYMENT", orderId)

                            // Moved to the UI thread because it starts an activity and changes a
                            // view.
                            activity.runOnUiThread {
                                try {
                                    startUPIPaymentIntent(orderId, payurl)
                                } catch (e: JSONException) {
                                    Log.e("API_CALL", "JSON parse error", e)
                                }
                            }
                        } else activity.runOnUiThread {
                            Toast.makeText(activity, result.optString("message"), Toast.LENGTH_SHORT).show()
                            activity.findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        Log.e("API_CALL", "Response parse error", e)
                        activity.runOnUiThread {
                            Toast.makeText(
                                activity,
                                "Invalid response from server",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onError(error: String?) {
                    Log.e("API_CALL", "Payment update failed: $error")
                    activity.runOnUiThread {
                        Toast.makeText(
                            activity,
                            "Payment update failed",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }
    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so reaching the next line
     * means the package is installed.
     */
    fun isAppInstalled(packageName: String, context: Context): Boolean {
        return try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
    private fun startUPIPaymentIntent(txnid: String, payurl: String) {
        try {
            val allowedPackages = listOf(
                "com.google.android.apps.nbu.paisa.user",  // Google Pay
                "com.phonepe.app",                         // PhonePe
                "net.one97.paytm",                         // Paytm
                "in.org.npci.upiapp",                      // BHIM
                "com.naviapp",                             // Navi UPI
                "com.amazon.mShop.android.shopping",       // Amazon Pay (UPI)
                "com.whatsapp",                            // WhatsApp Pay
                "com.truecaller",                          // Truecaller Pay
                "com.myairtelapp",                         // Airtel Thanks
                "com.jio.myjio",                           // Jio Pay
                "com.sbi.upi",                             // YONO SBI
                "com.csam.icici.bank.imobile",             // iMobile ICICI
                "com.axis.mobile",                         // Axis Mobile
                "com.snapwork.hdfc",
                "com.payzapp",
                "com.freecharge.android"                   // Freecharge
            )


            // The gateway's URL is used exactly as the server sent it.
            val uri = Uri.parse(payurl)
            MMAPPSAddPoint.atransID = txnid
            MMAPPSAddPoint.aamount = querypairs.getString("am")

            val packageManager = activity.packageManager
            val baseIntent = Intent(Intent.ACTION_VIEW, uri)

            // Keeps the order of allowedPackages, so the first installed one that handles this URI
            // becomes the chooser's main target.
            val targetIntents = allowedPackages.filter { isAppInstalled(it,activity) }
            .map { Intent(baseIntent).apply {
                setPackage(it)
            } }.filter { packageManager.queryIntentActivities(it, 0).isNotEmpty() }

            // Returning here hides the progress overlay.
            if (targetIntents.isEmpty()) {
                Toast.makeText(activity, "No supported UPI app found", Toast.LENGTH_SHORT).show()
                activity.findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
                return
            }

                // The remaining intents go in EXTRA_INITIAL_INTENTS, so every installed allowed
                // app is listed.
                val chooser = Intent.createChooser(targetIntents[0], "Pay using UPI")
                chooser.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    targetIntents.drop(1).toTypedArray()
                )
                (activity as MMAPPSAddPoint).launchUpiIntent(chooser)
                // The overlay is hidden only after the chooser has been handed to the activity.
                activity.findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE


        } catch (e: JSONException) {
            e.printStackTrace()
            Toast.makeText(activity, "Invalid UPI data.", Toast.LENGTH_SHORT).show()
        }
    }
}

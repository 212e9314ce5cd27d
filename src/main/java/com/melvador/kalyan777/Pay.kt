package com.melvador.kalyan777

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast

import org.json.JSONException
import org.json.JSONObject

class Pay(
    private val activity: Activity,
    private val querypairs: JSONObject,
    private val sessionManager: SessionManager
) {
    /**
     * The network call starts as soon as the object is built. getString throws JSONException if
     * "am" is missing, so construction itself fails.
     */
    init {
        // Initial API call with amount
        val am = querypairs.getString("am")
        // Method and type are fixed here; the amount string is passed on unchanged.
        callUpdatePaymentAPI("upi", "Credit", am)
    }

    private fun callUpdatePaymentAPI(method: String, type: String, amount: String) {
        val id = sessionManager.userId
        val formData = mapOf("userid" to id, "method" to method, "type" to type, "amount" to amount)


        fetchHttp.postForm("/initiate-payment/", formData, object : fetchHttp.HttpCallback {

            override fun onSuccess(response: String?) {
                try {
                    // A null reply becomes JSONObject(""), which throws and lands in the catch
                    // below, showing the invalid-response toast.
                    val result = JSONObject(response ?: "")
                    Log.d("API_CALL", "Payment info updated successfully")
                    // The expected shape is {"value":[{"value":{"id":...}}]}, and only the first
                    // array element is read.
                    val data = result.getJSONArray("value")
                    val data1 = data.getJSONObject(0)
                    val data2 = data1.getJSONObject("value")
                    val txnid = data2.getString("id")
                    Log.d("INITIATE PAYMENT", txnid)

                    // Starting an activity and showing toasts happen on the UI thread, so the
                    // hand-off is posted there.
                    activity.runOnUiThread {
                        try {
                            startUPIPaymentIntent(txnid)
                        } catch (e: JSONException) {
                            Log.e("API_CALL", "JSON parse error", e)
                        }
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
                    Toast.makeText(activity, "Payment update failed", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
    }

    private fun startUPIPaymentIntent(txnid: String) {
        try {
            // Only these package names are offered, even if other installed apps can handle upi
            // URIs.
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



            val uri = Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", querypairs.getString("pa"))
                .appendQueryParameter("pn", querypairs.getString("pn"))
                .appendQueryParameter("mc", "5816")
                .appendQueryParameter("tr", txnid)
                .appendQueryParameter("tn", querypairs.getString("tn"))
                .appendQueryParameter("am", querypairs.getString("am"))
                .appendQueryParameter("cu", "INR")
                .build()

            Log.d("UPI URL", uri.toString())
            // Written before launch, so the id and amount are already on MMAPPSAddPoint when the
            // chooser opens.
            MMAPPSAddPoint.atransID = txnid
            MMAPPSAddPoint.aamount = querypairs.getString("am")

            val packageManager = activity.packageManager
            val baseIntent = Intent(Intent.ACTION_VIEW, uri)
            // Lists the installed activities that resolve this exact URI. Only these are matched
            // against the allowed list.
            val upiApps = packageManager.queryIntentActivities(baseIntent, 0)

            // Each match becomes a copy of the base intent pinned to that package.
            val targetIntents = upiApps
                .filter { allowedPackages.contains(it.activityInfo.packageName) }
                .map { Intent(baseIntent).apply { setPackage(it.activityInfo.packageName) } }

            // The first intent is the chooser's main target and the rest go in
            // EXTRA_INITIAL_INTENTS, so all matches appear. For example, 3 matches give one main
            // target plus 2 extras.
            if (targetIntents.isNotEmpty()) {
                val chooser = Intent.createChooser(targetIntents[0], "Pay using UPI")
                chooser.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    targetIntents.drop(1).toTypedArray()
                )
                (activity as MMAPPSAddPoint).launchUpiIntent(chooser)
            } else {
                Toast.makeText(activity, "No supported UPI app found", Toast.LENGTH_SHORT).show()
            }


        } catch (e: Exception) {
            // Any failure here, such as a missing querypairs key, ends in the invalid-data toast.
            e.printStackTrace()
            Toast.makeText(activity, "Invalid UPI data", Toast.LENGTH_SHORT).show()
        }
    }
}

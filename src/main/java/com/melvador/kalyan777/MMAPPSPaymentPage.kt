/*
 * Saves a payment number for one of three wallet apps, chosen by the appid extra ("1", "2" or
 * "3"), which sets the logo, the request field name and the number pre-filled from the session. On
 * submit the shown number must be exactly ten characters, and it is then posted with the session
 * token and username to the save-payment-detail endpoint. A response with status "notice" stores
 * the number in the session under the matching field and returns to the withdraw screen. Any other
 * status, a parse failure or a transport error is only logged.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import org.json.JSONObject

class MMAPPSPaymentPage : BaseActivity() {

    val sessionManager= SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_page)
        GetSession.loginGo(this,this)
        var phone: String? = null
        val logo = findViewById<ImageView>(R.id.logo)

        // Any appid other than "1", "2" or "3" leaves the layout's logo, a null phone and an empty
        // field name.
        val appid : String? = intent.getStringExtra("appid")
        if (appid == "1") {
            logo.setImageResource(R.drawable.paytm)
            phone = sessionManager.paytm
        }
        if (appid == "2") {
            logo.setImageResource(R.drawable.phonepewhite)
            phone = sessionManager.phonepe
        }
        if (appid == "3") {
            logo.setImageResource(R.drawable.gpaywhite)
            phone = sessionManager.gpay

        }
        val activity = this

        // With FLAG_ACTIVITY_CLEAR_TOP, an MMAPPSWithdrawPoint already in the task is brought
        // forward and the activities above it, including this one, are finished.
        findViewById<RelativeLayout>(R.id.back).setOnClickListener {
            val intent = Intent(activity, MMAPPSWithdrawPoint::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        var field = ""

        findViewById<TextView>(R.id.nameapp).setText("" + intent.getStringExtra("nameapp"))

        // These branches repeat the phone lookup above and also set the JSON key the number is
        // saved under.
        if (appid == "1") {
            field = "paytm"
            phone = sessionManager.paytm
        }

        if (appid == "2") {
            field = "phonepe"
            phone = sessionManager.phonepe

        }

        if (appid == "3") {
            field = "gpay"
            phone = sessionManager.gpay

        }
        val number = findViewById<TextView>(R.id.name)
        number.setText(phone)

        val btn = findViewById<Button>(R.id.submit)
        btn.setOnClickListener {
            // Length counts characters as shown, so "98765 4321" (ten characters with a space)
            // passes while a nine-digit number is rejected; there is no digit check.
            if (number.text.toString().isEmpty()) {
                Toast.makeText(this, "Fill Phone Number", Toast.LENGTH_SHORT).show()
            }else if (number.text.length != 10) {
                Toast.makeText(this, "Invalid Phone Number", Toast.LENGTH_SHORT).show()
            }else {


                // A fresh SessionManager built from this activity shadows the field; it supplies
                // the token and username and receives the later write-back.
                val sessionManager = SessionManager(this)
                val token = sessionManager.token
                val username = sessionManager.username

                val jsonBody = JSONObject().apply {
                    put("token",token)
                    put("username",username)
                    // With appid "2" the body becomes {token, username, phonepe: shown number}.
                    put(field, number.getText())
                }


                fetchHttp.post("/save-payment-detail/", jsonBody.toString(), object : fetchHttp.HttpCallback {

                    override fun onSuccess(response: String) {
                        Log.d("BillingApi", "Response: $response")
                        // A null or empty response body is dropped with no toast or navigation.
                        if (response.isNullOrEmpty()) return

                        try {
                            val json = JSONObject(response)
                            val status = json.optString("status")
                            val message = json.optString("message", "Something went wrong")

                            // Only a status of "notice", in any letter case, counts as success;
                            // optString returns an empty string when the key is absent, which
                            // falls to the logging branch.
                            if (status.equals("notice", ignoreCase = true)) {
                                runOnUiThread {
                                    Toast.makeText(this@MMAPPSPaymentPage, "Payment Detail Saved Successfull.", Toast.LENGTH_SHORT).show()
                                }
                                if (field == "paytm"){
                                    sessionManager.paytm= number.getText().toString()
                                }else if (field == "gpay"){
                                    sessionManager.gPay= number.getText().toString()
                                }else if (field == "phonepe"){
                                    sessionManager.phonePe= number.getText().toString()
                                }
                                val intent = Intent(activity, MMAPPSWithdrawPoint::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                            } else {
                                Log.d("BillingApiError", "Error")
                            }

                        } catch (e: Exception) {
                            Log.e("BillingApi", "JSON parse error", e)
                        }
                    }

                    override fun onError(error: String) {
                        // Log error
                        Log.e("BillingApi", "Error: $error")
                    }
                })
            }
        }
    }
}

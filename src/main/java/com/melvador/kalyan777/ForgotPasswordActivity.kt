/*
 * Runs the first step of password recovery. The user enters a mobile number, it is posted to the
 * forgot-password endpoint, and a successful reply's verification fields are handed to an OTP
 * screen. requestOTP checks the input and disables the button. The callback restores the button on
 * the UI thread and passes the body to handleOTPResponse, which stores vid, vtoken, vcode and
 * token in fields. When the OTP screen returns RESULT_OK for request 101, onActivityResult reads
 * mobileNumber and token from those same fields to open the reset screen, so they must be filled
 * before that result arrives.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ForgotPasswordActivity : BaseActivity() {

    private lateinit var etMobileNumber: TextInputEditText
    private lateinit var tilMobileNumber: TextInputLayout
    private lateinit var btnGetOTP: TextView

    /**
     * Filled by requestOTP and handleOTPResponse, then read again in onActivityResult after the
     * OTP screen returns.
     */
    private var mobileNumber: String? = null
    private var vid: String? = null
    private var vtoken: String? = null
    private var vcode: String? = null
    private var token: String? = null

    private var client: OkHttpClient? = null

    companion object {
        private const val TAG = "ForgotPasswordActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)

        // Views must be bound before the listener is attached, because the lateinit btnGetOTP
        // would throw if it were read unset.
        initializeViews()
        setupHttpClient()
        setupClickListeners()
    }

    private fun initializeViews() {
        etMobileNumber = findViewById(R.id.registernumber)
        // The edit text sits inside a frame that the TextInputLayout wraps
        tilMobileNumber = etMobileNumber.parent.parent as TextInputLayout
        btnGetOTP = findViewById(R.id.sendnumber)
    }

    private fun setupHttpClient() {
        client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private fun setupClickListeners() {
        btnGetOTP.setOnClickListener {
            requestOTP()
        }
    }

    private fun requestOTP() {
        // Trimmed before checking, so "  9876543210 " counts as ten characters, while "98765"
        // fails. Only the length is checked, so any ten or more characters pass.
        mobileNumber = etMobileNumber.text.toString().trim()

        tilMobileNumber.error = null
        if (TextUtils.isEmpty(mobileNumber) || mobileNumber!!.length < 10) {
            tilMobileNumber.error = "Please enter a valid mobile number"
            return
        }

        // Disabling the button keeps a second tap from sending another request while one is
        // pending. Both callbacks call resetButton to undo this.
        btnGetOTP.text = "SENDING..."
        btnGetOTP.isEnabled = false

        try {
            val jsonBody = JSONObject()
            jsonBody.put("user", mobileNumber)

            // The body is a JSON object holding only the trimmed number under "user".
            fetchHttp.postNoCookie("/forgot-password/", jsonBody.toString(), object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    // View and Toast calls are posted to the UI thread, and the button is restored
                    // before the body is examined, so it comes back even if parsing fails.
                    runOnUiThread {
                        resetButton()
                        if (response != null) {
                            Log.d(TAG, "OTP Response received")
                            handleOTPResponse(response)
                        } else {
                            Toast.makeText(this@ForgotPasswordActivity, "Empty response from server", Toast.LENGTH_LONG).show()
                        }
                    }
                }

                override fun onError(error: String?) {
                    runOnUiThread {
                        Log.e(TAG, "OTP Error: $error")
                        resetButton()
                        Toast.makeText(this@ForgotPasswordActivity, error ?: "Network error. Please try again.", Toast.LENGTH_LONG).show()
                    }
                }
            })

        } catch (e: JSONException) {
            // Reached when building the JSON body fails. No request was sent, so the button is
            // restored here directly.
            Log.e(TAG, "JSON error", e)
            resetButton()
            Toast.makeText(this, "Failed to send request. Try again.", Toast.LENGTH_LONG).show()
        }
    }

    private fun handleOTPResponse(responseBody: String) {
        try {
            val json = JSONObject(responseBody)
            // getString throws if "status" is missing, which lands in the catch below. Any value
            // other than "success" goes to extractErrorMessage.
            val status = json.getString("status")

            if ("success" == status) {
                val value = json.getJSONObject("value")

                // optString yields an empty string for a missing key, so an absent field shows up
                // as empty rather than null.
                vid = value.optString("vid")
                vtoken = value.optString("vtoken")
                vcode = value.optString("vcode")
                token = value.optString("token")

                // Fallback: if no token came directly, it is read from the "token" query parameter
                // of a "redirect" URL. For example, a redirect whose query contains token=abc
                // gives "abc".
                if (TextUtils.isEmpty(token) && value.has("redirect")) {
                    val redirectUrl = value.getString("redirect")
                    token = extractTokenFromRedirectUrl(redirectUrl)
                }

                Log.d(
                    TAG,
                    "Extracted parameters - VID: $vid, VToken present: ${!TextUtils.isEmpty(vtoken)}, " +
                        "VCode present: ${!TextUtils.isEmpty(vcode)}, Token present: ${!TextUtils.isEmpty(token)}"
                )

                // vid, vtoken and vcode are required to continue. token is not checked and may be
                // passed on empty or null.
                if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(vtoken) || TextUtils.isEmpty(vcode)) {
                    Toast.makeText(this, "Invalid response from server. Please try again.", Toast.LENGTH_LONG).show()
                    return
                }

                val intent = Intent(this, OtpVerificationActivity::class.java)
                intent.putExtra("mobile", mobileNumber)
                intent.putExtra("token", token)
                intent.putExtra("vid", vid)
                intent.putExtra("vtoken", vtoken)
                intent.putExtra("vcode", vcode)
                // The request code 101 must match the check in onActivityResult.
                startActivityForResult(intent, 101)

            } else {
                val errorMsg = extractErrorMessage(json)
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()
            }

        } catch (e: JSONException) {
            Log.e(TAG, "JSON parsing error", e)
            Toast.makeText(this, "Unexpected response. Try again.", Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the OTP screen moves on. The reset screen then replaces
        // this one, because finish removes it from the back stack.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            val intent = Intent(this, ResetPasswordActivity::class.java)
            intent.putExtra("mobile", mobileNumber)
            intent.putExtra("reset_token", token)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Returns null when the URL has no token parameter, and an empty string if parsing throws.
     */
    private fun extractTokenFromRedirectUrl(redirectUrl: String): String? {
        return try {
            val uri = Uri.parse(redirectUrl)
            val extractedToken = uri.getQueryParameter("token")
            Log.d(TAG, "Extracted token from redirect URL")
            extractedToken
        } catch (e: Exception) {
            Log.e(TAG, "Error extracting token from redirect URL", e)
            ""
        }
    }

    private fun extractErrorMessage(json: JSONObject): String {
        return try {
            // Handles three shapes of "value". An object gives its own "value" string, a plain
            // string is shown as is, and an array gives the "value" of its first element. Anything
            // else falls back to a generic message.
            if (json.has("value")) {
                val valueObj = json.get("value")
                when (valueObj) {
                    is JSONObject -> valueObj.optString("value", "Failed to send OTP")
                    is String -> valueObj
                    is JSONArray -> {
                        if (valueObj.length() > 0) {
                            // Throws if the first element is not an object, and that case ends in
                            // the catch's generic message.
                            val firstError = valueObj.getJSONObject(0)
                            firstError.optString("value", "Failed to send OTP")
                        } else {
                            "Failed to send OTP. Please try again."
                        }
                    }
                    else -> "Failed to send OTP. Please try again."
                }
            } else {
                "Failed to send OTP. Please try again."
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Error extracting error message", e)
            "Failed to send OTP. Please try again."
        }
    }

    private fun resetButton() {
        btnGetOTP.text = "GET OTP"
        btnGetOTP.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every queued and running call on this client so none finishes after the screen
        // is gone.
        client?.dispatcher?.cancelAll()
    }
}

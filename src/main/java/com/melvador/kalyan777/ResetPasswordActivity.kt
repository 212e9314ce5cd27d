/*
 * Lets a user set a new password with a reset token passed in the launching intent. onCreate
 * requires a non-empty token before it wires the button. changePassword checks both fields,
 * disables the button and posts the password, its repeat and the token to /save-password/. The
 * callbacks hop to the UI thread and re-enable the button. handlePasswordChangeResponse then
 * either clears the task and opens LoginActivity on status "success", or shows a message chosen by
 * extractErrorMessage. Every path taken after the button is disabled calls resetButton.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ResetPasswordActivity : BaseActivity() {

    companion object {
        private const val TAG = "ResetPasswordActivity"
    }

    /**
     * Bound in onCreate. The later !! uses rely on changePassword running only from the click
     * listener, which is attached after binding.
     */
    private var etNewPassword: TextInputEditText? = null
    private var etConfirmPassword: TextInputEditText? = null
    private var btnChangePassword: TextView? = null

    /**
     * Sent as "token" in the request body. onCreate finishes the activity when it is null or
     * empty, so changePassword never runs without it.
     */
    private var resetToken: String? = null
    /**
     * Read from the intent together with the token and mobile number.
     */
    private var vtoken: String? = null
    private var mobile: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.resetpasswordactivity)

        etNewPassword = findViewById(R.id.etNewPassword)
        etConfirmPassword = findViewById(R.id.etConfirmPassword)
        btnChangePassword = findViewById(R.id.btnChangePassword)

        // Get data from Intent
        resetToken = intent.getStringExtra("reset_token")
        vtoken = intent.getStringExtra("vtoken")
        mobile = intent.getStringExtra("mobile")

        // Only whether each token is present is logged, not its value.
        Log.d(TAG, "Received reset_token: ${resetToken != null}")
        Log.d(TAG, "Received vtoken: ${vtoken != null}")
        Log.d(TAG, "Received mobile: $mobile")

        // TextUtils.isEmpty treats null and "" alike, so a missing extra and an empty one both end
        // here. Returning early also skips attaching the click listener.
        if (TextUtils.isEmpty(resetToken)) {
            Toast.makeText(this, "Missing authentication token. Please try again.", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        btnChangePassword?.setOnClickListener {
            changePassword()
        }
    }

    private fun changePassword() {
        // Both inputs are trimmed before every check and before sending, so surrounding spaces
        // count toward neither the length rule nor the match.
        val newPassword = etNewPassword!!.text.toString().trim()
        val confirmPassword = etConfirmPassword!!.text.toString().trim()

        // Checks run in this order and stop at the first failure, setting the error on the field
        // concerned. For example, a new password of "abc12" (5 characters) fails the length check
        // before the confirmation is looked at.
        if (TextUtils.isEmpty(newPassword)) {
            etNewPassword!!.error = "New password is required"
            return
        }
        if (newPassword.length < 6) {
            etNewPassword!!.error = "Password must be at least 6 characters"
            return
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            etConfirmPassword!!.error = "Please confirm your password"
            return
        }

        if (newPassword != confirmPassword) {
            etConfirmPassword!!.error = "Passwords do not match"
            return
        }

        // Disabling the button stops a second tap from sending another request while this one is
        // pending. Every outcome below calls resetButton.
        btnChangePassword!!.text = "UPDATING..."
        btnChangePassword!!.isEnabled = false

        try {
            val jsonBody = JSONObject()
            jsonBody.put("password", newPassword)
            jsonBody.put("repassword", confirmPassword)
            jsonBody.put("token", resetToken)

            Log.d(TAG, "Sending password change request")

            // The callback bodies touch views, so each one is posted with runOnUiThread.
            fetchHttp.postNoCookie("/save-password/", jsonBody.toString(), object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    runOnUiThread {
                        resetButton()
                        // A null body is reported directly because handlePasswordChangeResponse
                        // takes a non-null String.
                        if (response != null) {
                            Log.d(TAG, "Password change response: $response")
                            handlePasswordChangeResponse(response)
                        } else {
                            Toast.makeText(this@ResetPasswordActivity, "Empty server response", Toast.LENGTH_LONG).show()
                        }
                    }
                }

                override fun onError(error: String?) {
                    runOnUiThread {
                        Log.e(TAG, "Password change error: $error")
                        resetButton()
                        // Falls back to a generic message when the error text is null.
                        Toast.makeText(this@ResetPasswordActivity, error ?: "Network error. Please try again.", Toast.LENGTH_LONG).show()
                    }
                }
            })
        } catch (e: JSONException) {
            // Only building the JSON body is covered here. The button is already disabled at this
            // point, so it is restored before the error is reported.
            Log.e(TAG, "JSON error while creating request", e)
            resetButton()
            Toast.makeText(this, "Error creating request. Please try again.", Toast.LENGTH_LONG).show()
        }
    }

    private fun handlePasswordChangeResponse(responseBody: String) {
        try {
            val json = JSONObject(responseBody)
            // getString throws when "status" is missing, which lands in the catch below as an
            // invalid response. Any status other than "success" counts as failure.
            val status = json.getString("status")

            if ("success" == status) {
                Log.d(TAG, "Password changed successfully")
                Toast.makeText(this, "Password changed successfully!", Toast.LENGTH_LONG).show()

                // Redirect to login in a fresh task
                val intent = Intent(this, LoginActivity::class.java)
                // CLEAR_TASK combined with NEW_TASK removes this screen and everything beneath it,
                // so Back cannot return to the reset flow.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            } else {
                val errorMessage = extractErrorMessage(json)
                Log.e(TAG, "Password change failed: $errorMessage")
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
            }
        } catch (e: JSONException) {
            Log.e(TAG, "JSON parsing error in response", e)
            Toast.makeText(this, "Invalid server response. Please try again.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Reads the "value" field in whichever shape it arrives. An object yields its own "value", a
     * string is used as is, and an array yields its first element's "value"; for example
     * {"value":[{"value":"X"}]} gives "X". An entry without "value" gives the shorter default. An
     * empty array, a missing field or any other type falls through to the generic text at the end.
     * So does a first array element that is not an object, because getJSONObject throws.
     */
    private fun extractErrorMessage(json: JSONObject): String {
        try {
            if (json.has("value")) {
                val value = json["value"]
                if (value is JSONObject) {
                    return value.optString("value", "Password change failed")
                } else if (value is String) {
                    return value
                } else if (value is JSONArray) {
                    if (value.length() > 0) {
                        val firstError = value.getJSONObject(0)
                        return firstError.optString("value", "Password change failed")
                    }
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Error extracting error message", e)
        }
        return "Password change failed. Please try again."
    }

    /**
     * Restores the label and enabled state that changePassword changed before sending.
     */
    private fun resetButton() {
        btnChangePassword!!.text = "CHANGE PASSWORD"
        btnChangePassword!!.isEnabled = true
    }
}

/*
 * OTP screen for two flows, told apart by the "is_registration" extra. Registration (from
 * RegisterActivity): the code is verified, the reply's session is saved and MainActivity opens in a
 * fresh task. Password reset (started for a result by ForgotPasswordActivity): the code is verified
 * without cookies together with vid and vtoken, and ends with RESULT_OK. A wrong code shows the
 * server's message.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import org.json.JSONObject

class OtpVerificationActivity : BaseActivity() {

    /**
     * Created with the app-wide context and used only to store the session after a registration
     * OTP succeeds.
     */
    private val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification)

        // A missing mobile extra becomes an empty string, which is still displayed and sent.
        val mobile = intent.getStringExtra("mobile") ?: ""
        val isRegistration = intent.getBooleanExtra("is_registration", false)

        findViewById<TextView>(R.id.otpmobile).text = mobile
        val otp = findViewById<EditText>(R.id.otp)
        val verify = findViewById<Button>(R.id.verify)

        verify.setOnClickListener {
            val code = otp.text.toString().trim()
            // Codes shorter than four characters after trimming are rejected locally without a
            // request, and longer codes are not capped here.
            if (code.length < 4) {
                otp.error = "Enter the OTP"
                return@setOnClickListener
            }

            val body = JSONObject()
            body.put("mobile", mobile)
            body.put("otp", code)

            // One callback serves both flows, and isRegistration, captured from the launching
            // intent, picks the branch on success.
            val callback = object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    // The whole reply is handled on the UI thread, so toasts, startActivity and
                    // finish all run there.
                    runOnUiThread {
                        try {
                            // A null reply becomes an empty object: its status reads as "", so the
                            // else branch shows the fallback text "Invalid OTP".
                            val json = JSONObject(response ?: "{}")
                            if (json.optString("status") == "success") {
                                if (isRegistration) {
                                    // If the session object is missing, userid, token, name and
                                    // level are saved as empty strings, and mobile falls back to
                                    // the number that was passed in.
                                    val session = json.optJSONObject("session") ?: JSONObject()
                                    sessionManager.saveCompleteSession(
                                        session.optString("userid", ""),
                                        session.optString("mobile", mobile),
                                        session.optString("token", ""),
                                        session.optString("name", ""),
                                        session.optString("level", "")
                                    )
                                    Toast.makeText(this@OtpVerificationActivity, "Registration successful!", Toast.LENGTH_LONG).show()
                                    val i = Intent(this@OtpVerificationActivity, MainActivity::class.java)
                                    // NEW_TASK together with CLEAR_TASK wipes the back stack, so
                                    // pressing back from MainActivity cannot return to the
                                    // registration screens.
                                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(i)
                                } else {
                                    // The starter learns of success only through RESULT_OK. On a
                                    // rejected code no result is set and the screen stays open.
                                    setResult(RESULT_OK)
                                }
                                // Once the code is accepted, this screen closes in both flows.
                                finish()
                            } else {
                                Toast.makeText(this@OtpVerificationActivity, json.optString("message", "Invalid OTP"), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            // Malformed JSON or a wrong field type lands here, and the user can
                            // retry with the same code.
                            Toast.makeText(this@OtpVerificationActivity, "Invalid response from server. Please try again.", Toast.LENGTH_LONG).show()
                        }
                    }
                }

                override fun onError(error: String?) {
                    runOnUiThread {
                        Toast.makeText(this@OtpVerificationActivity, "Network error. Please try again.", Toast.LENGTH_LONG).show()
                    }
                }
            }

            if (isRegistration) {
                // The flag is sent as the string "1" or "0", not as a boolean.
                body.put("is_registration", "1")
                fetchHttp.post("/verify-otp/", body.toString(), callback)
            } else {
                body.put("is_registration", "0")
                body.put("vid", intent.getStringExtra("vid") ?: "")
                body.put("vtoken", intent.getStringExtra("vtoken") ?: "")
                // Reset verification carries vid and vtoken from the intent instead of cookies,
                // and missing extras are sent as empty strings.
                fetchHttp.postNoCookie("/verify-otp/", body.toString(), callback)
            }
        }
    }
}

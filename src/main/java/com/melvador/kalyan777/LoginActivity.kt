/*
 * Signs a user in. On creation it relabels the screen from the stored language row, sends a user
 * who is already logged in straight to MainActivity, and otherwise wires up the input fields, the
 * WhatsApp contact card and the navigation links. Tapping login trims and validates both fields,
 * then posts them as JSON to the login endpoint. The callback moves to the UI thread and either
 * stores the returned session or shows the server's error. The login button is disabled while a
 * request is pending, and resetButton re-enables it on every outcome.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.melvador.kalyan777.utils.LanguageData
import com.melvador.kalyan777.utils.Settings

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseActivity() {

    /**
     * Built from the application context when the activity object is created, so it can be read
     * before setContentView. Every method here reads and writes this same instance.
     */
    private val sessionManager = SessionManager(AppContext.getContext())
    private var etUsername: EditText? = null
    private var etPassword: EditText? = null
    private var btnLogin: TextView? = null
    private var tvRegister: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        Settings.fetch()

        // Relabelling runs only when a language index has been stored; otherwise the layout's own
        // texts stay.
        if (!TextUtils.isEmpty(sessionManager.language)) {
            // The stored language is a string holding a row index into the language table, so it
            // must contain only digits for toInt to succeed.
            val language: Int = sessionManager.language.toInt()
            val languages = LanguageData.oLanguages
            val signInText = findViewById<TextView>(R.id.signintxt)
            val signUpLink = findViewById<TextView>(R.id.onee)
            val loginTitle = findViewById<TextView>(R.id.login2)
            val loginHint = findViewById<TextView>(R.id.logintext)
            val forgetText = findViewById<TextView>(R.id.forget_button)
            val loginButton = findViewById<Button>(R.id.send_otp_btn)
            // Row 0 of the table holds the English keys, so indexOf finds the column and the
            // chosen row supplies the translation. For example, with language "2" and "Login" in
            // column 5, the text becomes languages[2][5]. Each key must appear in row 0 exactly as
            // written.
            loginTitle.text = languages[language][languages[0].indexOf("Login")]
            signInText.text = languages[language][languages[0].indexOf("Sign in your account")]
            loginHint.text = languages[language][languages[0].indexOf("Please login to enter in a app")]
            signUpLink.text = languages[language][languages[0].indexOf("Don't have an acount ? Sign Up")]
            loginButton.text = languages[language][languages[0].indexOf("Login")]
            forgetText.text = languages[language][languages[0].indexOf("Forget Password")]
        }

        // This check comes after relabelling, so a logged-in user leaves before initViews ever
        // attaches listeners.
        if (sessionManager.isLoggedIn) {

            navigateToMainActivity()
            return
        }

        initViews()
    }

    private fun initViews() {
        etUsername = findViewById(R.id.num_input)
        etPassword = findViewById(R.id.num_input2)
        val forgetButton = findViewById<TextView>(R.id.forget_button)
        btnLogin = findViewById(R.id.send_otp_btn)
        tvRegister = findViewById(R.id.onee)

        val wp = findViewById<CardView>(R.id.whatsapp)
        Log.d("WHATSAPP", sessionManager.whatsapp)
        wp.setOnClickListener {
            try {
                val msg = ""
                // The stored number gets a +91 prefix, so the session value must hold the number
                // without a country code.
                val toNumber = "+91"+sessionManager.whatsapp
                val uri = Uri.parse("https://api.whatsapp.com/send?phone=$toNumber&text=" + URLEncoder.encode(msg, "UTF-8"))
                Log.d("WHATSAPP", uri.toString())

                // Create an intent with the ACTION_VIEW action and the data URI
                val sendIntent = Intent(Intent.ACTION_VIEW, uri)

                // Check if WhatsApp or WhatsApp Business is installed
                // The link is pinned to the regular WhatsApp package when it is installed, and
                // otherwise to the Business package. Only encoding and name-lookup failures are
                // caught around this.
                if (isAppInstalled("com.whatsapp", packageManager)) {
                    sendIntent.setPackage("com.whatsapp")
                    startActivity(sendIntent)
                } else {
                    sendIntent.setPackage("com.whatsapp.w4b")
                    startActivity(sendIntent)
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }


        // Both this link and the register link finish the activity, so pressing back from those
        // screens does not return here.
        forgetButton.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
            finish()
        }

        btnLogin?.setOnClickListener {
            handleLogin()
        }

        tvRegister?.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
        }
    }
    @Throws(PackageManager.NameNotFoundException::class)
    private fun isAppInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is turned into false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun handleLogin() {
        // A missing view or null text becomes an empty string, which validation then rejects.
        val username = etUsername?.text?.toString()?.trim() ?: ""
        val password = etPassword?.text?.toString()?.trim() ?: ""

        if (validateInputs(username, password)) {
            loginUser(username, password)
        }
    }

    private fun validateInputs(username: String, password: String): Boolean {
        var isValid = true

        // Every check runs instead of stopping at the first failure, so both fields can show their
        // errors at once. A password like "abc12" (5 characters) fails the length rule.
        if (TextUtils.isEmpty(username)) {
            etUsername?.error = "Username or mobile number is required"
            isValid = false
        }

        if (TextUtils.isEmpty(password)) {
            etPassword?.error = "Password is required"
            isValid = false
        } else if (password.length < 6) {
            etPassword?.error = "Password must be at least 6 characters"
            isValid = false
        }

        return isValid
    }

    private fun loginUser(username: String, password: String) {
        // Disabling the button stops a second tap from sending a duplicate request while one is
        // pending.
        btnLogin?.text = "LOGGING IN..."
        btnLogin?.isEnabled = false

        try {
            val jsonBody = JSONObject().apply {
                put("user", username)
                put("pass", password)
            }

            fetchHttp.post("/login/", jsonBody.toString(), object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    Log.d(TAG, "Login response received")
                    // All view and toast work from the callback is posted through runOnUiThread,
                    // so it runs on the UI thread whichever thread delivers the response.
                    runOnUiThread {
                        try {
                            // isEmpty treats null and an empty body alike, so both get the
                            // empty-response toast.
                            if (!TextUtils.isEmpty(response)) {
                                val jsonResponse = JSONObject(response)
                                // A missing or non-boolean success field counts as failure and
                                // goes to handleLoginError.
                                val success = jsonResponse.optBoolean("success", false)

                                if (success) {
                                    handleSuccessfulLogin(username, jsonResponse)
                                } else {
                                    handleLoginError(jsonResponse)
                                }
                            } else {
                                Toast.makeText(this@LoginActivity, "Empty response from server. Please try again.", Toast.LENGTH_LONG).show()
                                resetButton()
                            }
                        } catch (e: JSONException) {
                            Log.e(TAG, "Error parsing response", e)
                            Toast.makeText(this@LoginActivity, "Invalid response from server. Please try again.", Toast.LENGTH_LONG).show()
                        } finally {
                            resetButton()
                        }
                    }
                }

                override fun onError(error: String?) {
                    Log.e(TAG, "Login failed: $error")
                    runOnUiThread {
                        resetButton()
                        Toast.makeText(this@LoginActivity, "Login failed: $error", Toast.LENGTH_LONG).show()
                    }
                }
            })

        } catch (e: JSONException) {
            Log.e(TAG, "Error creating request body", e)
            resetButton()
            Toast.makeText(this, "Error creating request. Please try again.", Toast.LENGTH_LONG).show()
        }
    }

    private fun handleSuccessfulLogin(username: String, jsonResponse: JSONObject) {
        Log.d(TAG, "✅ Login successful!")

        try {
            // optJSONObject yields null when session is absent or is not an object, and that case
            // routes to fallbackSession.
            val sessionData = jsonResponse.optJSONObject("session")

            if (sessionData != null) {
                // Absent fields are saved as empty strings. The username saved is the typed input,
                // not a value from the response.
                val userid = sessionData.optString("userid", "")
                val token = sessionData.optString("token", "")
                val name = sessionData.optString("name", "")
                val level = sessionData.optString("level", "")

                // Save all session data
                sessionManager.saveCompleteSession(userid, username, token, name, level)

                Toast.makeText(this, "Login successful!", Toast.LENGTH_LONG).show()
                navigateToMainActivity()

            } else {
                // Fallback if no session object
                fallbackSession(username)
            }

        } catch (e: Exception) {
            // Any exception here, including one thrown while saving, is treated like a missing
            // session.
            Log.e(TAG, "❌ Error processing login response", e)
            fallbackSession(username)
        }
    }

    private fun handleLoginError(jsonResponse: JSONObject) {
        var errorMessage = "Login failed. Please check your credentials."

        try {
            // When present, the server's message replaces the default text; if reading it fails,
            // the default stays.
            if (jsonResponse.has("message")) {
                errorMessage = jsonResponse.getString("message")
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Error parsing error message", e)
        }

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        Log.d(TAG, "Login failed: $errorMessage")
    }

    /**
     * Marks the user logged in with only the username and the current time, so the next onCreate
     * passes the isLoggedIn check and goes straight to MainActivity.
     */
    private fun fallbackSession(username: String) {
        Toast.makeText(this, "Login successful but session data missing", Toast.LENGTH_LONG).show()

        sessionManager.saveUsername(username)

        sessionManager.isLoggedIn = true
        sessionManager.loginTime = System.currentTimeMillis()

        navigateToMainActivity()
    }


    /**
     * Restores the label and enabled state that loginUser changed before sending the request.
     */
    private fun resetButton() {
        btnLogin?.text = "LOGIN"
        btnLogin?.isEnabled = true
    }

    private fun navigateToMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP with NEW_TASK, together with finish, removes this screen, so pressing back
        // from MainActivity does not land on login.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    companion object {
        private const val TAG = "LoginActivity"
    }
}

/*
 * Runs the sign-up screen. onCreate may first relabel some views from the stored language row,
 * then sends a user who is already logged in straight to MainActivity, and otherwise sets up the
 * views, listeners and a fade-in. A tap on register trims and checks the three fields, and
 * registerUser then posts them as JSON to /send-otp/ with the button disabled. The reply either
 * opens OtpVerificationActivity, saves a returned session and opens MainActivity, or shows a
 * Toast, and both HTTP callbacks end in resetButton. initViews must run before setupClickListeners
 * and setupAnimations, because both read the view fields it fills.
 */
package com.melvador.kalyan777

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvador.kalyan777.utils.LanguageData
import com.melvador.kalyan777.utils.Settings
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class RegisterActivity : BaseActivity() {

    private val TAG = "Register Activity"
    /**
     * These view fields stay null until initViews runs, and they stay null for good if onCreate
     * returns early for a logged-in user, so every use goes through ?.
     */
    private var etUsername: EditText? = null
    private var etPhone: EditText? = null
    private var etPassword: EditText? = null
    private var btnRegister: TextView? = null
    private var tvLogin: TextView? = null
    /**
     * Each layout is reached by walking two parents up from its EditText. The as? cast leaves it
     * null if the layout nesting differs.
     */
    private var tilUsername: TextInputLayout? = null
    private var tilPhone: TextInputLayout? = null
    private var tilPassword: TextInputLayout? = null
    /**
     * Built when the activity is constructed, so it is handed the app-wide AppContext.context and
     * not this activity.
     */
    private val sessionManager = SessionManager(AppContext.context)
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registernew)

        Settings.fetch()
        // Relabelling happens only when a language is stored, and that value must parse as an Int
        // row index or toInt throws.
        if (!TextUtils.isEmpty(sessionManager.language)) {
            val pos = sessionManager.language!!.toInt()
            val languages = LanguageData.oLanguages

            val register2=findViewById<TextView>(R.id.register2)
            val onee=findViewById<TextView>(R.id.onee)
            val signuptxt=findViewById<TextView>(R.id.signuptxt)
            val textregister=findViewById<TextView>(R.id.textregister)
            val sendOtp =findViewById<View>(R.id.gologinn)
            if (register2 != null) {
                // Row 0 holds the English phrases and is searched to find a phrase's column, and
                // row pos supplies the text. For example, if "Registration" sits at index 3 of row
                // 0 and pos is 2, the label becomes languages[2][3].
                register2.setText(languages[pos][languages[
                        0].indexOf("Registration")])
            }
            if (signuptxt != null) {
                signuptxt.setText(languages[pos][languages[
                        0].indexOf("Sign up your account")])
            }
            if (textregister != null) {
                textregister.setText(languages[pos][languages[
                        0].indexOf("Please Register to enter in a app")])
            }
            if (onee != null) {
                onee.setText(languages[pos][languages[
                        0].indexOf("Already have an account? Log in")])
            }

            if (sendOtp is TextView) {
                sendOtp.setText(languages[pos][languages[0].indexOf("Register & login")])
            } else if (sendOtp is MaterialButton) {
                sendOtp.setText(languages[pos][languages[0].indexOf("Register & login")])
            }

        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The login check comes after relabelling, and the early return skips initViews, so no
        // listeners are attached before MainActivity opens.
        if (sessionManager.isLoggedIn()) {
            navigateToMainActivity()
            return
        }

        initViews()
        setupClickListeners()
        setupAnimations()
    }

    private fun navigateToMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP drops any activities above an existing MainActivity in the task, and finish
        // removes this screen so Back does not return to sign-up.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun initViews() {
        etUsername = findViewById(R.id.name)
        etPhone = findViewById(R.id.number)
        etPassword = findViewById(R.id.password)
        tilUsername = etUsername?.parent?.parent as? TextInputLayout
        tilPhone = etPhone?.parent?.parent as? TextInputLayout
        tilPassword = etPassword?.parent?.parent as? TextInputLayout
        // The same view id is relabelled in onCreate, and it is held here as a TextView, which
        // also covers a MaterialButton subclass.
        btnRegister = findViewById(R.id.gologinn)
        tvLogin = findViewById(R.id.onee)

        val whatsapp=findViewById<MaterialCardView>(R.id.whatsapp)
        whatsapp?.setOnClickListener(View.OnClickListener {
            try {
                // The chat link carries the number read from SessionManager after a fixed +91
                // prefix.
                val url =
                    "https://api.whatsapp.com/send?phone=+91" + sessionManager.getWhatsapp() + "&text=" + URLEncoder.encode(
                        "", "UTF-8"
                    )
                val sendIntent = Intent(Intent.ACTION_VIEW)
                sendIntent.data = Uri.parse(url)
                // The regular WhatsApp package is tried first. When it is absent, the intent
                // targets the business package without checking it, so startActivity can still
                // fail there.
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
        })

    }

    private fun isAppInstalled(packageName: String, packageManager: PackageManager): Boolean {
        var appInstalled = false
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            appInstalled = info != null
        } catch (e: PackageManager.NameNotFoundException) {
            appInstalled = false
        }
        return appInstalled
    }

    private fun setupClickListeners() {
        btnRegister?.setOnClickListener {
            animateButton(it)
            handleRegistration()
        }

        // Strip a leading +91 country code from the phone field
        etPhone?.addTextChangedListener(object : TextWatcher {
            private var isEditing = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // setText below fires this watcher again, and the flag makes that nested call
                // return at once so the edit does not recurse.
                if (isEditing) return

                isEditing = true
                val phoneText = s?.toString() ?: ""

                // Only a leading +91 is removed. For example, pasting "+919876543210" leaves
                // "9876543210" with the cursor moved to position 10, the end of the text.
                if (phoneText.startsWith("+91")) {
                    val cleanedText = phoneText.removePrefix("+91")
                    etPhone?.setText(cleanedText)
                    etPhone?.setSelection(cleanedText.length)
                }

                isEditing = false
            }
        })

        // Opening login finishes this screen, so the two screens swap rather than stack.
        tvLogin?.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun setupAnimations() {
        btnRegister?.let { btn ->
            val fadeIn = ObjectAnimator.ofFloat(btn, "alpha", 0f, 1f)
            fadeIn.duration = 1000
            fadeIn.start()
        }
    }

    private fun animateButton(button: View) {
        // Both axes dip to 0.95 and return to 1 over 150 ms, and they are started together so the
        // button shrinks evenly.
        val scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1f, 0.95f, 1f)
        val scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1f, 0.95f, 1f)
        scaleX.duration = 150
        scaleY.duration = 150
        scaleX.start()
        scaleY.start()
    }

    private fun handleRegistration() {
        // With a null view, text.toString() gives "null" instead of throwing. Trimming also strips
        // spaces from the edges of the password.
        val name = etUsername?.text.toString().trim()
        val mobile = etPhone?.text.toString().trim()
        val password = etPassword?.text.toString().trim()

        if (validateInputs(name, mobile, password)) {
            registerUser(name, mobile, password)
        }
    }

    /**
     * All three checks always run, and each failure overwrites errorMessage, so only the last
     * failing field is reported. For example, name "Al", an empty phone and password "123" fail
     * all three checks, and the Toast shows the password message.
     */
    private fun validateInputs(name: String, mobile: String, password: String): Boolean {
        var isValid = true
        var errorMessage = ""

        if (TextUtils.isEmpty(name)) {
            errorMessage = "Full Name is required"
            isValid = false
        } else if (name.length < 3) {
            errorMessage = "Full Name must be at least 3 characters"
            isValid = false
        }

        if (TextUtils.isEmpty(mobile)) {
            errorMessage = "Phone number is required"
            isValid = false
        } else if (mobile.length < 10) {
            errorMessage = "Please enter a valid phone number"
            isValid = false
        }

        if (TextUtils.isEmpty(password)) {
            errorMessage = "Password is required"
            isValid = false
        } else if (password.length < 4) {
            errorMessage = "Password must be at least 4 characters"
            isValid = false
        }

        if (!isValid) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }

        return isValid
    }

    private fun saveSessionAndNavigate(session: JSONObject) {
        try {
            // optString falls back to "" for a missing key, so an incomplete session object is
            // still saved with blank fields instead of throwing.
            val userid = session.optString("userid", "")
            val token = session.optString("token", "")
            val name = session.optString("name", "")
            val level = session.optString("level", "")
            val mobile = session.optString("mobile", "")

            Log.d(TAG, "✅ Saving session data:")
            Log.d(TAG, "  - UserID: $userid")
            Log.d(TAG, "  - Name: $name")
            Log.d(TAG, "  - Level: $level")

            sessionManager.saveCompleteSession(
                userid, mobile, token, name, level
            )

            Toast.makeText(this, "Registration successful!", Toast.LENGTH_LONG).show()
            navigateToMainActivity()

        } catch (e: Exception) {
            Log.e(TAG, "Error saving session data", e)
            handleNoSessionData()
        }
    }

    private fun handleNoSessionData() {
        Log.e(TAG, "No session data found in response")
        Toast.makeText(this, "Registration Error, Try Again!", Toast.LENGTH_LONG).show()
    }

    private fun registerUser(name: String, mobile: String, password: String) {
        // Disabling the button blocks repeat submissions while the request is in flight.
        // resetButton restores it, with the label "Continue".
        btnRegister?.text = "REGISTERING..."
        btnRegister?.isEnabled = false

        try {
            val requestBody = JSONObject()
            requestBody.put("name", name)
            requestBody.put("mobile", mobile)
            requestBody.put("pass", password)
            // terms is always sent as "1". The screen has no field for it.
            requestBody.put("terms", "1")

            val jsonBody = requestBody.toString()

            fetchHttp.post("/send-otp/", jsonBody, object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    // A null body becomes "{}", which parses with success false and so shows the
                    // generic "Registration failed" message.
                    val responseText = response ?: "{}"
                    // UI work is wrapped in runOnUiThread so the Toasts, navigation and button
                    // reset run on the main thread, whichever thread the callback arrives on.
                    runOnUiThread {
                        try {
                            val jsonResponse = JSONObject(responseText)
                            val success = jsonResponse.optBoolean("success", false)
                            val isOtp = jsonResponse.optBoolean("isotp", false)
                            val session = jsonResponse.optJSONObject("session")

                            if (success) {
                                Toast.makeText(
                                    this@RegisterActivity,
                                    "Registration successful! Please verify OTP",
                                    Toast.LENGTH_LONG
                                ).show()

                                // Log registration event
                                val params = Bundle()
                                params.putString(FirebaseAnalytics.Param.METHOD, "phone")
                                mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)

                                // When isotp is set, the entered fields and the raw reply go to
                                // the OTP screen, and that screen handles the rest. Without it,
                                // the reply must carry a session object to finish sign-in here.
                                if (isOtp) {
                                    val intent = Intent(this@RegisterActivity, OtpVerificationActivity::class.java)
                                    intent.putExtra("mobile", mobile)
                                    intent.putExtra("name", name)
                                    intent.putExtra("password", password)
                                    intent.putExtra("response_data", response)
                                    intent.putExtra("is_registration", true)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    if (session != null) {
                                        saveSessionAndNavigate(session)
                                    } else {
                                        handleNoSessionData()
                                    }
                                }
                            } else {
                                var errorMessage = "Registration failed"
                                // A server error is read from value[0].value. If that shape does
                                // not match, the logged exception leaves the default message in
                                // place.
                                if (jsonResponse.has("value")) {
                                    try {
                                        errorMessage = jsonResponse.getJSONArray("value")
                                            .getJSONObject(0).getString("value")
                                    } catch (e: Exception) {
                                        Log.e(TAG, "Error parsing error message", e)
                                    }
                                }
                                Toast.makeText(
                                    this@RegisterActivity,
                                    errorMessage,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } catch (e: JSONException) {
                            Log.e(TAG, "Error parsing response", e)
                            Toast.makeText(
                                this@RegisterActivity,
                                "Registration failed. Please try again.",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        // This runs after every parse outcome, including navigation paths that
                        // have already called finish.
                        resetButton()
                    }
                }

                override fun onError(error: String?) {
                    runOnUiThread {
                        Log.e(TAG, "Registration request failed: $error")
                        Toast.makeText(
                            this@RegisterActivity,
                            "Network error. Please check your connection.",
                            Toast.LENGTH_LONG
                        ).show()
                        resetButton()
                    }
                }
            })
        } catch (e: JSONException) {
            // A JSONException while building the body means no request was sent, so the button is
            // restored at once.
            Log.e(TAG, "Error creating request body", e)
            resetButton()
            Toast.makeText(this, "Error creating request. Please try again.", Toast.LENGTH_LONG).show()
        }
    }

    private fun resetButton() {
        btnRegister?.text = "Continue"
        btnRegister?.isEnabled = true
    }
}

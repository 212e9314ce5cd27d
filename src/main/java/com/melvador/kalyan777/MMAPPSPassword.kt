/*
 * Shows a change-password form whose heading and submit button are labelled from the translation
 * table for the saved language, and on submit checks that both the password and confirm fields are
 * filled before showing the progress overlay. It then posts the new password and its confirmation
 * with the session's token and username to the server, toasts the reply's message and hides the
 * overlay again.
 */
package com.melvador.kalyan777

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.melvador.kalyan777.utils.LanguageData
import org.json.JSONObject

class MMAPPSPassword : BaseActivity() {
    private val sessionManager= SessionManager(AppContext.context)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)
        val changepasstext=findViewById<TextView>(R.id.changepasstext)
        val btn = findViewById<Button>(R.id.submit)
        changepasstext.text = LanguageData.oLanguages[Integer.parseInt(sessionManager.language)][LanguageData.oLanguages[0].indexOf("Change Password")]
        btn.text = LanguageData.oLanguages[Integer.parseInt(sessionManager.language)][LanguageData.oLanguages[0].indexOf("Submit")]
        val progress = findViewById<RelativeLayout>(R.id.progress)
        // Kept so the click lambdas can pass the activity to Toast without qualifying this.
        val activity = this
        findViewById<ImageView>(R.id.back).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
onBackPressedDispatcher.onBackPressed()
} else { // Earlier versions
        @Suppress("DEPRECATION")
        onBackPressed()
           }
       }
        val password=findViewById<EditText>(R.id.user)
        val confirmPassword=findViewById<EditText>(R.id.email)
        btn.setOnClickListener {

            // Checks run in order and stop at the first empty field, so if both fields are empty
            // only the password toast appears; only emptiness is checked here.
            if (password.getText().toString().length == 0) {
                Toast.makeText(activity, "Fill Password", Toast.LENGTH_SHORT).show()
            }
            else if (confirmPassword.getText().toString().length == 0) {
                Toast.makeText(activity, "Fill Confirm Password", Toast.LENGTH_SHORT).show()
            }
            else {
                progress.visibility=View.VISIBLE

                val token = sessionManager.token
                val username = sessionManager.username
                val body = JSONObject()
                body.put("token", token)
                body.put("username", username)
                body.put("password", password.getText().toString())
                body.put("repassword", confirmPassword.getText().toString())
                fetchHttp.post("/change-password/", body.toString(), object : fetchHttp.HttpCallback {
                    override fun onSuccess(response: String?) {
                        runOnUiThread {
                            try {
                                val message = JSONObject(response ?: "").optString("message")
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                            } catch (e: Exception) {
                                Toast.makeText(activity, "Parse error: ${e.message}", Toast.LENGTH_SHORT).show()
                            }
                            progress.visibility = View.GONE
                        }
                    }

                    override fun onError(error: String?) {
                        runOnUiThread {
                            Toast.makeText(activity, error ?: "Network error", Toast.LENGTH_SHORT).show()
                            progress.visibility = View.GONE
                        }
                    }
                })
            }
        }
    }
}

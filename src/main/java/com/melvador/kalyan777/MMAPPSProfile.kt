/*
 * Shows the signed-in user's profile from SessionManager and sends edits to the /update endpoint.
 * onCreate localizes the title and button, fills the name, email and mobile fields from the
 * session, and wires the submit button. Submit checks the name, shows the progress overlay, builds
 * a JSON payload and posts it through fetchHttp. Both callbacks switch to the UI thread; on a true
 * status the edited name and email are written back to the session, and the overlay is hidden on
 * every outcome.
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

class MMAPPSProfile : BaseActivity() {
    val sessionManager = SessionManager(AppContext.context)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        GetSession.loginGo(this,this)

        val myprofiletext = findViewById<TextView>(R.id.myprofiletext)
        var btn = findViewById<Button>(R.id.submit)

        // The English text's position in row 0 selects the column in the row for the stored
        // language, so "My Profile" at position 5 with language "2" reads oLanguages[2][5]; text
        // missing from row 0 gives indexOf -1 and an out-of-range index.
        myprofiletext.text=LanguageData.oLanguages[sessionManager.getLanguage().toInt()][LanguageData.oLanguages[0].indexOf("My Profile")]
        btn.text=LanguageData.oLanguages[sessionManager.getLanguage().toInt()][LanguageData.oLanguages[0].indexOf("Submit")]

        val progress = findViewById<RelativeLayout>(R.id.progress)
        // Back navigation
        val back: ImageView = findViewById(R.id.back)
        back.setOnClickListener {
            // From Android 13 back presses go through the dispatcher so registered callbacks run;
            // older versions use the activity's own onBackPressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                onBackPressed()
            }

        }


        //Profile Data Show
        var user = findViewById<EditText>(R.id.user)
        var mobile = findViewById<EditText>(R.id.mobile)
        var email = findViewById<EditText>(R.id.email)
        user.setText(""+sessionManager.getName())
        email.setText(""+sessionManager.getEmail())
        // The mobile field shows the session username and is never read back; the payload takes
        // the username from the session instead.
        mobile.setText(""+sessionManager.getUsername())


        btn.setOnClickListener({
            // Only the name is required; an empty email is sent as an empty string.
            if(user.text.toString().isEmpty()){
                Toast.makeText(this,"Fill Name",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            progress.visibility = View.VISIBLE

            val token = sessionManager.getToken()
            val username = sessionManager.getUsername()
            val subdomain = getString(R.string.subdomain)

            // Name and email pass through JSONObject.quote, which escapes them and adds the
            // surrounding quotes; all payment and bank fields are sent empty.
            val jsonData = """
        {
          "username": "$username",
          "token": "$token",
          "subdomain": "$subdomain",
          "paytm": "",
          "phonepe": "",
          "gpay": "",
          "paytmnum": "",
          "phonepenum": "",
          "gpaynum": "",
          "name": ${JSONObject.quote(user.text.toString())},
          "email": ${JSONObject.quote(email.text.toString())},
          "bank": "",
          "ifsc": "",
          "account": "",
          "holder": "",
          "upi": "",
          "phone": "",
          "pincode": ""
        }
    """.trimIndent()

            fetchHttp.post("/update", jsonData, object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    runOnUiThread {
                        try {
                            // A null response becomes an empty string, which JSONObject rejects,
                            // so it ends in the parse-error toast.
                            val jsonObject = JSONObject(response ?: "")
                            // A missing status counts as failure, so the session is left unchanged
                            // but the server's message is still shown.
                            val status = jsonObject.optBoolean("status", false)
                            val message = jsonObject.optString("message", "Unknown response")

                            // Store the updated profile in the session on success
                            if (status) {
                                // The values are read from the fields again when the response
                                // arrives, not kept from the moment of submission.
                                sessionManager.setName(user.text.toString())
                                sessionManager.setEmail(email.text.toString())
                            }

                            Toast.makeText(this@MMAPPSProfile, message, Toast.LENGTH_SHORT).show()

                        } catch (e: Exception) {
                            Toast.makeText(this@MMAPPSProfile, "Parse error: ${e.message}", Toast.LENGTH_SHORT).show()
                        } finally {
                            // Running in finally hides the overlay after both a parsed response
                            // and a parse failure.
                            progress.visibility = View.GONE
                        }
                    }
                }

                override fun onError(error: String?) {
                    runOnUiThread {
                        Toast.makeText(this@MMAPPSProfile, error ?: "Network error", Toast.LENGTH_SHORT).show()
                        progress.visibility = View.GONE
                    }
                }
            })
        })



    }



}

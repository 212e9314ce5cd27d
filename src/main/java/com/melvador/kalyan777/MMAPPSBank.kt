/*
 * Shows a form for the user's payout bank details, fills it from values stored in SessionManager,
 * and posts it to the server once every field passes validation. The save button checks the fields
 * in a fixed order and stops at the first problem with a toast. If all pass, it builds a JSON
 * payload with the session's username and token and sends it through fetchHttp.post. The reply is
 * parsed on the UI thread. Only a "notice" status writes the entered values back into the session
 * and moves on to MMAPPSWithdrawPoint.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.melvador.kalyan777.utils.LanguageData
import org.json.JSONObject

class MMAPPSBank : BaseActivity() {

    /**
     * Built from the application-wide context when the activity object is created, so it is ready
     * before onCreate reads the language index and the stored bank values.
     */
    val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank)

        GetSession.loginGo(this, this)

        val banktext = findViewById<TextView>(R.id.banktext)
        val btn = findViewById<AppCompatButton>(R.id.submit)

        // Labels are looked up by their English text in the first language row
        banktext.text = LanguageData.oLanguages[sessionManager.getLanguage().toInt()][LanguageData.oLanguages[0].indexOf("BANK")]
        // Same lookup as the line above. If the English key is not in row 0, indexOf returns -1
        // and the index access throws, so every key used here must exist in that row.
        btn.text = LanguageData.oLanguages[sessionManager.getLanguage().toInt()][LanguageData.oLanguages[0].indexOf("Save Details")]

        // On API 33 and above the back arrow goes through onBackPressedDispatcher. Older versions
        // call onBackPressed directly.
        findViewById<ImageView>(R.id.back).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                onBackPressed()
            }
        }

        val accountname = findViewById<EditText>(R.id.accountname)
        val account1 = findViewById<EditText>(R.id.account1)
        val account2 = findViewById<EditText>(R.id.account2)
        val branchaddress = findViewById<EditText>(R.id.branchaddress)
        val ifsc = findViewById<EditText>(R.id.ifsc)

        // A field is prefilled only when its stored value is non-empty, otherwise it keeps the
        // layout's own content. accountname takes getBankname and account2 takes getBaccount1.
        if (!sessionManager.getBankname().isNullOrEmpty()) accountname.setText(sessionManager.getBankname())
        if (!sessionManager.getBaccount().isNullOrEmpty()) account1.setText(sessionManager.getBaccount())
        if (!sessionManager.getBaccount1().isNullOrEmpty()) account2.setText(sessionManager.getBaccount1())
        if (!sessionManager.getBbranch().isNullOrEmpty()) branchaddress.setText(sessionManager.getBbranch())
        if (!sessionManager.getBifsc().isNullOrEmpty()) ifsc.setText(sessionManager.getBifsc())

        btn.setOnClickListener {

            // The first failing check shows its toast and nothing is sent. branchaddress is
            // checked first because its text is what goes out as "bank". For example, account1
            // "1234" and account2 "1243" are both non-empty, so they pass the empty checks and
            // stop at the mismatch toast.
            if (branchaddress.text.toString().isEmpty()) {
                Toast.makeText(this, "Fill Bank Name", Toast.LENGTH_SHORT).show()
            } else if (accountname.text.toString().isEmpty()) {
                Toast.makeText(this, "Fill Account Holder Name", Toast.LENGTH_SHORT).show()
            } else if (account1.text.toString().isEmpty()) {
                Toast.makeText(this, "Fill Account Number", Toast.LENGTH_SHORT).show()
            } else if (account2.text.toString().isEmpty()) {
                Toast.makeText(this, "Fill Confirm Account Number", Toast.LENGTH_SHORT).show()
            } else if (account2.text.toString() != account1.text.toString()) {
                Toast.makeText(this, "Account Number & Confirm Account Number Not Match", Toast.LENGTH_SHORT).show()
            } else if (ifsc.text.toString().isEmpty()) {
                Toast.makeText(this, "Fill IFSC Code", Toast.LENGTH_SHORT).show()
            } else {

                // Session credentials and the subdomain resource go along with the form values.
                // The confirm field is not sent because it has already been proven equal to
                // account1.
                val payload = JSONObject().apply {
                    put("username", sessionManager.getUsername())
                    put("token", sessionManager.getToken())
                    put("subdomain", getString(R.string.subdomain))
                    put("name", accountname.text.toString())
                    put("account", account1.text.toString())
                    put("ifsc", ifsc.text.toString())
                    put("bank", branchaddress.text.toString())
                }

                // Both callbacks wrap their work in runOnUiThread before showing toasts or reading
                // the fields.
                fetchHttp.post(
                    "/save-payment-detail/",
                    payload.toString(),
                    object : fetchHttp.HttpCallback {

                        override fun onSuccess(body: String?) {
                            runOnUiThread {
                                try {
                                    // A null body becomes "{}", which has no "status". getString
                                    // then throws, and the catch shows the invalid-response toast.
                                    val response = JSONObject(body ?: "{}")
                                    val status = response.getString("status")

                                    Log.d("BANK", response.toString())

                                    // Only the exact status "notice" counts as success. Any other
                                    // value shows the error toast and leaves the session
                                    // unchanged.
                                    if (status == "notice") {

                                        Toast.makeText(
                                            this@MMAPPSBank,
                                            "Payment Detail Added",
                                            Toast.LENGTH_SHORT
                                        ).show()

                                        // The session is updated only after the server accepts the
                                        // data. It uses the field contents as they are when the
                                        // reply arrives.
                                        sessionManager.setBankName(accountname.text.toString())
                                        sessionManager.setBankAccount(account1.text.toString())
                                        sessionManager.setBankBranch(branchaddress.text.toString())
                                        sessionManager.setBankIfsc(ifsc.text.toString())

                                        // With FLAG_ACTIVITY_CLEAR_TOP, if MMAPPSWithdrawPoint is
                                        // already in the back stack, the activities above it,
                                        // including this form, are removed.
                                        val intent = Intent(this@MMAPPSBank, MMAPPSWithdrawPoint::class.java)
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        startActivity(intent)

                                    } else {
                                        Toast.makeText(this@MMAPPSBank, "Error saving data", Toast.LENGTH_SHORT).show()
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Toast.makeText(this@MMAPPSBank, "Invalid response from server", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

                        override fun onError(msg: String?) {
                            runOnUiThread {
                                // A null error message falls back to "Network error".
                                Toast.makeText(this@MMAPPSBank, msg ?: "Network error", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                )
            }
        }
    }
}

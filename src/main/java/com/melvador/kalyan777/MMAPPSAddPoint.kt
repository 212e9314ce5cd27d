/*
 * Add points: reads the amount, builds the UPI pairs from the stored settings and hands them to the
 * payment class the settings' route names (Pay, PayGateway or PayUpiGateway). Those classes store
 * the transaction in atransID / aamount and open the UPI app through launchUpiIntent; the reply
 * comes back in onActivityResult and is shown for that transaction.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import org.json.JSONObject

class MMAPPSAddPoint : BaseActivity() {
    private val sessionManager = SessionManager(AppContext.context)
    var progress: RelativeLayout? = null

    companion object {
        var atransID: String? = null
        var aamount: String? = null
        private const val UPI_REQUEST = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_point)
        GetSession.loginGo(this, this)

        progress = findViewById(R.id.progress)
        // Pay and PayUpiGateway leave the overlay up after a failed request: a tap clears it.
        progress!!.setOnClickListener { progress!!.visibility = View.GONE }
        val amount = findViewById<EditText>(R.id.amount)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<Button>(R.id.submit).setOnClickListener {
            val am = amount.text.toString().trim()
            if ((am.toDoubleOrNull() ?: 0.0) <= 0) {
                Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val querypairs = JSONObject().apply {
                put("am", am)
                put("pa", sessionManager.upiPa)
                put("pn", sessionManager.upiPn)
                put("tn", "Add Points")
            }
            progress!!.visibility = View.VISIBLE
            when (sessionManager.paymentRoute) {
                "gateway" -> PayGateway(this, querypairs, sessionManager)
                "upigateway" -> PayUpiGateway(this, querypairs, sessionManager)
                else -> Pay(this, querypairs, sessionManager)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        progress?.visibility = View.GONE
    }

    fun launchUpiIntent(intent: Intent) {
        startActivityForResult(intent, UPI_REQUEST)
    }

    fun launchUpiIntentDefault(intent: Intent) {
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != UPI_REQUEST) return
        progress?.visibility = View.GONE
        // The UPI app answers with e.g. "txnId=..&Status=SUCCESS"; no reply counts as a failure.
        val status = (data?.getStringExtra("response") ?: "").split("&")
            .map { it.split("=") }
            .firstOrNull { it[0].equals("status", true) }?.getOrNull(1) ?: ""
        val text = if (status.equals("SUCCESS", true)) "Payment of ₹$aamount successful (ID $atransID)"
        else "Payment failed or cancelled (ID $atransID)"
        findViewById<TextView>(R.id.paystatus).text = text
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}

/*
 * Deposit or withdraw history: posts the extra "types" to /history/ and lists the rows with
 * WithdrawAdapter; the extra "type" is the title.
 */
package com.melvador.kalyan777

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvador.kalyan777.MMAPPSAdapter.WithdrawAdapter
import com.melvador.kalyan777.model.PaymentResponseData

import org.json.JSONObject

class FundHistory : BaseActivity() {
    private val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_history)
        // Sends a logged-out user to LoginActivity and finishes this screen, but the rest of
        // onCreate still runs and still posts the request below.
        GetSession.loginGo(this, this)

        // The caller's extra "type" becomes the toolbar title; without it getStringExtra returns
        // null and the TextView shows empty text.
        findViewById<TextView>(R.id.toolbar_title).text = intent.getStringExtra("type")
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        val noData = findViewById<TextView>(R.id.no_data)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val json = JSONObject().apply {
            put("token", sessionManager.token)
            put("username", sessionManager.username)
            // Android's JSONObject.put with a null value removes the key, so when the extra
            // "types" is absent the body carries only token and username.
            put("types", intent.getStringExtra("types"))
        }.toString()

        fetchHttp.post("/history/", json, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                runOnUiThread {
                    val rows = try {
                        // A null response parses as "{}", so data is null and the empty-list
                        // branch is taken instead of an exception.
                        val data = JSONObject(response ?: "{}").optJSONArray("data")
                        val listType = object : TypeToken<MutableList<PaymentResponseData>>() {}.type
                        // Gson maps each element of the "data" array onto a PaymentResponseData
                        // through the TypeToken's list type.
                        if (data == null) mutableListOf<PaymentResponseData>() else Gson().fromJson<MutableList<PaymentResponseData>>(data.toString(), listType)
                    } catch (e: Exception) {
                        mutableListOf<PaymentResponseData>()
                    }
                    // A new adapter is built for each reply, replacing any earlier one.
                    recyclerView.adapter = WithdrawAdapter(this@FundHistory, rows)
                    // no_data is shown only when the parsed list is empty; with one or more rows
                    // it is hidden.
                    noData.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                }
            }

            // On a failed request the toast is the only feedback: no adapter is set and no_data
            // keeps its layout visibility.
            override fun onError(error: String?) {
                runOnUiThread {
                    Toast.makeText(this@FundHistory, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}

/*
 * Game rates: posts the extra "games" to /game-rates/ and lists each game's name and rate.
 */
package com.melvador.kalyan777

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

class GameRatesActivity : BaseActivity() {
    private val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_rates)
        GetSession.loginGo(this, this)

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val json = JSONObject().apply {
            put("token", sessionManager.token)
            put("username", sessionManager.username)
            // MainActivity's bottom bar passes "0" here; if the extra is missing, the null value
            // removes the key from the body.
            put("games", intent.getStringExtra("games"))
        }.toString()

        fetchHttp.post("/game-rates/", json, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                runOnUiThread {
                    // Each entry is a (name, rate) pair, in the server's order.
                    val rates = ArrayList<Pair<String, String>>()
                    try {
                        val data = JSONObject(response ?: "{}").optJSONArray("data")
                        // A missing or non-array "data" leaves the list empty, and the loop does
                        // not run.
                        if (data != null) for (i in 0 until data.length()) {
                            val o = data.getJSONObject(i)
                            // optString gives "" for a missing key, so a game without "rate" still
                            // shows a row, with a blank rate.
                            rates.add(o.optString("name") to o.optString("rate"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Set after every successful reply, even an empty one, so a failed parse shows
                    // an empty list; nothing here shows an empty-state message.
                    recyclerView.adapter = RateAdapter(rates)
                }
            }

            override fun onError(error: String?) {
                runOnUiThread {
                    Toast.makeText(this@GameRatesActivity, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Read-only list: first is the game name and second is its rate, bound to rate_name and
     * rate_value.
     */
    class RateAdapter(private val list: List<Pair<String, String>>) : RecyclerView.Adapter<RateAdapter.Holder>() {
        /**
         * Both views are found once when the row is inflated, not on every bind.
         */
        class Holder(v: View) : RecyclerView.ViewHolder(v) {
            val name: TextView = v.findViewById(R.id.rate_name)
            val rate: TextView = v.findViewById(R.id.rate_value)
        }

        /**
         * The parent is passed for layout params, with attachToRoot false, because RecyclerView
         * attaches the row itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_game_rate, parent, false))

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = list[position].first
            holder.rate.text = list[position].second
        }
    }
}

/*
 * Bid and win history (MMAPPSHistory1 is the same screen): posts the extra "types" to /history/
 * and lists the rows in the included fragment_main_game_bid, each row an item_bid_layout whose
 * numbers fold out; the extra "type" is the title.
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

import com.melvador.kalyan777.databinding.FragmentMainGameBidBinding
import com.melvador.kalyan777.databinding.ItemBidLayoutBinding

import org.json.JSONObject

/**
 * A typealias, not a subclass: MMAPPSHistory1::class.java is this same class.
 */
typealias MMAPPSHistory1 = MMAPPSHistory

class MMAPPSHistory : BaseActivity() {
    private val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        GetSession.loginGo(this, this)

        findViewById<TextView>(R.id.toolbar_title).text = intent.getStringExtra("type")
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // activity_history includes the bid list layout under the id bidList; bind wraps that
        // included root so its views are reached through the generated binding.
        val binding = FragmentMainGameBidBinding.bind(findViewById(R.id.bidList))
        binding.recyclerBidHistory.layoutManager = LinearLayoutManager(this)

        val json = JSONObject().apply {
            put("token", sessionManager.token)
            put("username", sessionManager.username)
            // Posted as given; a missing extra removes the key from the body, since put with null
            // drops it.
            put("types", intent.getStringExtra("types"))
        }.toString()

        fetchHttp.post("/history/", json, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                runOnUiThread {
                    val rows = ArrayList<JSONObject>()
                    // Stays "0" when the reply can't be parsed, so the header still reads "Total
                    // Winning: ₹0".
                    var total = "0"
                    try {
                        val result = JSONObject(response ?: "{}")
                        // The fallback "0" applies when the key is missing; e.g. a total of "1500"
                        // shows "Total Winning: ₹1500".
                        total = result.optString("total_winning", "0")
                        val data = result.optJSONArray("data")
                        // Entries are kept as raw JSONObjects and read field by field in
                        // BidAdapter; a bad entry stops the loop, but rows already added are
                        // shown.
                        if (data != null) for (i in 0 until data.length()) rows.add(data.getJSONObject(i))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    binding.tvTotalWinning.text = "Total Winning: ₹$total"
                    binding.recyclerBidHistory.adapter = BidAdapter(rows)
                    // The empty text and the list swap visibility, so exactly one of the two is
                    // shown.
                    binding.tvNoData.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                    binding.recyclerBidHistory.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
                }
            }

            override fun onError(error: String?) {
                runOnUiThread {
                    Toast.makeText(this@MMAPPSHistory, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Binds each raw JSON row; fields missing from a row come out as empty strings through
     * optString.
     */
    class BidAdapter(private val list: List<JSONObject>) : RecyclerView.Adapter<BidAdapter.Holder>() {
        class Holder(val b: ItemBidLayoutBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemBidLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val o = list[position]
            val b = holder.b
            // The session is appended only when present: game "G" with session "Open" reads "G -
            // Open", and with no session just "G".
            val session = o.optString("session")
            b.tvBidDate.text = o.optString("date")
            b.tvBidTypeHeader.text = o.optString("bid_type")
            b.tvGameInfo.text = o.optString("game") + if (session.isEmpty()) "" else " - $session"
            // Prefixes the raw text: a win_amount of "90" shows "Win: ₹90".
            b.tvWinAmount.text = "Win: ₹" + o.optString("win_amount")
            // Recycled holders still hold the previous row's number views, so they are cleared
            // before this row's numbers are added.
            b.layoutBidNumbers.removeAllViews()
            val numbers = o.optJSONArray("numbers")
            // A missing "numbers" array gives zero iterations, so the !! below is reached only
            // when the array exists.
            for (i in 0 until (numbers?.length() ?: 0)) {
                val n = numbers!!.getJSONObject(i)
                b.layoutBidNumbers.addView(TextView(b.root.context).apply {
                    // One plain TextView per number, e.g. number "12" with points "10" reads "12
                    // ₹10".
                    text = "${n.optString("number")}  ₹${n.optString("points")}"
                })
            }
            // Every bind starts folded, so a recycled holder left open by another row doesn't show
            // this row's numbers expanded.
            b.layoutExpandable.visibility = View.GONE
            b.tvToggle.text = "Show numbers"
            // Replaced on each bind, so the listener always toggles this holder's own binding.
            b.tvToggle.setOnClickListener {
                // Opening whenever the section is not currently visible; the same tap flips both
                // the section and the label.
                val open = b.layoutExpandable.visibility != View.VISIBLE
                b.layoutExpandable.visibility = if (open) View.VISIBLE else View.GONE
                b.tvToggle.text = if (open) "Hide numbers" else "Show numbers"
            }
        }
    }
}

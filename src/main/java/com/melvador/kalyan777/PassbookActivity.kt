/*
 * Loads and lists the signed-in user's transaction history. On creation it runs the login check,
 * sets a translated title, starts a looping cell-highlight loader and posts the session token and
 * username to the transaction endpoint. The progress overlay is shown before the request and
 * hidden in both callback branches on the UI thread. A successful reply is mapped by Gson into
 * records that fill a vertical RecyclerView. A button flips the requested orientation, using
 * isPortrait to track the current choice.
 */
package com.melvador.kalyan777

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvador.kalyan777.MMAPPSAdapter.PassbookAdapter
import com.melvador.kalyan777.model.PaymentResponseData
import com.melvador.kalyan777.utils.LanguageData

import org.json.JSONObject

class PassbookActivity : BaseActivity() {
    /**
     * Built in init from the application context, so it is ready before onCreate reads the
     * language, token and username.
     */
    private lateinit var sessionManager: SessionManager
    var progressBar: RelativeLayout? = null
    /**
     * Set in onCreate from the screen's orientation, so the first tap on the rotate button asks for
     * the other one, also when the screen is rebuilt in landscape.
     */
    private var isPortrait = true
    init {
        sessionManager = SessionManager(AppContext.Companion.getContext())
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passbook)

        GetSession.loginGo(this, this)

        val txt = findViewById<TextView>(R.id.passbooktxtt)
        val rotateButton: Button = findViewById(R.id.rotate_button)

        val aLanguages = LanguageData.oLanguages
        // The language index is stored as a string; the !! throws if none is saved, and toInt
        // throws if it is not numeric.
        val position = sessionManager.language!!.toInt()
        val oLanguages = aLanguages[position]
        val defaultLanguage = aLanguages[0]

        // The position of "Passbook" in the first row picks the same column in the chosen row. For
        // example, if it sits at index 5 of row 0, oLanguages[5] is shown. The word must exist in
        // row 0, or indexOf gives -1.
        txt.text = oLanguages[defaultLanguage.indexOf("Passbook")]
        progressBar = findViewById(R.id.progress)
        // Grid loader animation
        val grid = findViewById<GridLayout>(R.id.loaderGrid)
        // The loader steps through these children in turn, so the grid needs at least one child
        // for the modulo below.
        val totalCells = grid.childCount
        val handler = Handler()
        val delay: Long = 300 // Change color every 300ms
        // currentIndex lives in the runnable, so the highlight position carries over between runs.
        val loaderRunnable = object : Runnable {
            var currentIndex = 0

            override fun run() {
                // Reset all to default
                for (i in 0 until totalCells) {
                    val cell = grid.getChildAt(i)
                    cell.setBackgroundColor(Color.parseColor("#D3D3D3")) // gray
                }
                // Highlight current
                val current = grid.getChildAt(currentIndex)
                current.setBackgroundColor(Color.parseColor("#F9AF29"))
                // Move to next index
                currentIndex = (currentIndex + 1) % totalCells
                // Reposting itself keeps the highlight moving every 300 ms, until the screen is
                // destroyed.
                if (!isDestroyed) handler.postDelayed(this, delay)
            }
        }
        handler.post(loaderRunnable)
        isPortrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        rotateButton.setOnClickListener {
            if (isPortrait) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            // The flag is flipped after the request, so it always names the orientation just asked
            // for.
            isPortrait = !isPortrait
        }
        val token = sessionManager.token
        val username = sessionManager.username

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager =
            LinearLayoutManager(this)
        layoutManager.orientation =
            LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        progressBar!!.visibility = View.VISIBLE
        // Token, username and the subdomain resource are inserted as raw text. The f1 to f8 fields
        // are always sent empty.
        val json = """
            {
                "token": "$token",
                "username": "$username",
                "f1": "",
                "f2": "",
                "f3": "",
                "subdomain": "${this@PassbookActivity.getString(R.string.subdomain)}",
                "f4": "",
                "f5": "",
                "f6": "",
                "f7": "",
                "f8": ""
            }
        """.trimIndent()

        fetchHttp.post("/transaction/", json, object : fetchHttp.HttpCallback {
            // The callback is not assumed to run on the main thread, so view changes are posted
            // through runOnUiThread.
            override fun onSuccess(response: String?) {  runOnUiThread {
                progressBar!!.visibility = View.GONE
                try {
                    Log.d("Passbook", response.toString())
                    // A null reply is read as an empty object, so status is false and the list
                    // stays empty.
                    val jsonObject = JSONObject(response?:"{}")
                    Log.d("Passbook",jsonObject.toString())
                    // The list is filled only when status is true and data is an array. Any other
                    // reply leaves the list empty with no message.
                    if (jsonObject.optBoolean("status")) {
                        val jsonArray = jsonObject.optJSONArray("data")
                        if (jsonArray != null) {
                            val gson = Gson()
                            // A TypeToken keeps the List<PaymentResponseData> element type for
                            // Gson, which generic erasure would otherwise lose.
                            val listType = object : TypeToken<List<PaymentResponseData>>() {}.type
                            val paymentList: MutableList<PaymentResponseData> = gson.fromJson(jsonArray.toString(), listType)
                            Log.d("Passbook", jsonArray.toString())
                            val adapter = PassbookAdapter(this@PassbookActivity, paymentList)
                            recyclerView.adapter = adapter
                            recyclerView.setHasFixedSize(true)
                            recyclerView.itemAnimator = DefaultItemAnimator()
                            adapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {

                    // Parse failures are only logged, and the overlay was already hidden above.
                    Log.e("fetchHistory", "Parse error", e)
                }
            } }

            override fun onError(error: String?) {
                runOnUiThread {
                    // Every error, whatever its text, shows the same connectivity message.
                    progressBar!!.visibility = View.GONE
                    Toast.makeText(
                        this@PassbookActivity,
                        "Please Check Your Internet Connection",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

}

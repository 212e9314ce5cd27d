/*
 * Shows a timetable of games fetched from the dashboard endpoint. onCreate translates the column
 * headers and starts a looping highlight animation on the loader grid. It then posts the session
 * credentials. On the UI thread, the callback parses the game array, binds a TimetableAdapter to
 * the vertical RecyclerView and hides the progress view on every outcome.
 */
package com.melvador.kalyan777

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvador.kalyan777.MMAPPSAdapter.TimetableAdapter
import com.melvador.kalyan777.model.DashboardGame
import com.melvador.kalyan777.utils.LanguageData
import org.json.JSONArray
import org.json.JSONObject

class MMAPPSTimetable : BaseActivity() {

    private val sessionManager = SessionManager(AppContext.context)
    var progressBar: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timetable)
        GetSession.loginGo(this, this)

        // Translations
        val timetabletxt = findViewById<TextView>(R.id.timetabletxt)
        val panels = findViewById<TextView>(R.id.panels)
        val jodis = findViewById<TextView>(R.id.jodis)
        val gamename=findViewById<TextView>(R.id.gamename)
        val languageData = LanguageData.oLanguages
        // The stored language is parsed as an Int, so a non-numeric value throws here.
        val currentLanguage = sessionManager.language.toInt()
        // Row 0 of the language table serves as the key list: indexOf finds the English label's
        // column, and the current language's row supplies the text there. E.g. with "Time table"
        // at column 5 and language 2, the header shows languageData[2][5]. A label missing from
        // row 0 gives -1 and an index exception.
        timetabletxt.setText(languageData[currentLanguage][languageData[0].indexOf("Time table")])
        panels.setText(languageData[currentLanguage][languageData[0].indexOf("Close time")])
        jodis.setText(languageData[currentLanguage][languageData[0].indexOf("Open Time")])
        gamename.setText(languageData[currentLanguage][languageData[0].indexOf("Game Name")])



        //  Go Back
        val backButton = findViewById<ImageView>(R.id.back)
        backButton.setOnClickListener {
            onBackPressed()
        }
        progressBar = findViewById<RelativeLayout>(R.id.progress)

            // Animate loader before loading on Recyclerview
            val gridLayout = findViewById<GridLayout>(R.id.loaderGrid)
            // The animation needs at least one child: with none, getChildAt(0) returns null and
            // the modulo divides by zero.
            val count = gridLayout.childCount

            val handler = android.os.Handler()
            val runnable = object : Runnable {
                var index = 0
                // Each tick greys every cell, highlights the one at index, advances index with
                // wraparound and reschedules itself 300 ms later, until the screen is destroyed.
                // With 9 cells the highlight runs 0 through 8, then back to 0.
                override fun run() {
                    // Reset all to default color
                    for (i in 0 until count) {
                        val cell = gridLayout.getChildAt(i)
                        cell.setBackgroundColor(Color.parseColor("#D3D3D3")) // LightGray
                    }

                    // Highlight one cell
                    val activeCell = gridLayout.getChildAt(index)
                    activeCell.setBackgroundColor(Color.parseColor("#F9AF29")) // Yellow

                    // Move to next
                    index = (index + 1) % count
                    if (!isDestroyed) handler.postDelayed(this, 300) // Speed
                }
            }
            handler.post(runnable)


        // Fetch data from Server
        val userToken = sessionManager.getToken().toString()
        val username = sessionManager.getUsername().toString()

        // Show progress
        val progressBar = findViewById<View>(R.id.progress)
        progressBar.visibility = View.VISIBLE

        val method = "/dashboard/"
        // The body is built by string interpolation; type and game are sent blank, and subdomain
        // comes from a string resource.
        val requestBody = """
    {
        "username": "$username",
        "token": "$userToken",
        "subdomain": "${getString(R.string.subdomain)}",
        "type": "",
        "game": ""
    }
""".trimIndent()

        fetchHttp.post(method, requestBody, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                // Posted to the UI thread because the work touches views and shows toasts.
                runOnUiThread {
                    // A null body becomes an empty object, whose absent status reads false and
                    // leads to the "No data found" branch.
                    val json = response ?: "{}"

                    try {
                        val jsonObject = JSONObject(json)
                        val isStatus = jsonObject.optBoolean("status", false)
                        if (isStatus) {

                            // Vertical list for the games
                            val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
                            val layoutManager = LinearLayoutManager(this@MMAPPSTimetable)
                            layoutManager.orientation = LinearLayoutManager.VERTICAL
                            recyclerView.layoutManager = layoutManager
                            // A missing game array counts as empty, which skips attaching the
                            // adapter but still hides the progress view.
                            val gamesArray = jsonObject.optJSONArray("game") ?: JSONArray()

                            val gameList = mutableListOf<DashboardGame>()
                            for (i in 0 until gamesArray.length()) {
                                val obj = gamesArray.getJSONObject(i)
                                // optString returns a default instead of throwing for missing
                                // keys. A non-object entry makes getJSONObject throw, which ends
                                // in the parsing error toast.
                                val name = obj.optString("name")
                                val result = obj.optString("result")
                                val openTime = obj.optString("open_time")
                                val closeTime = obj.optString("close_time")
                                gameList.add(DashboardGame(name, result, openTime, closeTime))
                            }

                            // Create adapter
                            if (gameList.isNotEmpty()) {
                                // Attach adapter
                                val timetableallAdapter = TimetableAdapter(baseContext, gameList)
                                recyclerView.adapter = timetableallAdapter
                                timetableallAdapter.notifyDataSetChanged() // let RecyclerView know data changed.
                                // Declares that adapter changes do not alter the RecyclerView's
                                // own size, so it can skip some layout passes.
                                recyclerView.setHasFixedSize(true)
                                recyclerView.itemAnimator = DefaultItemAnimator()
                            }
                        progressBar.visibility = View.GONE
                        } else {
                            progressBar.visibility = View.GONE
                            Toast.makeText(
                                this@MMAPPSTimetable,
                                "No data found",
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any exception in parsing or binding lands here, so the progress view is
                        // hidden on every path.
                        progressBar.visibility = View.GONE
                        Toast.makeText(this@MMAPPSTimetable, "Parsing error", Toast.LENGTH_SHORT)
                            .show()


                    }
                }
            }

            // Every transport failure is reported as lost connectivity, whatever the error text.
            override fun onError(error: String?) {
                runOnUiThread {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@MMAPPSTimetable, "No Internet connection", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
    }

}

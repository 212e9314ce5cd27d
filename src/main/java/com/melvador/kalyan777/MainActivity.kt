/*
 * Home screen. onCreate guards the session, lists the games from the dashboard endpoint as
 * chart_new rows (Jodi opens MMAPPSChart, Panel opens webactivity, both with "gamename"), wires the
 * bottom bar like the other screens and a header menu reaching the screens nothing else opens.
 * Back asks through exit_dialog before leaving the app. With no reply at all the NoInternetActivity
 * screen is shown.
 */
package com.melvador.kalyan777

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.melvador.kalyan777.databinding.ChartNewBinding
import com.melvador.kalyan777.databinding.ExitDialogBinding
import com.melvador.kalyan777.utils.LanguageData
import org.json.JSONArray
import org.json.JSONObject

class MainActivity : BaseActivity() {

    private val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // loginGo finishes this screen for a logged-out user, and sessioncheck then does nothing
        // because it also requires a stored session.
        GetSession.loginGo(this, this)
        // Asynchronous: a refused session is cleared later and this screen finished from the
        // reply, after onCreate has returned.
        GetSession.sessioncheck(this, this)
        // A logged-out user has just been sent to LoginActivity.
        if (isFinishing) return

        // Menu titles found by their English key in row 0 and shown in the saved language's row
        val oLanguages = LanguageData.oLanguages
        // getLanguage falls back to "0" when nothing was saved; that is row 0, the row the keys
        // are matched in, so tr returns each key itself.
        val lang = sessionManager.language.toInt()
        // The key's column in row 0 picks the same column in the chosen row: if "Passbook" is at
        // index 4 of row 0 and lang is 2, tr gives oLanguages[2][4]; "" + turns that element into
        // a String.
        fun tr(key: String): String = "" + oLanguages[lang][oLanguages[0].indexOf(key)]
        // Order matters: each item's list index becomes its menu item id, which the click handler
        // uses to find the screen to open. "Support" is not looked up and shows as written in
        // every language.
        val menuItems: List<Pair<String, Class<*>>> = listOf(
            tr("My Profile") to MMAPPSProfile::class.java,
            tr("Change Password") to MMAPPSPassword::class.java,
            tr("Notification Settings") to Notification::class.java,
            tr("Contact Us") to MMAPPSContactus::class.java,
            "Support" to MMAPPSSupport::class.java,
            tr("How To Play") to MMAPPSHowPlay::class.java,
            tr("Time table") to MMAPPSTimetable::class.java,
            tr("Notice Board") to MMAPPSTransferPoint::class.java,
            tr("Passbook") to PassbookActivity::class.java
        )
        val menuButton = findViewById<Button>(R.id.menu)
        menuButton.setOnClickListener {
            // A fresh PopupMenu is built on each tap, anchored to the menu button.
            val popup = PopupMenu(this, menuButton)
            for (i in menuItems.indices) {
                // Group 0, with item id and order both set to the list index.
                popup.menu.add(0, i, i, menuItems[i].first)
            }
            // Maps the tapped id back to its list entry and opens that screen; returning true
            // marks the click as handled.
            popup.setOnMenuItemClickListener { item ->
                startActivity(Intent(this, menuItems[item.itemId].second))
                true
            }
            popup.show()
        }

        // Bottom bar, as on the funds and bids screens
        val b1: RelativeLayout = findViewById(R.id.b1)
        b1.setOnClickListener {
            val i = Intent(this, BiddActivity::class.java)
            // CLEAR_TOP: if this screen is already in the task, the screens above it are finished
            // and it is restarted, instead of stacking another copy.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val b2: RelativeLayout = findViewById(R.id.b2)
        b2.setOnClickListener {
            val i = Intent(this, PassbookActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val b3: RelativeLayout = findViewById(R.id.b3)
        b3.setOnClickListener {
            val i = Intent(this, FundActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val b4: RelativeLayout = findViewById(R.id.b4)
        b4.setOnClickListener {
            val i = Intent(this, GameRatesActivity::class.java)
            // Sent to the server as the "games" field of /game-rates/. With no flags set, each tap
            // opens another rate screen.
            i.putExtra("games", "0")
            startActivity(i)
        }

        val homme: CardView = findViewById(R.id.homme)
        homme.setOnClickListener {
            val i = Intent(this, MainActivity::class.java)
            // With SINGLE_TOP as well, an existing home screen is reused rather than recreated, so
            // onCreate and loadGames don't run again.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(i)
        }

        // Runs only after the login guards, so the request goes out with a stored token.
        loadGames()
    }

    /**
     * Posts the session to the dashboard endpoint and adds one chart_new row per game.
     */
    private fun loadGames() {
        val games = findViewById<LinearLayout>(R.id.games)

        val body = JSONObject()
        body.put("username", sessionManager.getUsername())
        body.put("token", sessionManager.getToken())
        // The subdomain comes from a string resource; type and game are sent empty.
        body.put("subdomain", getString(R.string.subdomain))
        body.put("type", "")
        body.put("game", "")

        // View work happens only inside runOnUiThread, whichever thread fetchHttp calls back on.
        fetchHttp.post("/dashboard/", body.toString(), object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                runOnUiThread {
                    try {
                        val jsonObject = JSONObject(response ?: "{}")
                        // A reply without status true leaves any rows already shown and only
                        // toasts.
                        if (jsonObject.optBoolean("status", false)) {
                            // A missing "game" array counts as empty, so the list is cleared and
                            // left empty.
                            val gamesArray = jsonObject.optJSONArray("game") ?: JSONArray()
                            // Clears rows from an earlier load, so a second reply doesn't
                            // duplicate them.
                            games.removeAllViews()
                            for (i in 0 until gamesArray.length()) {
                                val obj = gamesArray.getJSONObject(i)
                                val name = obj.optString("name")
                                // attachToRoot true adds each row to games as it is inflated, so
                                // rows appear in reply order.
                                val row = ChartNewBinding.inflate(layoutInflater, games, true)
                                // Three lines per row: name "A", result "R" and times
                                // "10:00"/"11:00" read "A\nR\n10:00 - 11:00"; missing keys leave
                                // their part blank.
                                row.gamename.text = name + "\n" + obj.optString("result") + "\n" +
                                    obj.optString("open_time") + " - " + obj.optString("close_time")
                                // Each row captures its own name, so Jodi and Panel open the chart
                                // for that game only.
                                row.jodis.setOnClickListener {
                                    val chartIntent = Intent(this@MainActivity, MMAPPSChart::class.java)
                                    chartIntent.putExtra("gamename", name)
                                    startActivity(chartIntent)
                                }
                                row.panels.setOnClickListener {
                                    val webIntent = Intent(this@MainActivity, webactivity::class.java)
                                    webIntent.putExtra("gamename", name)
                                    startActivity(webIntent)
                                }
                            }
                        } else {
                            Toast.makeText(this@MainActivity, "No data found", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@MainActivity, "Parsing error", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(error: String?) {
                runOnUiThread {
                    // NoInternetActivity opens on top without finishing this screen, so Back
                    // returns here.
                    startActivity(Intent(this@MainActivity, NoInternetActivity::class.java))
                }
            }
        })
    }

    /**
     * Asks before leaving: Yes closes every screen of the app, No stays here.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A new dialog is inflated on each Back press; super is not called, so Back alone never
        // closes the screen.
        val binding = ExitDialogBinding.inflate(layoutInflater)
        val dialog = Dialog(this)
        dialog.setContentView(binding.root)
        binding.btnYes.setOnClickListener {
            dialog.dismiss()
            // finishAffinity finishes this activity and every activity below it in the task with
            // the same affinity.
            finishAffinity()
        }
        binding.btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}

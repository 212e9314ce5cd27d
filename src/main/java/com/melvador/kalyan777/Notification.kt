/*
 * Shows the three notification toggles (main, gali, star) with labels in the user's chosen
 * language, plus bottom-bar shortcuts to other screens. On create it fetches the user's saved meta
 * from the server and copies each flag into SessionManager. Only after that, on the UI thread,
 * does it bind the three switches to the stored values and attach their listeners. Every toggle
 * writes its new "1"/"0" flag back to SessionManager and posts all three flags in one save
 * request, so SessionManager is the state shared by the load and save paths. If the fetch fails,
 * the switches are never bound or wired.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import com.melvador.kalyan777.utils.LanguageData
import org.json.JSONObject

class Notification : BaseActivity() {
    /**
     * These stay null until the meta fetch succeeds, because they are looked up inside the success
     * callback.
     */
    var switchButton: SwitchCompat? = null
    var switchButton2: SwitchCompat? = null
    var switchButton3: SwitchCompat? = null
    /**
     * Built when the activity is constructed, from the app-wide context rather than this activity.
     */
    private val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        val galitxt = findViewById<TextView>(R.id.galitxt)
        val starlinetxt = findViewById<TextView>(R.id.starlinetxt)
        val maintext = findViewById<TextView>(R.id.maintext)
        val notificationtxt = findViewById<TextView>(R.id.notificationtxt)
        val settingtxt = findViewById<TextView>(R.id.settingtxt)

        val oLanguages = LanguageData.oLanguages
        // The stored language value is used as a row index into the language table.
        val lang = sessionManager.language.toInt()

        // Row 0 of the table is the key row: the English label's position in it picks the column,
        // and row lang supplies the translation. For example, if "Setting" sits at index 4 of row
        // 0, settingtxt gets oLanguages[lang][4].
        galitxt.text = oLanguages[lang][oLanguages[0].indexOf("Gali Desawar Notification")]
        starlinetxt.text = oLanguages[lang][oLanguages[0].indexOf("Starline Notification")]
        maintext.text = oLanguages[lang][oLanguages[0].indexOf("Main Notification")]
        notificationtxt.text = oLanguages[lang][oLanguages[0].indexOf("Notification Settings")]
        settingtxt.text = oLanguages[lang][oLanguages[0].indexOf("Setting")]

        val b1 = findViewById<RelativeLayout>(R.id.b1)
        b1.setOnClickListener {
            val intent = Intent(this, BiddActivity::class.java)
            // CLEAR_TOP reuses an existing instance of the target further down the stack and
            // removes the activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        val b3 = findViewById<RelativeLayout>(R.id.b3)
        b3.setOnClickListener {
            val intent = Intent(this, FundActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        val b4 = findViewById<RelativeLayout>(R.id.b4)
        b4.setOnClickListener {
            val intent = Intent(this, GameRatesActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        val b2 = findViewById<RelativeLayout>(R.id.b2)
        b2.setOnClickListener {
            val intent = Intent(this, PassbookActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        val hommme = findViewById<CardView>(R.id.homme)
        hommme.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            // Adding SINGLE_TOP to CLEAR_TOP keeps the existing MainActivity instance and delivers
            // the intent through onNewIntent rather than recreating the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)

        }
        fetchHttp.get("/usermeta/" ,object : fetchHttp.HttpCallback{

            override fun onSuccess(response: String?) {
                Log.d("Notification Setting",""+response)
                var mainJson=JSONObject(response)
                var status = mainJson.getString("status")
                if(status=="success"){

                    // A missing meta field falls back to an empty object, so each flag then
                    // defaults to "0".
                    val userMeta =mainJson.optString("meta", "{}")
                    val notify = JSONObject(userMeta)

                    // Server values overwrite the locally stored flags before the switches are
                    // bound.
                    sessionManager.setMainNotification(notify.optString("main", "0"))
                    sessionManager.setGaliNotification(notify.optString("gali", "0"))
                    sessionManager.setStarNotification(notify.optString("star", "0"))

                }
                // This runs whether or not the status was "success". On any other status the
                // switches show whatever SessionManager already held.
                runOnUiThread {
                    switchButton = findViewById(R.id.switchButton)
                    switchButton2 = findViewById(R.id.switchButton2)
                    switchButton3 = findViewById(R.id.switchButton3)

                    // Switches are only ever turned on here, so an empty or "0" value leaves the
                    // layout's default state.
                    if (!TextUtils.isEmpty(sessionManager.mainnotification)) {
                        if (sessionManager.mainnotification == "1") {
                            // The checked state is set before the listener is attached, so loading
                            // the stored value does not trigger a save request.
                            switchButton!!.isChecked = true
                        }
                    }
                    switchButton!!.setOnCheckedChangeListener { compoundButton, b ->
                        val results = if (compoundButton.isChecked) "1" else "0"
                        sessionManager.setMainNotification(results)
                        // Each toggle sends all three flags, not just the one that changed.
                        saveNotificationPref()
                    }

                    if (!TextUtils.isEmpty(sessionManager.galinotification)) {
                        if (sessionManager.galinotification == "1") {
                            switchButton2!!.isChecked = true
                        }
                    }
                    switchButton2!!.setOnCheckedChangeListener { compoundButton, b ->
                        val results = if (compoundButton.isChecked) "1" else "0"
                        sessionManager.setGaliNotification(results)
                        saveNotificationPref()
                    }

                    if (!TextUtils.isEmpty(sessionManager.starnotification)) {
                        if (sessionManager.starnotification == "1") {
                            switchButton3!!.isChecked = true
                        }
                    }
                    switchButton3!!.setOnCheckedChangeListener { compoundButton, b ->
                        val results = if (compoundButton.isChecked) "1" else "0"
                        sessionManager.setStarNotification(results)
                        saveNotificationPref()
                    }
                }
            }

            override fun onError(error: String?) {
                Log.d("Notification Setting Fetch Error","$error")
            }

        })

    }

    private fun saveNotificationPref() {

        // Values are read back from SessionManager, so a caller must store the new flag before
        // calling this.
        val metadata=JSONObject()
        metadata.put("main",sessionManager.mainnotification)
        metadata.put("gali",sessionManager.galinotification)
        metadata.put("star",sessionManager.starnotification)

        val json = JSONObject()
        // The metadata object is sent as a JSON string inside the outer object, not as a nested
        // object.
        json.put("metadata", metadata.toString())
        fetchHttp.post("/save-usermeta/",json.toString(),object : fetchHttp.HttpCallback{

            override fun onSuccess(response: String?) {
                var mainJson=JSONObject(response)
                var status = mainJson.getString("status")
                // The server reports a successful save with status "notice", and any other status
                // shows the error toast.
                if(status=="notice"){
                    runOnUiThread {
                        Toast.makeText(this@Notification,"Notification Preference Saved", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    runOnUiThread {
                        Toast.makeText(this@Notification,"Error try again", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(error: String?) {
                Log.d("Notification Error","$error")
                runOnUiThread {
                    Toast.makeText(this@Notification,"Error:  Network Error", Toast.LENGTH_SHORT).show()
                }
            }

        })

    }

}

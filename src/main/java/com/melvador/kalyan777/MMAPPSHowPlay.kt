/*
 * Shows a how-to screen whose heading and first three buttons are labelled from the translation
 * table for the saved language. It then wires each of four buttons to open a link. A button is
 * made visible only when its link string is non-empty. Each click first tries an ACTION_VIEW
 * intent for its link and falls back to a second ACTION_VIEW intent when no app can handle the
 * first.
 */
package com.melvador.kalyan777

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.melvador.kalyan777.utils.LanguageData

class MMAPPSHowPlay : BaseActivity() {
    /**
     * Built at construction from the application context, so it is ready before onCreate reads the
     * saved language index.
     */
    private val sessionManager= SessionManager(AppContext.context)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_play)
        GetSession.loginGo(this,this)
        val howtoplaytext=findViewById<TextView>(R.id.howtoplaytext)
       val submit1 = findViewById<Button>(R.id.submit1)
        val submit2 = findViewById<Button>(R.id.submit2)
        val submit3 = findViewById<Button>(R.id.submit3)
        val submit4 = findViewById<Button>(R.id.submit4)
       // The row is the saved language index and the column is where the English key sits in row
       // 0. With language "2", the text is oLanguages[2][i], where i is the position of "How To
       // Play" in oLanguages[0]. A non-numeric language throws NumberFormatException, and a key
       // absent from row 0 gives index -1, which throws on the array access.
       howtoplaytext.text = LanguageData.oLanguages[Integer.parseInt(sessionManager.language)][LanguageData.oLanguages[0].indexOf("How To Play")]
        submit1.text = LanguageData.oLanguages[Integer.parseInt(sessionManager.language)][LanguageData.oLanguages[0].indexOf("How to Deposit Video")]
        submit2.text = LanguageData.oLanguages[Integer.parseInt(sessionManager.language)][LanguageData.oLanguages[0].indexOf("How to withdraw video")]
        submit3.text = LanguageData.oLanguages[Integer.parseInt(sessionManager.language)][LanguageData.oLanguages[0].indexOf("How to play Game video")]
        // API 33 and later send the press through the back dispatcher so registered callbacks run;
        // older levels use the deprecated onBackPressed.
        findViewById<ImageView>(R.id.back).setOnClickListener {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
onBackPressedDispatcher.onBackPressed()
} else { // Earlier versions
        @Suppress("DEPRECATION")
        onBackPressed()
           }
       }

        val depositVideo =""

        val withdrawVideo = ""
        val gameVideo = ""
        val whatsApp = ""

        // Visibility is only raised here, never lowered, so a button whose link is empty keeps the
        // visibility set in the layout; submit4 also keeps its layout label, since only the first
        // three buttons get translated text.
        if (!TextUtils.isEmpty(depositVideo)) {
            submit1.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(withdrawVideo)) {
            submit2.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(gameVideo)) {
            submit3.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(whatsApp)) {
            submit4.visibility = View.VISIBLE
        }
        submit1.setOnClickListener {
            val id = "" // Deposit video URL

            val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(id))
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("")
            )
            // If no installed activity handles the first URI, the ActivityNotFoundException is
            // caught and the fallback intent is started instead; a failure of that second start is
            // not caught.
            try {
                startActivity(appIntent)
            } catch (ex: ActivityNotFoundException) {
                startActivity(webIntent)
            }
        }

        submit2.setOnClickListener {
            val id = "" // Withdrawal video URL

            val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(id))
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("")
            )
            try {
                startActivity(appIntent)
            } catch (ex: ActivityNotFoundException) {

                startActivity(webIntent)
            }
        }

        // Game play video click
        submit3.setOnClickListener {
            val id = "" // Game play video URL

            val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(id))
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("")
            )
            try {
                startActivity(appIntent)
            } catch (ex: ActivityNotFoundException) {
                startActivity(webIntent)
            }
        }

        submit4.setOnClickListener {
            val id = ""
            val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(id))
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("")
            )
            try {
                startActivity(appIntent)
            } catch (ex: ActivityNotFoundException) {
                startActivity(webIntent)
            }
        }

    }
}

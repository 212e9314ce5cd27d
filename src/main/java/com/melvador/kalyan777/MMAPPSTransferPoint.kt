/*
 * Sets up a screen whose heading is translated through the LanguageData table. The row comes from
 * the session's language number and the column from the English label's position in row 0. The
 * back button finishes the activity.
 */
package com.melvador.kalyan777

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.melvador.kalyan777.utils.LanguageData

class MMAPPSTransferPoint : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_point)
        GetSession.loginGo(this, this)
        val sessionManager = SessionManager(AppContext.context)

        // Translations
        val textnotice = findViewById<TextView>(R.id.textnotice)
        val languageData = LanguageData.oLanguages
        val currentLanguage = sessionManager.language.toInt()
        textnotice.setText(
            languageData[currentLanguage][languageData[0].indexOf("Notice Board")]
        )

        val backButton = findViewById<ImageView>(R.id.back)
        backButton.setOnClickListener {
            finish()
        }


    }
}

/*
 * Language picker in which eight cards, each keyed by a code string, are highlighted one at a
 * time. onCreate binds the map, reads the saved code from SessionManager and preselects it.
 * selectLanguage resets every card, then highlights the chosen one and records
 * selectedLanguageCode. The continue button hands that code to saveLanguagePreference. That method
 * stores the code, calls GetSession.sessioncheck and opens MainActivity, LoginActivity or
 * RegisterActivity depending on login state and the stored user id.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

class Translate : BaseActivity() {

    /**
     * Maps each code to its card, label and check icon. The saved language is matched against
     * these keys.
     */
    private lateinit var languageViews: Map<String, Triple<MaterialCardView, TextView, ImageView>>
    /**
     * Stays null until selectLanguage receives a code present in languageViews. The continue
     * button uses this to decide between saving and showing a warning.
     */
    private var selectedLanguageCode: String? = null
    private lateinit var continueButton: MaterialButton

    private val activeStrokeColor = Color.parseColor("#F9AF28")
    private val defaultStrokeColor = Color.parseColor("#E0E0E0")
    private val primaryTextColor = Color.parseColor("#D32F2F")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translate)

        val lang = SessionManager(AppContext.getContext()).language
        Log.d("Language", lang!!)

        languageViews = mapOf(
            "8" to Triple(findViewById(R.id.English), findViewById(R.id.englishtext), findViewById(R.id.engimg)),
            "5" to Triple(findViewById(R.id.hindi), findViewById(R.id.hinditext), findViewById(R.id.hindimg)),
            "3" to Triple(findViewById(R.id.bangla), findViewById(R.id.banglatext), findViewById(R.id.bangimg)),
            "2" to Triple(findViewById(R.id.kanada), findViewById(R.id.kanadatext), findViewById(R.id.kanaimg)),
            "1" to Triple(findViewById(R.id.telugu), findViewById(R.id.telugutext), findViewById(R.id.teluimg)),
            "4" to Triple(findViewById(R.id.gujrati), findViewById(R.id.gujratitext), findViewById(R.id.gujimg)),
            "7" to Triple(findViewById(R.id.marathi), findViewById(R.id.marathitext), findViewById(R.id.maraimg)),
            "6" to Triple(findViewById(R.id.tamil), findViewById(R.id.tamiltext), findViewById(R.id.tamimg))
        )

        // Set click listeners
        for ((code, triple) in languageViews) {
            // Each listener captures its own code from the loop, so a tap selects exactly that
            // card's language.
            val card = triple.first
            card.setOnClickListener { selectLanguage(code) }
        }
        // If the saved code is not a key of the map, selectLanguage clears all highlights and
        // leaves selectedLanguageCode null, so nothing is preselected.
        selectLanguage(lang)   // preselect the saved language
        continueButton = findViewById(R.id.continuee)
        continueButton.setOnClickListener {
            // With a selection, the code is saved and navigation follows. With none, the elvis
            // branch shows a toast and the user stays on this screen.
            selectedLanguageCode?.let { saveLanguagePreference(it) }
                ?: Toast.makeText(this, "कृपया पहले एक भाषा चुनें", Toast.LENGTH_SHORT).show()
        }
        navigateToDashboard()
    }

    private fun selectLanguage(languageCode: String) {
        // Resetting first keeps only one card highlighted. It happens even when the code is
        // unknown.
        resetAllLanguageUI()
        val triple = languageViews[languageCode] ?: return
        val selectedCard = triple.first
        val selectedText = triple.second
        val checkImage = triple.third
        selectedLanguageCode = languageCode
        selectedCard.strokeColor = activeStrokeColor
        // The selected card gets a 2dp stroke, 4dp elevation and a visible check mark. The others
        // get 1dp stroke, 1dp elevation and a hidden check.
        selectedCard.strokeWidth = dpToPx(2)
        selectedCard.cardElevation = dpToPx(4).toFloat()
        selectedText.setTextColor(primaryTextColor)
        checkImage.visibility = View.VISIBLE
    }

    private fun resetAllLanguageUI() {
        for (triple in languageViews.values) {
            val card = triple.first
            val textView = triple.second
            val checkImage = triple.third
            card.strokeColor = defaultStrokeColor
            card.strokeWidth = dpToPx(1)
            card.cardElevation = dpToPx(1).toFloat()
            textView.setTextColor(primaryTextColor)
            checkImage.visibility = View.GONE
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Multiplies by screen density and truncates. At density 2.625, 2dp is 5.25 and becomes
        // 5px.
        return (dp * resources.displayMetrics.density).toInt()
    }
    private fun navigateToDashboard() {
    }
    private fun saveLanguagePreference(languageCode: String) {
        Log.d("Language Code", languageCode)
       // The code is stored before sessioncheck runs and before any screen is opened.
       SessionManager(AppContext.getContext()).setLang(languageCode);

        GetSession.sessioncheck(this, this)
        // When logged in, MainActivity opens with CLEAR_TOP. Otherwise a non-empty stored userId
        // leads to LoginActivity and an empty one to RegisterActivity. Each branch finishes this
        // activity.
        if (SessionManager(AppContext.getContext()).isLoggedIn) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        } else {
            if(!SessionManager(AppContext.getContext()).userId.equals("")){
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }else{
                val intent = Intent(this, RegisterActivity::class.java)
                startActivity(intent)
                finish()
            }



        }
    }
}

/*
 * Shows a history menu whose labels are translated through LanguageData.oLanguages and whose cards
 * open history lists. onCreate inflates the layout, calls GetSession.loginGo, binds the TextViews
 * and fills each one from the table row chosen by the session's language. Each card starts
 * MMAPPSHistory or MMAPPSHistory1 with string extras type, types and para. The bottom
 * RelativeLayouts b1 to b4 move between this screen, the wallet, funds and game rates.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.melvador.kalyan777.utils.LanguageData

class BiddActivity : BaseActivity() {
    var texttt: TextView? = null
    var bidtext: TextView? = null
    var wintext: TextView? = null
    var bidtext1: TextView? = null
    var wintext2: TextView? = null
    var starbidtext: TextView? = null
    var starbidtext2: TextView? = null
    var galibidtext: TextView? = null
    var galibidtext2: TextView? = null
    var starwintextt: TextView? = null
    var galiwin: TextView? = null
    var starwintext2: TextView? = null
    var withtext3: TextView? = null
    /**
     * Built when the activity object is constructed, so AppContext.context must already be set by
     * AppContext.onCreate, or reading the lateinit property throws.
     */
    private val  sessionManager: SessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bidd)
        GetSession.loginGo(this, this)


        // A missing id in activity_bidd makes findViewById return null, and the !! below then
        // throws.
        texttt = findViewById<TextView>(R.id.texttt)
        bidtext = findViewById<TextView>(R.id.bidtext)
        bidtext1 = findViewById<TextView>(R.id.bidtext1)

        wintext = findViewById<TextView>(R.id.wintext)
        wintext2 = findViewById<TextView>(R.id.wintext2)

        starbidtext = findViewById<TextView>(R.id.starbidtext)
        starbidtext2 = findViewById<TextView>(R.id.starbidtext2)

        galibidtext = findViewById<TextView>(R.id.galibidtext)
        galibidtext2 = findViewById<TextView>(R.id.galibidtext2)

        starwintextt = findViewById<TextView>(R.id.starwintextt)
        starwintext2 = findViewById<TextView>(R.id.starwintext2)

        withtext3 = findViewById<TextView>(R.id.withtext3)
        galiwin = findViewById<TextView>(R.id.galiwin)

        // Row 0 holds the English keys and each other row a language. The session value is parsed
        // as an integer row index, so it must be a whole number within the table's rows.
        var olanguage = LanguageData.oLanguages
        var lang = sessionManager.language.toInt()


        // Find the key's column in row 0, then read that column in the language row. For example,
        // with lang 2 and "My Bids" at column 7, the text is olanguage[2][7]. Every key must
        // appear in row 0, since indexOf returns -1 otherwise.
        texttt!!.setText(olanguage[lang][olanguage[0].indexOf("My Bids")])
        bidtext!!.setText(olanguage[lang][olanguage[0].indexOf("Bid History")])
        bidtext1!!.setText(olanguage[lang][olanguage[0].indexOf("You can view market bid history")])
        withtext3!!.setText(olanguage[lang][olanguage[0].indexOf("Wining History")])
        wintext2!!.setText(olanguage[lang][olanguage[0].indexOf("You can view your market win history")])
        starbidtext!!.setText(olanguage[lang][olanguage[0].indexOf("Starline Bid History")])
        starbidtext2!!.setText(olanguage[lang][olanguage[0].indexOf("You can view your market starline bid history")])
        galibidtext!!.setText(olanguage[lang][olanguage[0].indexOf("Gali Bid History")])
        galibidtext2!!.setText(olanguage[lang][olanguage[0].indexOf("You can view your market gali bid history")])
        // Two separately translated entries are joined with a space.
        starwintextt!!.setText(olanguage[lang][olanguage[0].indexOf("Starline")] + " " + olanguage[lang][olanguage[0].indexOf("Win History")])
        galiwin!!.setText(olanguage[lang][olanguage[0].indexOf("Galidesawar")] + " " + olanguage[lang][olanguage[0].indexOf("Win History")])



        // Bid cards open MMAPPSHistory and win cards MMAPPSHistory1. Each passes a "types" code
        // (bid, sbid, gbid, winning, swinning, gwinning) and a "para" of "0" for the plain market
        // cards or "1" for the starline and gali cards.
        val bidHistory: CardView = findViewById<CardView>(R.id.Bidd)
        bidHistory.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, MMAPPSHistory::class.java)
            i.putExtra("type", "Bid History")
            i.putExtra("types", "bid")
            i.putExtra("para", "0")
            // Among the history cards, only this one adds CLEAR_TOP, which removes activities
            // above an existing MMAPPSHistory in the task.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
        })
        val winng: CardView = findViewById<CardView>(R.id.winng)
        winng.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, MMAPPSHistory1::class.java)
            i.putExtra("type", "Winning History")
            i.putExtra("types", "winning")
            i.putExtra("para", "0")
            startActivity(i)
        })

        // This local shadows the galiwin TextView field; the field already got its text above.
        val galiwin: CardView = findViewById<CardView>(R.id.galiwinn)
        galiwin.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, MMAPPSHistory1::class.java)
            i.putExtra("type", "Winning History")
            i.putExtra("types", "gwinning")
            i.putExtra("para", "1")
            startActivity(i)
        })

        val b3: RelativeLayout = findViewById<RelativeLayout>(R.id.b3)
        b3.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, FundActivity::class.java)
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
        })
        val b4: RelativeLayout = findViewById<RelativeLayout>(R.id.b4)
        b4.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, GameRatesActivity::class.java)
            i.putExtra("games", "0")
            startActivity(i)
        })
        val b1: RelativeLayout = findViewById<RelativeLayout>(R.id.b1)
        b1.setOnClickListener(View.OnClickListener {
            // CLEAR_TOP without SINGLE_TOP, under the standard launch mode, finishes the existing
            // instance and recreates it, so the labels are reread from the session language.
            val i = Intent(this@BiddActivity, BiddActivity::class.java)
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
        })
        val b2: RelativeLayout = findViewById<RelativeLayout>(R.id.b2)
        b2.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, PassbookActivity::class.java)
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
        })
        val home: CardView = findViewById<CardView>(R.id.homme)
        home.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, MainActivity::class.java)
            // SINGLE_TOP lets an existing MainActivity receive the intent through onNewIntent
            // instead of being recreated, while CLEAR_TOP removes the screens above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(i)
        })
        val starlinebid: CardView = findViewById<CardView>(R.id.starlinebid)
        starlinebid.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, MMAPPSHistory::class.java)
            i.putExtra("type", "Bid History")
            i.putExtra("types", "sbid")
            i.putExtra("para", "1")
            startActivity(i)
        })
        val starlinewin: CardView = findViewById<CardView>(R.id.starlinewin)
        starlinewin.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, MMAPPSHistory1::class.java)
            i.putExtra("type", "Winning History")
            i.putExtra("types", "swinning")
            i.putExtra("para", "1")
            startActivity(i)
        })
        val galidesawarbidd: CardView = findViewById<CardView>(R.id.galidesawarbidd)
        galidesawarbidd.setOnClickListener(View.OnClickListener {
            val i = Intent(this@BiddActivity, MMAPPSHistory::class.java)
            i.putExtra("type", "Bid History")
            i.putExtra("types", "gbid")
            i.putExtra("para", "1")
            startActivity(i)
        })
    }
}

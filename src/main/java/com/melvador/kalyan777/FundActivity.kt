/*
 * Shows the funds menu: it inflates the layout, translates eleven labels into the language saved
 * in SessionManager, and wires each card and bottom-bar button to start another screen. All the
 * work happens once, in onCreate. The TextView fields are filled there and read straight
 * afterwards, so they are non-null only from that point on. Most launches set
 * FLAG_ACTIVITY_CLEAR_TOP, so returning to a screen already in the task finishes the screens above
 * it instead of stacking a copy.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.melvador.kalyan777.utils.LanguageData

class FundActivity : BaseActivity() {
    /**
     * Label views stay null until onCreate assigns them, and the !! calls below rely on that
     * order.
     */
    var texttt: TextView? = null
    var addhistoryy: TextView? = null
    var addhistoryy2: TextView? = null
    var withtext: TextView? = null
    var withtext2: TextView? = null
    var withtext3: TextView? = null
    var withtext4: TextView? = null
    var addbanktext: TextView? = null
    var addbanktext2: TextView? = null
    var addfundtext2: TextView? = null
    var addfundtext: TextView? = null
    /**
     * Built together with the activity object, before onCreate runs, so AppContext.context must
     * already hold a context when this screen is created.
     */
    val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activityfund)

        GetSession.loginGo(this, this)

        // An id missing from activity_activityfund leaves its field null for the !! below to throw
        // on, and one that names a view that is not a TextView throws here.
        texttt = findViewById<TextView>(R.id.texttt)
        addhistoryy = findViewById<TextView>(R.id.addhistoryy)
        addhistoryy2 = findViewById<TextView>(R.id.addhistoryy2)
        withtext = findViewById<TextView>(R.id.withtext)
        withtext2 = findViewById<TextView>(R.id.withtext2)
        withtext3 = findViewById<TextView>(R.id.withtext3)
        withtext4 = findViewById<TextView>(R.id.withtext4)
        addbanktext = findViewById<TextView>(R.id.addbanktext)
        addbanktext2 = findViewById<TextView>(R.id.addbanktext2)
        addfundtext2 = findViewById<TextView>(R.id.addfundtext2)
        addfundtext = findViewById<TextView>(R.id.addfundtext)


        val oLanguages = LanguageData.oLanguages
        // The saved language becomes a row index into oLanguages; for example, a stored 1 picks
        // the second row, while row 0 also serves as the English lookup key.
        val lang = sessionManager.language.toInt()

        // Each label is found by its English text in row 0 and shown in the chosen language's row
        texttt!!.setText(oLanguages[lang][oLanguages[0].indexOf("Funds")])
        // If a phrase is absent from row 0, indexOf returns -1 and the array access throws, so
        // each English key must match row 0 exactly.
        addhistoryy!!.setText(oLanguages[lang][oLanguages[0].indexOf("Add History")])
        addhistoryy2!!.setText(oLanguages[lang][oLanguages[0].indexOf("you can check your add fund history")])
        withtext!!.setText(oLanguages[lang][oLanguages[0].indexOf("Withdraw Funds")])
        withtext2!!.setText(oLanguages[lang][oLanguages[0].indexOf("you can add withdraw winnings")])
        withtext3!!.setText(oLanguages[lang][oLanguages[0].indexOf("Withdraw History")])
        withtext4!!.setText(oLanguages[lang][oLanguages[0].indexOf("you can check your withdraw history")])
        addbanktext!!.setText(oLanguages[lang][oLanguages[0].indexOf("Add Bank Details")])
        addbanktext2!!.setText(oLanguages[lang][oLanguages[0].indexOf("Add your bank details for withdraw")])
        addfundtext2!!.setText(oLanguages[lang][oLanguages[0].indexOf("you can add fund to your wallet")])
        addfundtext!!.setText(oLanguages[lang][oLanguages[0].indexOf("Add Fund")])

        val withdrawh: CardView = findViewById(R.id.with)
        // Withdraw and deposit history share the FundHistory screen and differ only in the type
        // title and the types value; para is "0" in both.
        withdrawh.setOnClickListener {
            val i = Intent(this, FundHistory::class.java)
            i.putExtra("type", "Withdraw History")
            i.putExtra("types", "withdraw")
            i.putExtra("para", "0")
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val withdrawFund: CardView = findViewById(R.id.withdrawfund)
        withdrawFund.setOnClickListener {
            val i = Intent(this, MMAPPSWithdrawPoint::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val addpoint: CardView = findViewById(R.id.addpoint)
        addpoint.setOnClickListener {
            val i = Intent(this, MMAPPSAddPoint::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val addHistory: CardView = findViewById(R.id.img8)
        addHistory.setOnClickListener {
            val i = Intent(this, FundHistory::class.java)
            i.putExtra("type", "Add Fund History")
            i.putExtra("types", "deposit")
            i.putExtra("para", "0")
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val bank: CardView = findViewById(R.id.bank)
        bank.setOnClickListener {
            val i = Intent(this, MMAPPSBank::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        // The b1 to b4 bar buttons plus the home card act as the screen's shared navigation.
        val b1: RelativeLayout = findViewById(R.id.b1)
        b1.setOnClickListener {
            val i = Intent(this, BiddActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val b3: RelativeLayout = findViewById(R.id.b3)
        b3.setOnClickListener {
            // Launches this same screen; under the default launch mode CLEAR_TOP finishes the
            // running FundActivity and a fresh instance builds its labels again.
            val i = Intent(this, FundActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val b4: RelativeLayout = findViewById(R.id.b4)
        b4.setOnClickListener {
            // Unlike the other buttons, this one sets no flags, so each tap pushes another
            // GameRatesActivity onto the task.
            val i = Intent(this, GameRatesActivity::class.java)
            i.putExtra("games", "0")
            startActivity(i)
        }

        val b2: RelativeLayout = findViewById(R.id.b2)
        b2.setOnClickListener {
            val i = Intent(this, PassbookActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val home: CardView = findViewById(R.id.homme)
        home.setOnClickListener {
            val i = Intent(this, MainActivity::class.java)
            // Adding SINGLE_TOP to CLEAR_TOP keeps an existing MainActivity instance and hands it
            // the intent instead of recreating it.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(i)
        }
    }
}

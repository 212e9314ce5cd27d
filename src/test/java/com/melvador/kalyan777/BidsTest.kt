/* My bids menu (BiddActivity), bid and win history (MMAPPSHistory) and game rates (GameRatesActivity). */
package com.melvador.kalyan777

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvador.kalyan777.utils.LanguageData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BidsTest {
    /**
     * Builds MMAPPSHistory with "type" as the toolbar title and "types" as the kind of history to
     * list, then waits for the asynchronous load; waitFor throws after 8 seconds if the rows never
     * arrive.
     */
    private fun history(types: String): RecyclerView {
        val intent = Intent(AppContext.context, MMAPPSHistory::class.java).putExtra("type", "Title $types").putExtra("types", types)
        val screen = Robolectric.buildActivity(MMAPPSHistory::class.java, intent).setup().get()
        assertEquals("Title $types", screen.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val list = screen.findViewById<RecyclerView>(R.id.recycler_bid_history)
        // Waiting for the adapter alone is not enough: the rows are laid out later, and the
        // callers read them through getChildAt. An empty history passes as soon as the adapter is
        // set, because 0 children equals 0 items.
        Backend.waitFor { list.adapter != null && list.childCount == list.adapter!!.itemCount }
        return list
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun bidsMenuIsTranslatedAndOpensEachHistory() {
        // A freshly registered user, so the server holds no bids for this account.
        Backend.login(Backend.register())
        // The language is stored before the screen is built, because the screen reads its labels
        // when it is created.
        SessionManager(AppContext.context).setLang("5")
        val bids = Robolectric.buildActivity(BiddActivity::class.java).setup().get()
        val row = LanguageData.oLanguages[5]
        // Row 0 of the table holds the keys, so a key's index there picks the same column in row
        // 5.
        fun tr(key: String) = row[LanguageData.oLanguages[0].indexOf(key)]
        assertEquals(tr("My Bids"), text(bids.window.decorView, R.id.texttt))
        assertEquals(tr("Starline") + " " + tr("Win History"), text(bids.window.decorView, R.id.starwintextt))
        // Each expected value is the started class's short name followed by its string extras,
        // joined by "/" in the order type, types, para, games, skipping any that are absent. For
        // example, "MMAPPSHistory Bid History/bid/0" means type "Bid History", types "bid" and a
        // third value "0".
        val cards = listOf(R.id.Bidd to "MMAPPSHistory Bid History/bid/0", R.id.winng to "MMAPPSHistory Winning History/winning/0",
            R.id.starlinebid to "MMAPPSHistory Bid History/sbid/1", R.id.starlinewin to "MMAPPSHistory Winning History/swinning/1",
            R.id.galidesawarbidd to "MMAPPSHistory Bid History/gbid/1", R.id.galiwinn to "MMAPPSHistory Winning History/gwinning/1",
            R.id.b1 to "BiddActivity", R.id.b2 to "PassbookActivity", R.id.b3 to "FundActivity",
            R.id.b4 to "GameRatesActivity 0", R.id.homme to "MainActivity")
        for ((id, expected) in cards) {
            bids.findViewById<View>(id).performClick()
            val i = Backend.next(bids)
            // mapNotNull drops the extras an intent does not carry, so "BiddActivity" has no
            // extras and ends with a space that trim removes.
            val extras = listOf("type", "types", "para", "games").mapNotNull { i.getStringExtra(it) }.joinToString("/")
            // shortClassName starts with "." for classes in the app's package, which removePrefix
            // strips.
            assertEquals(expected, (i.component!!.shortClassName.removePrefix(".") + " " + extras).trim())
        }
    }

    @Test
    fun historyListsTheKindsRowsWithTheirNumbersAndTotal() {
        // The seeded account whose fixed rows the server returns.
        Backend.login("9000000001", "demo1234")
        val bids = history("bid")
        assertEquals(2, bids.childCount)
        val row = bids.getChildAt(0)
        // The first row's date, type, game and win amount, joined with spaces.
        assertEquals("2026-12-15 Single Digit CITY DAY - Close Win: ₹0",
            listOf(R.id.tv_bid_date, R.id.tv_bid_type_header, R.id.tv_game_info, R.id.tv_win_amount).joinToString(" ") { text(row, it) })
        assertEquals("SUNRISE MORNING - Open", text(bids.getChildAt(1), R.id.tv_game_info))
        val numbers = row.findViewById<View>(R.id.layout_expandable)
        // A tap expands the numbers and renames the toggle; a second tap collapses them again.
        row.findViewById<View>(R.id.tv_toggle).performClick()
        assertEquals(View.VISIBLE, numbers.visibility)
        assertEquals("Hide numbers", text(row, R.id.tv_toggle))
        // Child 1 of the numbers layout is the first number line; child 0 is not checked here.
        assertEquals("6  ₹90", (row.findViewById<ViewGroup>(R.id.layout_bid_numbers).getChildAt(1) as TextView).text.toString())
        row.findViewById<View>(R.id.tv_toggle).performClick()
        assertEquals(View.GONE, numbers.visibility)
        // The total is read from the screen's root view, not from the row; for this bid list it is
        // ₹0.
        assertEquals("Total Winning: ₹0", text(bids.rootView, R.id.tv_total_winning))

        val wins = history("winning")
        assertEquals(listOf("Win: ₹100", "Win: ₹500"), (0..1).map { text(wins.getChildAt(it), R.id.tv_win_amount) })
        // ₹100 + ₹500 gives the ₹600 total.
        assertEquals("Total Winning: ₹600", text(wins.rootView, R.id.tv_total_winning))
        // For each of the remaining four kinds, a fresh screen shows that kind's game in its first
        // row.
        for ((kind, game) in listOf("sbid" to "STAR 11:00 AM", "swinning" to "STAR 11:00 AM", "gbid" to "NORTH GALI", "gwinning" to "NORTH GALI")) {
            assertEquals(game, text(history(kind).getChildAt(0), R.id.tv_game_info))
        }
    }

    @Test
    fun historyOfAFreshUserShowsNoData() {
        Backend.login(Backend.register())
        val list = history("winning")
        // history returns as soon as the adapter reports zero items; the empty-state text then
        // takes the list's place.
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.rootView.findViewById<View>(R.id.tv_no_data).visibility)
        assertEquals("No data found", text(list.rootView, R.id.tv_no_data))
    }

    @Test
    fun gameRatesListsTheServersRates() {
        Backend.login(Backend.register())
        // The "games" value "0" is the one the bottom bar passes, as the menu test above expects.
        val intent = Intent(AppContext.context, GameRatesActivity::class.java).putExtra("games", "0")
        val rates = Robolectric.buildActivity(GameRatesActivity::class.java, intent).setup().get()
        val list = rates.findViewById<RecyclerView>(R.id.recycler_view)
        // Only the first two rows are checked, so the test waits for just two laid-out children;
        // the adapter still reports all 7 items.
        Backend.waitFor { list.childCount >= 2 }
        assertEquals(7, list.adapter!!.itemCount)
        assertEquals("Single Digit 10-100", text(list.getChildAt(0), R.id.rate_name) + " " + text(list.getChildAt(0), R.id.rate_value))
        assertEquals("Jodi Digit 10-1000", text(list.getChildAt(1), R.id.rate_name) + " " + text(list.getChildAt(1), R.id.rate_value))
    }
}

/*
 * Opens a result-chart screen for the game named in the "gamename" intent extra, titling it with
 * that name and giving its list a four-column grid.
 */
package com.melvador.kalyan777

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MMAPPSChart : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart)

        GetSession.loginGo(this, this)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // Four cells per row.
        val mLayoutManager: RecyclerView.LayoutManager = GridLayoutManager(this, 4)
        recyclerView.layoutManager = mLayoutManager

        // If the extra is missing, Kotlin's nullable string concatenation produces "null Result
        // Chart".
        findViewById<TextView>(R.id.name).text =
            intent.getStringExtra("gamename") + " Result Chart"
    }
}

/*
 * Time table rows: one item_chart_cell per game with its name, open time and close time.
 */
package com.melvador.kalyan777.MMAPPSAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvador.kalyan777.databinding.ItemChartCellBinding
import com.melvador.kalyan777.model.DashboardGame

class TimetableAdapter(
    context: Context,
    private val list: List<DashboardGame>
) : RecyclerView.Adapter<TimetableAdapter.ViewHolder>() {

    /**
     * Holds the generated binding, so cells are reached as fields without findViewById.
     */
    class ViewHolder(val binding: ItemChartCellBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemChartCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val game = list[position]
        // The three cells of item_chart_cell are filled in order: name, open time, close time.
        holder.binding.chartCell1.text = game.name
        holder.binding.chartCell2.text = game.open_time
        holder.binding.chartCell3.text = game.close_time
    }

    override fun getItemCount(): Int = list.size
}

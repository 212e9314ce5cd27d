/*
 * Lists deposit / withdraw rows (item_withdraw): amount, method, date and time, status, remark.
 */
package com.melvador.kalyan777.MMAPPSAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvador.kalyan777.R
import com.melvador.kalyan777.model.PaymentResponseData

class WithdrawAdapter(context: Context, private val list: List<PaymentResponseData>) :
    RecyclerView.Adapter<WithdrawAdapter.Holder>() {
    /**
     * Views are found once per inflated row, then reused on every bind.
     */
    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val amount: TextView = v.findViewById(R.id.w_amount)
        val method: TextView = v.findViewById(R.id.w_method)
        val date: TextView = v.findViewById(R.id.w_date)
        val status: TextView = v.findViewById(R.id.w_status)
        val remark: TextView = v.findViewById(R.id.w_remark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val d = list[position]
        // The amount is shown after a rupee sign, e.g. "250" gives "₹250".
        holder.amount.text = "₹${d.amount}"
        holder.method.text = d.method
        holder.date.text = "${d.created_date} ${d.time}"
        holder.status.text = d.status
        holder.remark.text = d.remark
        // Recycled holders keep their last visibility, so the remark is hidden for null or empty
        // text and shown again otherwise, never left in a previous row's state.
        holder.remark.visibility = if (d.remark.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

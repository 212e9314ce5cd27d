/*
 * Lists wallet statement rows (item_passbook): date and time, type, remark, amount, balance before
 * and after.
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

class PassbookAdapter(context: Context, private val list: MutableList<PaymentResponseData>) :
    RecyclerView.Adapter<PassbookAdapter.Holder>() {
    /**
     * All five views are looked up once per inflated row and reused when the holder is recycled.
     */
    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val date: TextView = v.findViewById(R.id.pb_date)
        val type: TextView = v.findViewById(R.id.pb_type)
        val remark: TextView = v.findViewById(R.id.pb_remark)
        val amount: TextView = v.findViewById(R.id.pb_amount)
        val balance: TextView = v.findViewById(R.id.pb_balance)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_passbook, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val d = list[position]
        // Date and time are joined with one space, e.g. created_date "D" and time "T" give "D T".
        holder.date.text = "${d.created_date} ${d.time}"
        holder.type.text = d.type
        holder.remark.text = d.remark
        // The rupee sign is prefixed to the raw amount text: amount "500" shows "₹500".
        holder.amount.text = "₹${d.amount}"
        // Both balances go in one view, e.g. bamount "1000" and aamount "1500" show "Before ₹1000
        // After ₹1500".
        holder.balance.text = "Before ₹${d.bamount}   After ₹${d.aamount}"
    }
}

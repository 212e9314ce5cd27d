/*
 * Support chat list: entries whose sender is "user" show in item_user_msg, every other sender in
 * item_admin_msg.
 */
package com.melvador.kalyan777.MMAPPSAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvador.kalyan777.databinding.ItemAdminMsgBinding
import com.melvador.kalyan777.databinding.ItemUserMsgBinding
import com.melvador.kalyan777.model.MessageModel

class MessageRVAdapter(
    private val messageModalArrayList: ArrayList<MessageModel>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class UserViewHolder(val binding: ItemUserMsgBinding) : RecyclerView.ViewHolder(binding.root)

    class AdminViewHolder(val binding: ItemAdminMsgBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * View type 0 only for a sender equal to "user", compared case-sensitively; null or any other
     * value, such as "User", gets type 1 and the admin layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (messageModalArrayList[position].sender == "user") 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the constructor's context, not the parent's.
        val inflater = LayoutInflater.from(context)
        // Only 0 selects the user layout; every other type falls to the admin layout.
        return if (viewType == 0) {
            UserViewHolder(ItemUserMsgBinding.inflate(inflater, parent, false))
        } else {
            AdminViewHolder(ItemAdminMsgBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Dispatches on the holder's class, which onCreateViewHolder chose from getItemViewType for
     * the same position, so each message lands in its own layout's text view.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = messageModalArrayList[position]
        when (holder) {
            is UserViewHolder -> holder.binding.userMessage.text = model.message
            is AdminViewHolder -> holder.binding.adminMessage.text = model.message
        }
    }

    override fun getItemCount(): Int = messageModalArrayList.size
}

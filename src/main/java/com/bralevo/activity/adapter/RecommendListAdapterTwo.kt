/*
 * Binds each ItemBean to a row inflated from item_recommend_list_two. Glide loads master_image,
 * the title is shown as text, and old_price is shown after a ¥ sign. Taps go to the listener given
 * to setListener, with the holder's position; until a listener is set, taps do nothing.
 */
package com.bralevo.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.R
import com.bralevo.activity.view.MyRecyclerItemClickListener
import com.bumptech.glide.Glide
import com.taokeshop.bean.ItemBean

/** Commodity cells (image, title, price) of the taoke lists; a tap goes to the listener with its position. */
class RecommendListAdapterTwo(private val context: Context, private val list: List<ItemBean>) :
    RecyclerView.Adapter<RecommendListAdapterTwo.Holder>() {

    private var listener: MyRecyclerItemClickListener? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setListener(listener: MyRecyclerItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_recommend_list_two, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        // Views are looked up on every bind rather than kept in Holder; a view id missing from the
        // layout is just skipped.
        holder.itemView.findViewById<ImageView>(R.id.recommendImage)?.let { Glide.with(context).load(bean.master_image).into(it) }
        holder.itemView.findViewById<TextView>(R.id.recommendTitle)?.text = bean.title
        holder.itemView.findViewById<TextView>(R.id.recommendPrice)?.text = "¥" + bean.old_price
        // adapterPosition is read at tap time, not at bind time, so it follows moved rows; it can
        // be NO_POSITION (-1) once the row is removed.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
    }
}

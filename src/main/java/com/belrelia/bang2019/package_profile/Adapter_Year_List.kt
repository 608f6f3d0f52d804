/*
 * Draws each Year_Array as a row whose tick image and title colour follow its status string, and
 * hands taps on the whole row to the listener. Every bind redraws a row from year_list, so the
 * list alone holds the ticked state. The adapter never writes a status, so once the listener has
 * changed an item, the adapter must be notified before the new tick is drawn.
 */
package com.belrelia.bang2019.package_profile

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.belrelia.bang2019.R
import typeface.CustomFontTextView

/**
 * Lists the years of the participation dialog. A chosen year (status "1") shows a ticked box; a tap
 * is passed to the listener, which flips the status.
 */
class Adapter_Year_List(private val mContext: Context, private val year_list: ArrayList<Year_Array>) : RecyclerView.Adapter<Adapter_Year_List.ItemRowHolder>() {

    /**
     * Stays null until SetOnItemClickListener is called, and taps made before then do nothing.
     */
    private var mListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemRowHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_year_list, parent, false)
        return ItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: ItemRowHolder, position: Int) {
        holder.title_tv.text = year_list[position].title
        // Only the exact string "1" counts as chosen. "0", null or any other value draws the
        // unchecked box and the plain text colour.
        if (year_list[position].status == "1") {
            holder.check_iv.setImageResource(R.drawable.profile_year_checked)
            holder.title_tv.setTextColor(Color.parseColor("#00BF1B"))
        } else {
            holder.check_iv.setImageResource(R.drawable.profile_year_unchecked)
            holder.title_tv.setTextColor(Color.parseColor("#333333"))
        }
        // The status is read at tap time through holder.adapterPosition, so the listener receives
        // the value from before any change it makes.
        holder.click_all.setOnClickListener { view ->
            mListener?.onItemClick(view, position, year_list[holder.adapterPosition].status, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return year_list.size
    }

    fun SetOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, status: String, viewPosition: Int)
    }

    class ItemRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val click_all: LinearLayout = itemView.findViewById(R.id.click_all)
        val check_iv: ImageView = itemView.findViewById(R.id.check_iv)
        val title_tv: CustomFontTextView = itemView.findViewById(R.id.title_tv)
    }
}

/*
 * Binds each gallery file name to a row. A non-empty name is fetched by Picasso from domine_url
 * joined with the name; an empty one shows the default icon at once with no request. A tap on a
 * row's remove icon goes to the listener registered through SetOnItemClickListener. The adapter
 * never changes gallery_array itself, so the caller has to drop the entry and notify the adapter.
 */
package com.belrelia.bang2019.package_profile

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.belrelia.bang2019.R
import com.squareup.picasso.Picasso

/**
 * The user's own gallery on the edit screen. Each entry is a file name loaded from domine_url plus
 * that name; the remove icon reports the image with status "remove".
 */
class Adapter_User_Images(private val mContext: Context, private val gallery_array: ArrayList<String>, private val domine_url: String) : RecyclerView.Adapter<Adapter_User_Images.ItemRowHolder>() {

    /**
     * Null until SetOnItemClickListener is called, and the safe call drops any taps made before
     * then.
     */
    private var mListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemRowHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_user_images, parent, false)
        return ItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: ItemRowHolder, position: Int) {
        if (gallery_array[position] != "") {
            // The two parts are joined as plain text with nothing added between them: domine_url
            // "X/" and name "a.jpg" load "X/a.jpg".
            Picasso.get().load(domine_url + gallery_array[position]).placeholder(R.mipmap.default_icon).into(holder.main_image)
        } else {
            holder.main_image.setImageResource(R.mipmap.default_icon)
        }
        // position is fixed when the row is bound. The file name and viewPosition are read from
        // holder.adapterPosition at the moment of the tap.
        holder.remove_iv.setOnClickListener { view ->
            mListener?.onItemClick(view, position, gallery_array[holder.adapterPosition], "remove", holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return gallery_array.size
    }

    fun SetOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, img_st: String, status: String, viewPosition: Int)
    }

    class ItemRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val main_image: ImageView = itemView.findViewById(R.id.main_image)
        val remove_iv: ImageView = itemView.findViewById(R.id.remove_iv)
    }
}

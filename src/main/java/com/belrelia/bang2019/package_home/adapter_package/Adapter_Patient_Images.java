/*
 * Shows image paths in a RecyclerView, joining each path onto a base URL given to the constructor
 * and loading the result with Picasso into a card. Card taps go to the listener set through
 * SetOnItemClickListener with a fixed index of -1, so the receiver must use the holder position to
 * find the tapped image.
 */
package com.belrelia.bang2019.package_home.adapter_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrelia.bang2019.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Adapter_Patient_Images extends RecyclerView.Adapter<Adapter_Patient_Images.ItemRowHolder>
{
    Context mContext;
    private OnItemClickListener mListener;
    private ArrayList<String> gallery_array = new ArrayList<>();
    /**
     * The base is joined to each path by plain string concatenation, so base "x/" with path
     * "a.jpg" loads "x/a.jpg"; the base must carry any separator the paths lack.
     */
    String domine_url="";

    public Adapter_Patient_Images(Context mContext, ArrayList<String> gallery_array, String domine_url) {
        this.gallery_array = gallery_array;
        this.mContext = mContext;
        this.domine_url =  domine_url;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_patient_images, parent, false);
        return new ItemRowHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, final int i)
    {
        // Null or empty paths show the default icon instead, so the bare base URL is never
        // requested.
        if(gallery_array.get(i) != null && !gallery_array.get(i).equals(""))
        {
            Picasso.get().load(domine_url + gallery_array.get(i)).placeholder(R.mipmap.default_icon).into(holder.main_image);
        }
        else
        {
            holder.main_image.setImageResource(R.mipmap.default_icon);
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mListener != null)
                {
                    // Passes -1 instead of the bind index; holderPosition, read at tap time, is
                    // the only position given.
                    mListener.onItemClick(v, -1, "view_all", holder.getPosition());
                }
            }
        });
    }

    public interface OnItemClickListener
    {
        public abstract void onItemClick(View view, int nPosition, String status, int holderPosition);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return gallery_array != null ? gallery_array.size() : 0;
    }

    /**
     * Finds the card and image view once per inflated row.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder
    {
        ImageView main_image;
        CardView cardView;
        public ItemRowHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            main_image = (ImageView)itemView.findViewById(R.id.main_image);
        }
    }
}

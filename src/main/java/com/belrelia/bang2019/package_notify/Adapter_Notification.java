/*
 * Shows a list of notifications, one card per Notification_Array, with an image, a title, a
 * description and date text. RecyclerView inflates cards through onCreateViewHolder, which caches
 * their views in ItemRowHolder, and fills them in onBindViewHolder. A tap on a card goes to the
 * listener set with SetOnItemClickListener.
 */
package com.belrelia.bang2019.package_notify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelia.bang2019.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import typeface.CustomFontTextView;

public class Adapter_Notification extends RecyclerView.Adapter<Adapter_Notification.ItemRowHolder> {
    OnItemClickListener mListener;
    Context mContext;
    /**
     * Replaced by the caller's list object in the constructor; getItemCount treats a null list as
     * zero rows.
     */
    private ArrayList<Notification_Array> arrayList = new ArrayList<>();

    public Adapter_Notification(Context mContext, ArrayList<Notification_Array> arrayList) {
        this.arrayList = arrayList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notification, parent, false);
        return new ItemRowHolder(v);
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, @SuppressLint("RecyclerView") int position) {
        // When a card is recycled for a row without an image, cancelRequest stops any pending
        // Picasso load from the earlier row. That load's picture then cannot land on this card
        // after default_icon is set.
        if (arrayList.get(position).getImage() != null && !arrayList.get(position).getImage().equals("")) {
            Picasso.get().load(arrayList.get(position).getImage()).placeholder(R.mipmap.default_icon)
                    .into(holder.profile_iv);
        } else {
            Picasso.get().cancelRequest(holder.profile_iv);
            holder.profile_iv.setImageResource(R.mipmap.default_icon);
        }
        holder.name_tv.setText((arrayList.get(position).getTitle()));
        holder.desc_tv.setText((arrayList.get(position).getDescription()));
        holder.date_tv.setText((arrayList.get(position).getDate_st()));

        // Taps are ignored until a listener is registered. The position argument is always -1
        // here, so the receiver must use viewholderposition, read from the holder at tap time, to
        // find the tapped notification.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, -1, "view_all", holder.getPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (arrayList != null ? arrayList.size() : 0);
    }


    /**
     * Finds the card's views once when it is inflated, so each bind reuses them.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        CircleImageView profile_iv;
        CustomFontTextView name_tv,desc_tv,date_tv;


        public ItemRowHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            profile_iv = itemView.findViewById(R.id.profile_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            desc_tv = itemView.findViewById(R.id.desc_tv);
            date_tv = itemView.findViewById(R.id.date_tv);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String action, int viewholderposition);
    }

    public void SetOnItemClickListener(final OnItemClickListener mListener) {
        this.mListener = mListener;
    }

}

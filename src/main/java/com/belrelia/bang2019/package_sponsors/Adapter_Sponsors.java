/*
 * Shows sponsor images in a RecyclerView and reports taps to one optional listener. Items come
 * from the list handed to the constructor, and each is inflated as an adapter_sponsor row. Each
 * row's image is loaded with Picasso, and a default icon is used when the item has no URL.
 */
package com.belrelia.bang2019.package_sponsors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrelia.bang2019.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Adapter_Sponsors extends RecyclerView.Adapter<Adapter_Sponsors.ItemRowHolder> {

    private ArrayList<Sponsor_Array> sponsor_array = new ArrayList<>();

    Context mContext;
    OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position,String action, int viewholderposition);
    }

    /**
     * Can be called before or after rows are bound: each click handler reads mListener when the
     * tap happens, so a listener set later still receives taps on rows already on screen.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    public Adapter_Sponsors(Context context, ArrayList<Sponsor_Array> arrayList) {
        // Keeps a reference to the caller's list rather than a copy, replacing the empty list from
        // the field initializer; items the caller adds later appear once the adapter is notified.
        this.sponsor_array = arrayList;
        this.mContext = context;

    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sponsor, parent, false);
        return new ItemRowHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A null or empty URL skips Picasso and shows the default icon directly; any other URL
        // loads with that icon as placeholder until the download finishes.
        if (sponsor_array.get(position).getImage() != null && !sponsor_array.get(position).getImage().equals("")) {
            Picasso.get().load(sponsor_array.get(position).getImage()).placeholder(R.mipmap.default_icon).into(holder.sponsor_iv);
        } else {
            holder.sponsor_iv.setImageResource(R.mipmap.default_icon);
        }

        holder.click_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position argument is always -1 and the action is always "view_all".
                    // The row's position goes in viewholderposition and is read from the holder
                    // when the tap happens, not when the row was bound.
                    mListener.onItemClick(view, -1, "view_all",holder.getPosition());

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to index into it.
        return (null != sponsor_array ? sponsor_array.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        LinearLayout click_all;

        ImageView sponsor_iv;

        public ItemRowHolder(View view) {
            super(view);
            click_all = view.findViewById(R.id.click_all);
            sponsor_iv = view.findViewById(R.id.sponsor_iv);
        }
    }
}

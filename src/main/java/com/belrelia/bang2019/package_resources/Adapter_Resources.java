/*
 * Binds each Resources_Array to a row that shows its image and title, fetching the image with
 * Picasso from the address stored in the item. The constructor keeps the caller's list by
 * reference instead of copying it, so the caller can change that list and then notify the adapter.
 * A tap anywhere on a row reaches the listener, if one is set, always with the action "view_all".
 */
package com.belrelia.bang2019.package_resources;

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

import typeface.CustomFontTextView;

/**
 * Shows one resource per row (image and title) and reports taps on a row through
 * OnItemClickListener.
 */
public class Adapter_Resources extends RecyclerView.Adapter<Adapter_Resources.ItemRowHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, which may be null;
     * getItemCount allows for that case.
     */
    private ArrayList<Resources_Array> resources_array = new ArrayList<>();

    Context mContext;
    OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String action, int viewholderposition);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    public Adapter_Resources(Context context, ArrayList<Resources_Array> arrayList) {
        this.resources_array = arrayList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_resources, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A null or empty image address skips Picasso and shows the default icon directly. Any
        // other value is loaded with that icon as the placeholder.
        if (resources_array.get(position).getImage() != null && !resources_array.get(position).getImage().equals("")) {
            Picasso.get().load(resources_array.get(position).getImage()).placeholder(R.mipmap.default_icon).into(holder.resource_iv);
        } else {
            holder.resource_iv.setImageResource(R.mipmap.default_icon);
        }
        holder.title_tv.setText(resources_array.get(position).getTitle());

        holder.click_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position argument is always -1 here. The tapped row's index arrives as
                    // the last argument, read from the holder at click time.
                    mListener.onItemClick(view, -1, "view_all", holder.getPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null != resources_array ? resources_array.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        LinearLayout click_all;
        ImageView resource_iv;
        CustomFontTextView title_tv;

        public ItemRowHolder(View view) {
            super(view);
            click_all = view.findViewById(R.id.click_all);
            resource_iv = view.findViewById(R.id.resource_iv);
            title_tv = view.findViewById(R.id.title_tv);
        }
    }
}

/*
 * Lists food items in a RecyclerView, one adapter_food_items row per item showing a food picture,
 * a food-type picture, and the name, description and price. Rows are built from the list passed to
 * the constructor. Both pictures load through Picasso, with a default icon as placeholder or
 * fallback. A tap on a row's click_all layout goes to the optional listener.
 */
package com.belrelia.bang2019.packager_food.adapter_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrelia.bang2019.R;
import com.belrelia.bang2019.packager_food.array_package.FoodItem_Array;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import typeface.CustomFontTextView;

public class Adapter_Food_Items extends RecyclerView.Adapter<Adapter_Food_Items.ItemRowHolder> {

    private ArrayList<FoodItem_Array> arrayList = new ArrayList<>();

    Context mContext;
    OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position,String action, int viewholderposition);
    }



    /**
     * Taps are ignored until a listener is set; since the click handler reads the field at tap
     * time, setting it late still covers rows already bound.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    public Adapter_Food_Items(Context context, ArrayList<FoodItem_Array> arrayList) {
        // Holds the caller's list by reference, not a copy.
        this.arrayList = arrayList;
        this.mContext = context;

    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_food_items, parent, false);
        return new ItemRowHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (arrayList.get(position).getFoodtype_image() != null && !arrayList.get(position).getFoodtype_image().equals("")) {
            Picasso.get().load(arrayList.get(position).getFoodtype_image()).placeholder(R.mipmap.default_icon).into(holder.food_type_iv);
        } else {
            // Cancelling first matters for recycled rows: a download still pending for this view
            // from an earlier item would otherwise finish later and replace the default icon with
            // that item's picture.
            Picasso.get().cancelRequest(holder.food_type_iv);
            holder.food_type_iv.setImageResource(R.mipmap.default_icon);
        }

        if (arrayList.get(position).getFood_image() != null && !arrayList.get(position).getFood_image().equals("")) {
            Picasso.get().load(arrayList.get(position).getFood_image()).placeholder(R.mipmap.default_icon).into(holder.profile_iv);
        } else {
            // Same reason as for the food-type image: drop any pending load into this view before
            // showing the default icon.
            Picasso.get().cancelRequest(holder.profile_iv);
            holder.profile_iv.setImageResource(R.mipmap.default_icon);
        }

        holder.title_tv.setText(arrayList.get(position).getFood_name());
        holder.designation_tv.setText(arrayList.get(position).getFood_desc());
        // Concatenating with a leading space turns the price into text whatever its type, so a
        // price of 120 shows as " 120".
        holder.price_tv.setText(" "+arrayList.get(position).getFood_price());

        holder.click_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Position is always -1 and the action is always "view_all". The row
                    // position, read when the tap happens, goes in viewholderposition.
                    mListener.onItemClick(view, -1, "view_all",holder.getPosition());

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null != arrayList ? arrayList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        RelativeLayout click_all;

        ImageView profile_iv;
        /**
         * food_type_iv is the second image, filled from getFoodtype_image and separate from the
         * food picture in profile_iv.
         */
        ImageView food_type_iv;


        CustomFontTextView title_tv;
        CustomFontTextView designation_tv;
        CustomFontTextView price_tv;

        public ItemRowHolder(View view) {
            super(view);
            click_all = view.findViewById(R.id.click_all);
            profile_iv = view.findViewById(R.id.profile_iv);
            food_type_iv = view.findViewById(R.id.food_type_iv);
            title_tv = view.findViewById(R.id.title_tv);
            designation_tv = view.findViewById(R.id.designation_tv);
            price_tv= view.findViewById(R.id.price_tv);
        }
    }
}

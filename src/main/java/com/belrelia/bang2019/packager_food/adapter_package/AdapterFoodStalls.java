/*
 * Shows food stalls in a RecyclerView, one adapter_food_stalls card per item with an image and the
 * stall, chapter and member names. Data comes from the list given to the constructor. Picasso
 * fills the image, with a default icon standing in when the URL is missing. A tap on the card is
 * sent to the optional listener.
 */
package com.belrelia.bang2019.packager_food.adapter_package;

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
import com.belrelia.bang2019.packager_food.array_package.FoodStalls_Array;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import typeface.CustomFontTextView;

public class AdapterFoodStalls extends RecyclerView.Adapter<AdapterFoodStalls.ItemRowHolder> {

    private ArrayList<FoodStalls_Array> arrayList = new ArrayList<>();

    Context mContext;
    OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position,String action, int viewholderposition);
    }

    /**
     * Because each click handler checks mListener at tap time, the listener may be set after the
     * adapter is attached and rows are bound.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    public AdapterFoodStalls(Context context, ArrayList<FoodStalls_Array> arrayList) {
        // Stores the caller's list itself rather than a copy.
        this.arrayList = arrayList;
        this.mContext = context;

    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_food_stalls, parent, false);
        return new ItemRowHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Null and empty URLs both lead to the default icon; any other URL loads with that icon as
        // placeholder.
        if (arrayList.get(position).getImage() != null && !arrayList.get(position).getImage().equals("")) {
            Picasso.get().load(arrayList.get(position).getImage()).placeholder(R.mipmap.default_icon).into(holder.profile_iv);
        } else {
            holder.profile_iv.setImageResource(R.mipmap.default_icon);
        }

        // name_tv receives the member name, not the stall name; the stall name goes to stall_tv.
        holder.stall_tv.setText(arrayList.get(position).getStall_name());
        holder.chapter_tv.setText(arrayList.get(position).getChapter());
        holder.name_tv.setText(arrayList.get(position).getMember());

        // The whole card takes the tap, not one view inside it.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Position is always -1 and the action is always "view_all".
                    // viewholderposition carries the row position as read at tap time.
                    mListener.onItemClick(view, -1, "view_all",holder.getPosition());

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, so no row is ever bound.
        return (null != arrayList ? arrayList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        CardView cardView;

        ImageView profile_iv;

        CustomFontTextView stall_tv;
        CustomFontTextView name_tv;
        CustomFontTextView chapter_tv;

        public ItemRowHolder(View view) {
            super(view);
            // Views are looked up once per holder here and reused on every later bind of that
            // holder.
            cardView = view.findViewById(R.id.cardView);
            profile_iv = view.findViewById(R.id.profile_iv);
            name_tv = view.findViewById(R.id.name_tv);
            stall_tv = view.findViewById(R.id.stall_tv);
            chapter_tv= view.findViewById(R.id.chapter_tv);
        }
    }
}

/*
 * Feeds a RecyclerView with city rows, each showing a name and a checked or unchecked box, and
 * filters them by name. The list passed in is the one displayed, and filter clears and refills it
 * in place; a copy taken at construction is the source that filter searches. Row taps go to the
 * listener registered with SetOnItemClickListener.
 */
package com.belrelia.bang2019.array_adapter;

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

import java.util.ArrayList;
import java.util.Locale;

import typeface.CustomFontTextView;

public class Adapter_City_List extends RecyclerView.Adapter<Adapter_City_List.ItemRowHolder> {

    /**
     * Displayed list; this is the caller's own list object, so filter also changes the caller's
     * list.
     */
    private ArrayList<City_List_Array> city_list = new ArrayList<>();
    Context mContext;
    OnItemClickListener mListener;
    /**
     * Snapshot of all cities taken at construction; items the caller adds later never show up in
     * filter results.
     */
    private ArrayList<City_List_Array> arraylist;

    public Adapter_City_List(Context context, ArrayList<City_List_Array> city_list) {
        this.city_list = city_list;
        mContext = context;
        arraylist = new ArrayList<City_List_Array>();
        arraylist.addAll(city_list);
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_country_list, parent, false);
        return new ItemRowHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder itemRowHolder, @SuppressLint("RecyclerView") final int position) {
        itemRowHolder.name_tv.setText(city_list.get(position).getCity_name());
        // Only the status "1" shows the colored box; any other value shows the gray one.
        if (city_list.get(position).getStatus().equals("1")) {
            itemRowHolder.checked_iv.setImageResource(R.mipmap.check_box_color);
        } else {
            itemRowHolder.checked_iv.setImageResource(R.mipmap.check_box_gray);
        }

        itemRowHolder.click_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position argument is always -1 and the status is always "view_all"; the
                    // row is reported through viewPosition, read when the tap happens.
                    mListener.onItemClick(v, -1, "view_all", itemRowHolder.getPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (city_list != null) {
            return city_list.size();
        } else {
            return 0;
        }
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        LinearLayout click_lay;
        CustomFontTextView name_tv, day_tv;
        ImageView checked_iv;

        public ItemRowHolder(View itemView) {
            super(itemView);
            click_lay = (LinearLayout) itemView.findViewById(R.id.click_lay);
            name_tv = (CustomFontTextView) itemView.findViewById(R.id.name_tv);
            checked_iv = (ImageView) itemView.findViewById(R.id.checked_iv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String status, int viewPosition);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }


    /**
     * Case-insensitive substring match in the default locale, keeping the snapshot's order: "par"
     * keeps "Paris" and "Comparan". An empty query restores every city.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        city_list.clear();
        if (charText.length() == 0) {
            city_list.addAll(arraylist);
        } else {
            for (City_List_Array city : arraylist) {
                if (city.getCity_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    city_list.add(city);
                }
            }
        }
        // Signals a full data change, so every visible row is bound again.
        notifyDataSetChanged();
    }
}

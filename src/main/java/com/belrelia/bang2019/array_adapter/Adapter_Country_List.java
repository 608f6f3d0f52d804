/*
 * Feeds a RecyclerView with country rows that show "name (code)" and a checked or unchecked box,
 * and filters them by country name. The list passed in is displayed and is cleared and refilled in
 * place by filter, which searches a copy taken at construction. Row taps go to the listener
 * registered with SetOnItemClickListener.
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

public class Adapter_Country_List extends RecyclerView.Adapter<Adapter_Country_List.ItemRowHolder> {

    /**
     * Displayed list; this is the caller's own list object, so filter also changes the caller's
     * list.
     */
    private ArrayList<Country_List_Array> country_list = new ArrayList<>();
    Context mContext;
    OnItemClickListener mListener;
    /**
     * Snapshot of all countries taken at construction; it is the only source filter reads from.
     */
    private ArrayList<Country_List_Array> arraylist;

    public Adapter_Country_List(Context context, ArrayList<Country_List_Array> country_list) {
        this.country_list = country_list;
        mContext = context;
        arraylist = new ArrayList<Country_List_Array>();
        arraylist.addAll(country_list);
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
        // The row text joins name and code, for example "India (IN)".
        itemRowHolder.name_tv.setText(country_list.get(position).getCountry() + " (" + country_list.get(position).getCountrycode() + ")");
        // Only the status "1" shows the colored box; any other value shows the gray one.
        if (country_list.get(position).getStatus().equals("1")) {
            itemRowHolder.checked_iv.setImageResource(R.mipmap.check_box_color);
        } else {
            itemRowHolder.checked_iv.setImageResource(R.mipmap.check_box_gray);
        }

        itemRowHolder.click_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Always passes -1 and "view_all"; the tapped row comes through viewPosition,
                    // read at tap time.
                    mListener.onItemClick(v, -1, "view_all", itemRowHolder.getPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (country_list != null) {
            return country_list.size();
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
     * Matches only the country name, not the code, ignoring case in the default locale; typing
     * "IN" finds "India" by name and not by its code. An empty query restores all countries.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        country_list.clear();
        if (charText.length() == 0) {
            country_list.addAll(arraylist);
        } else {
            for (Country_List_Array country : arraylist) {
                if (country.getCountry().toLowerCase(Locale.getDefault()).contains(charText)) {
                    country_list.add(country);
                }
            }
        }
        // Signals a full data change, so every visible row is bound again.
        notifyDataSetChanged();
    }
}

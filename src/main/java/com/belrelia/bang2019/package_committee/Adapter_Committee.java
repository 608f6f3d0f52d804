/*
 * Shows committee members in a RecyclerView, one inflated adapter_committee row per
 * Committee_Array entry, with a photo, name and designation. onCreateViewHolder inflates a row and
 * ItemRowHolder looks up its views once. onBindViewHolder fills those views from the entry at that
 * position and wires two click targets. Taps go to the one OnItemClickListener set through
 * SetOnItemClickListener, tagged "view_all" for the row layout or "image" for the photo. Until a
 * listener is set, taps do nothing.
 */
package com.belrelia.bang2019.package_committee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belrelia.bang2019.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import typeface.CustomFontTextView;

public class Adapter_Committee extends RecyclerView.Adapter<Adapter_Committee.ItemRowHolder> {
    Context mContext;
    OnItemClickListener mListener;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly and it may be null; getItemCount handles the null case.
     */
    private ArrayList<Committee_Array> array_list = new ArrayList<>();

    public Adapter_Committee(Context context, ArrayList<Committee_Array> list) {
        this.array_list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_committee, parent, false);
        return new ItemRowHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {

        // A null or empty image URL skips Picasso and shows the local profile_bg image, so rows
        // without a photo still show a picture.
        if (array_list.get(position).getImage() != null && !array_list.get(position).getImage().equals("")) {

            // default_icon is shown while Picasso fetches the URL.
            Picasso.get().load(array_list.get(position).getImage()).placeholder(R.mipmap.default_icon).into(holder.profile_iv);

        } else {
            holder.profile_iv.setImageResource(R.mipmap.profile_bg);
        }
        holder.title_tv.setText(array_list.get(position).getName());
        holder.designation_tv.setText(array_list.get(position).getDesignation());

        //view_all click listener------------------------------------------------------------------------------------------------------------------//
        holder.click_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Passes the bound position as value and the holder's current adapter position
                    // as the last argument.
                    mListener.onItemClick(view, position, "view_all", holder.getPosition());
                }
            }
        });

        //image click listener------------------------------------------------------------------------------------------------------------------//
        holder.profile_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Same callback as the row tap, tagged "image" so the receiver can tell a
                    // photo tap apart.
                    mListener.onItemClick(view, position, "image", holder.getPosition());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (array_list != null ? array_list.size() : 0);
    }


    //click listener for Recycler items is here--------------------------------------------------------------------------------------------------------//
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    /**
     * click_status carries the tag string from each call site; value and possition carry the
     * positions described there.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int value, String click_status, int possition);
    }

    /**
     * Finds the row's views once per inflated row, so binding does not search the layout again.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        CustomFontTextView title_tv, designation_tv;
        CircleImageView profile_iv;
        RelativeLayout click_all;

        public ItemRowHolder(View itemView) {
            super(itemView);
            click_all = itemView.findViewById(R.id.click_all);
            profile_iv = itemView.findViewById(R.id.profile_iv);
            title_tv = itemView.findViewById(R.id.title_tv);
            designation_tv = itemView.findViewById(R.id.designation_tv);
        }
    }

}

/*
 * Lists feedback categories in a RecyclerView, one adapter_feedback_category row per
 * Feedback_Category_Array entry, with a title and an icon. onBindViewHolder picks the icon from
 * the entry's status. Status "0" uses the category image and any other status uses the fade image,
 * and each falls back to default_icon when its URL is null or empty. Tapping the row's click_all
 * layout calls the listener set with SetOnItemClickListener, tagged "view_all".
 */
package com.belrelia.bang2019.package_feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrelia.bang2019.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import typeface.CustomFontTextView;

public class Adapter_FeedbackCategory extends RecyclerView.Adapter<Adapter_FeedbackCategory.ItemRowHolder> {
    Context mContext;
    OnItemClickListener mListener;
    /**
     * The constructor swaps this for the caller's list, which may be null; getItemCount covers
     * that case.
     */
    private ArrayList<Feedback_Category_Array> array_list = new ArrayList<>();

    public Adapter_FeedbackCategory(Context context, ArrayList<Feedback_Category_Array> list) {
        this.array_list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback_category, parent, false);
        return new ItemRowHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.title_tv.setText(array_list.get(position).getCategory());
        // Only the exact string "0" selects the normal category image; "1" or any other value
        // takes the fade-image branch. equals is called on the status, so it must not be null.
        if (array_list.get(position).getStatus().equals("0")) {
            if (array_list.get(position).getCategory_image() != null && !array_list.get(position).getCategory_image().equals("")) {

                // default_icon is shown while the category image loads.
                Picasso.get().load(array_list.get(position).getCategory_image()).placeholder(R.mipmap.default_icon).into(holder.profile_iv);

            } else {
                // Cancelling first stops an earlier Picasso load into this same view from
                // finishing later and replacing the default icon.
                Picasso.get().cancelRequest(holder.profile_iv);
                holder.profile_iv.setImageResource(R.mipmap.default_icon);
            }

        } else {
            // Same fallback rules as the other branch, applied to the fade image URL.
            if (array_list.get(position).getFade_image() != null && !array_list.get(position).getFade_image().equals("")) {

                Picasso.get().load(array_list.get(position).getFade_image()).placeholder(R.mipmap.default_icon).into(holder.profile_iv);

            } else {
                Picasso.get().cancelRequest(holder.profile_iv);
                holder.profile_iv.setImageResource(R.mipmap.default_icon);
            }
        }

        //view_all click listener------------------------------------------------------------------------------------------------------------------//
        holder.click_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // value is the position bound here, and the last argument is the holder's
                    // current adapter position.
                    mListener.onItemClick(view, position, "view_all", holder.getPosition());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list means no rows.
        return (array_list != null ? array_list.size() : 0);
    }


    //click listener for Recycler items is here--------------------------------------------------------------------------------------------------------//
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int value, String click_status, int possition);
    }

    /**
     * Caches the title, icon and clickable container for each row.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        CustomFontTextView title_tv;
        CircleImageView profile_iv;
        LinearLayout click_all;

        public ItemRowHolder(View itemView) {
            super(itemView);
            click_all = itemView.findViewById(R.id.click_all);
            profile_iv = itemView.findViewById(R.id.profile_iv);
            title_tv = itemView.findViewById(R.id.title_tv);
        }
    }

}

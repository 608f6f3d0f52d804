/*
 * Lists event speakers in a RecyclerView, one adapter_event_speakers row per Speakers_Array entry,
 * showing a photo, name and designation. onCreateViewHolder inflates a row and ItemRowHolder finds
 * its views once. onBindViewHolder fills the views and attaches a card click. That click goes to
 * the listener set through SetOnItemClickListener with the tag "view_all".
 */
package com.belrelia.bang2019.package_events;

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

public class Adapter_EventSpeakers extends RecyclerView.Adapter<Adapter_EventSpeakers.ItemRowHolder> {
    Context mContext;
    OnItemClickListener mListener;
    /**
     * The constructor overwrites this with the caller's list, which may be null; getItemCount
     * allows for that.
     */
    private ArrayList<Speakers_Array> arrayList = new ArrayList<>();

    public Adapter_EventSpeakers(Context context, ArrayList<Speakers_Array> list) {
        this.arrayList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_event_speakers, parent, false);
        return new ItemRowHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {

        // A null or empty URL falls back to profile_bg. The same image is Picasso's placeholder,
        // so a photo that is still loading looks the same as a missing one.
        if (arrayList.get(position).getImage() != null && !arrayList.get(position).getImage().equals("")) {

            Picasso.get().load(arrayList.get(position).getImage()).placeholder(R.mipmap.profile_bg).into(holder.profile_iv);

        } else {
            holder.profile_iv.setImageResource(R.mipmap.profile_bg);
        }
        holder.name_tv.setText(arrayList.get(position).getName());
        // The designation text is shown in the view named category_tv.
        holder.category_tv.setText(arrayList.get(position).getDesignation());

        //view_all click listener------------------------------------------------------------------------------------------------------------------//
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // value is always -1 here, so the listener must use the last argument, the
                    // holder's current adapter position, to find the speaker.
                    mListener.onItemClick(view, -1, "view_all", holder.getPosition());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (arrayList != null ? arrayList.size() : 0);
    }


    //click listener for Recycler items is here--------------------------------------------------------------------------------------------------------//
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int value, String click_status, int possition);
    }

    /**
     * Caches the views once per inflated row; cardView is the clickable card.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        CustomFontTextView name_tv, category_tv;
        CircleImageView profile_iv;

        public ItemRowHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            profile_iv = itemView.findViewById(R.id.profile_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            category_tv = itemView.findViewById(R.id.category_tv);
        }
    }

}

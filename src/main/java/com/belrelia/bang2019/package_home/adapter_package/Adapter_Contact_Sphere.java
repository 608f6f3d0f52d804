/*
 * Shows a list of Contact_Sphere_Array entries in a RecyclerView, one card per entry with an icon,
 * a title and a member count. onCreateViewHolder inflates each row, onBindViewHolder fills it, and
 * card taps go to the one listener set through SetOnItemClickListener; until it is set, taps do
 * nothing. The list given to the constructor is held by reference.
 */
package com.belrelia.bang2019.package_home.adapter_package;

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
import com.belrelia.bang2019.package_home.array_package.Contact_Sphere_Array;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import typeface.CustomFontTextView;

public class Adapter_Contact_Sphere extends RecyclerView.Adapter<Adapter_Contact_Sphere.ItemRowHolder> {
    Context mContext;
    OnItemClickListener mListener;
    private ArrayList<Contact_Sphere_Array> array_list = new ArrayList<>();

    public Adapter_Contact_Sphere(Context mContext, ArrayList<Contact_Sphere_Array> array_list) {
        this.array_list = array_list;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_sphere, parent, false);
        return new ItemRowHolder(view);
    }

    @SuppressLint({"ResourceAsColor", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, final int i) {
        // A null or empty icon shows the default icon without a load; for a real URL Picasso shows
        // the same icon as a placeholder while it loads.
        if (array_list.get(i).getIcon() != null && !array_list.get(i).getIcon().equals("")) {
            Picasso.get().load(array_list.get(i).getIcon()).placeholder(R.mipmap.default_icon).into(holder.main_iv);
        } else {
            holder.main_iv.setImageResource(R.mipmap.default_icon);
        }
        holder.title_tv.setText(array_list.get(i).getTitle());
        // Appends a fixed suffix, so a count of 12 shows as "12 members".
        holder.count_tv.setText(array_list.get(i).getCount() + " members");
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    System.out.println("OnCLICKED------------------------------------>");
                    // Sends both the bind-time index i and the holder's position read at tap time,
                    // which can differ once rows have moved; status is always "view_all" here.
                    mListener.onItemClick(v, i, "view_all", holder.getPosition());
                }
            }
        });
    }

    /**
     * Row tap callback: status names what was tapped, and both positions are passed so the
     * receiver can choose which to trust.
     */
    public interface OnItemClickListener {
        public abstract void onItemClick(View view, int nPosition, String status, int holderPosition);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return array_list != null ? array_list.size() : 0;
    }

    /**
     * Looks up the card, icon and two text views once per inflated row, so binding only sets their
     * content.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        ImageView main_iv;
        CustomFontTextView title_tv, count_tv;
        CardView cardView;


        public ItemRowHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            main_iv = (ImageView) itemView.findViewById(R.id.main_iv);
            title_tv = (CustomFontTextView) itemView.findViewById(R.id.title_tv);
            count_tv = (CustomFontTextView) itemView.findViewById(R.id.count_tv);
        }
    }
}

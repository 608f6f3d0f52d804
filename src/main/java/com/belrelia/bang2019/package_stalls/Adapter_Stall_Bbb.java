/*
 * Lists stall entries in a RecyclerView, each row with a round profile picture, a background
 * picture, and name, category, phone and email text. Rows come from the list given to the
 * constructor and are inflated from adapter_stalls. Picasso loads both images. A tap anywhere on a
 * row's click_all layout is passed to the optional listener together with the row position.
 */
package com.belrelia.bang2019.package_stalls;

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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import typeface.CustomFontTextView;

public class Adapter_Stall_Bbb extends RecyclerView.Adapter<Adapter_Stall_Bbb.ItemRowHolder> {

    private ArrayList<Stall_Bbb_Array> arrayList = new ArrayList<>();

    Context mContext;
    OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position,String action, int viewholderposition);
    }



    /**
     * The listener is read when a tap happens, not when the row is bound, so setting or replacing
     * it later affects rows already shown; with none set, taps do nothing.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    public Adapter_Stall_Bbb(Context context, ArrayList<Stall_Bbb_Array> arrayList) {
        // The caller's list is kept by reference, replacing the field's initial empty list.
        this.arrayList = arrayList;
        this.mContext = context;

    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stalls, parent, false);
        return new ItemRowHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Each image is decided on its own: a null or empty URL shows the default icon, so a row
        // can show a downloaded profile picture over a default background, or the reverse.
        if (arrayList.get(position).getProfile_image() != null && !arrayList.get(position).getProfile_image().equals("")) {
            Picasso.get().load(arrayList.get(position).getProfile_image()).placeholder(R.mipmap.default_icon).into(holder.profile_iv);
        } else {
            holder.profile_iv.setImageResource(R.mipmap.default_icon);
        }

        if (arrayList.get(position).getBg_image() != null && !arrayList.get(position).getBg_image().equals("")) {
            Picasso.get().load(arrayList.get(position).getBg_image()).placeholder(R.mipmap.default_icon).into(holder.background_iv);
        } else {
            holder.background_iv.setImageResource(R.mipmap.default_icon);
        }

        // All four text fields are set on every bind, so a recycled row never keeps text from the
        // item it showed before.
        holder.name_tv.setText(arrayList.get(position).getName());
        holder.category_tv.setText(arrayList.get(position).getCategory());
        holder.phone_tv.setText(arrayList.get(position).getMobile());
        holder.email_tv.setText(arrayList.get(position).getEmail());

        holder.click_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Position is always -1 and the action is always "view_all". The row
                    // position is passed as viewholderposition and read at tap time.
                    mListener.onItemClick(view, -1, "view_all",holder.getPosition());

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no bind happens.
        return (null != arrayList ? arrayList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        RelativeLayout click_all;

        /**
         * The profile picture uses the hdodenhof CircleImageView, which draws the image cropped to
         * a circle.
         */
        CircleImageView profile_iv;
        ImageView background_iv;

        CustomFontTextView name_tv;
        CustomFontTextView category_tv;
        CustomFontTextView phone_tv;
        CustomFontTextView email_tv;

        public ItemRowHolder(View view) {
            super(view);
            click_all = view.findViewById(R.id.click_all);
            profile_iv = view.findViewById(R.id.profile_iv);
            name_tv = view.findViewById(R.id.name_tv);
            category_tv = view.findViewById(R.id.category_tv);
            phone_tv= view.findViewById(R.id.phone_tv);
            email_tv = view.findViewById(R.id.email_tv);
            background_iv= view.findViewById(R.id.background_iv);

        }
    }
}

/*
 * Lists sphere members in a RecyclerView, each row with a profile picture, name, category, chapter
 * and a 1-2-1 button whose label and colors follow the member's state. Each bind reads the
 * logged-in user's details from SessionManager to hide the button on the user's own row. The whole
 * row and the button both report to the one listener set through SetOnItemClickListener, told
 * apart by the status "view_all" or "one21_click".
 */
package com.belrelia.bang2019.package_home.adapter_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_home.array_package.Sphere_Member_Array;
import com.belrelia.bang2019.package_setting.SessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import typeface.CustomFontTextView;

public class Adapter_Sphere_Members extends RecyclerView.Adapter<Adapter_Sphere_Members.ItemRowHolder>
{
    Context mContext;
    SessionManager sessionManager;
    OnItemClickListener mListener;
    private ArrayList<Sphere_Member_Array> array_list = new ArrayList<>();

    public Adapter_Sphere_Members(Context mContext, ArrayList<Sphere_Member_Array> array_list) {
        this.array_list = array_list;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sphere_members, parent, false);
        return new ItemRowHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, final int i)
    {
        // Fetches the current user's details on every bind; only user_id is used, to spot the
        // user's own row.
        sessionManager = new SessionManager(mContext);
        HashMap<String, String> user = sessionManager.getUserDetails();

        // A null or empty image shows profile_bg; Picasso also uses it as the placeholder while
        // loading.
        if(array_list.get(i).getProfile_image() != null && !array_list.get(i).getProfile_image().equals(""))
        {
            Picasso.get().load(array_list.get(i).getProfile_image()).placeholder(R.mipmap.profile_bg).into(holder.profile_iv);
        }
        else
        {
            holder.profile_iv.setImageResource(R.mipmap.profile_bg);
        }
        holder.title_tv.setText(array_list.get(i).getName());
        holder.category_tv.setText(array_list.get(i).getCategory());
        holder.chapter_tv.setText(array_list.get(i).getChapter());
        // The logged-in user gets no 1-2-1 button for themselves
        if(array_list.get(i).getParticipant_id().equals(user.get("user_id")))
        {
            holder.one21_tv.setVisibility(View.GONE);
        }
        else
        {
            // Order matters: a one21 status of "1" wins and shows "Blocked" in the app color;
            // otherwise request status "0" shows "Send 1-2-1" and any other request status shows
            // "Invited" on green. Participant id, one21 status and request status must be
            // non-null, since equals is called on each.
            if(array_list.get(i).getOne21_status().equals("1"))
            {
                holder.one21_tv.setText("Blocked");
                // Visibility is set again in each shown branch because a recycled holder may still
                // be hidden from binding the user's own row.
                holder.one21_tv.setVisibility(View.VISIBLE);
                holder.one21_tv.setBackgroundColor(mContext.getResources().getColor(R.color.app_color));
                holder.one21_tv.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            else
            {
                if(array_list.get(i).getRequest_status().equals("0"))
                {
                    holder.one21_tv.setText("Send 1-2-1");
                    holder.one21_tv.setVisibility(View.VISIBLE);
                    // This state uses a border drawable while the others use plain colors, so
                    // every branch sets both background and text color to overwrite what a
                    // recycled row showed.
                    holder.one21_tv.setBackgroundResource(R.drawable.layout_border_gray);
                    holder.one21_tv.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                else
                {
                    holder.one21_tv.setText("Invited");
                    holder.one21_tv.setVisibility(View.VISIBLE);
                    holder.one21_tv.setBackgroundColor(mContext.getResources().getColor(R.color.green_bg));
                    holder.one21_tv.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
        }
        // Row taps pass the bind-time index i and getAdapterPosition, while the button handler
        // below passes getPosition; both handlers are set again on every bind, replacing those of
        // a reused holder.
        holder.click_all.setOnClickListener(v ->
        {
            if(mListener != null)
            {
                System.out.println("OnClicked");
                mListener.onItemClick(v, i, "view_all", holder.getAdapterPosition());
            }
        });
        holder.one21_tv.setOnClickListener(v ->
        {
            if(mListener != null)
            {
                // The button reports a tap whatever its label, so the receiver must check the
                // member's state itself, including for "Blocked" and "Invited".
                mListener.onItemClick(v, i, "one21_click", holder.getPosition());
            }
        });
    }

    public interface OnItemClickListener
    {
        public abstract void onItemClick(View view, int nPosition, String status, int holderPosition);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return array_list != null ? array_list.size() : 0;
    }

    /**
     * Finds the row container, picture and four text views once per inflated row.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        CircleImageView profile_iv;
        CustomFontTextView title_tv, category_tv, chapter_tv, one21_tv;
        LinearLayout click_all;

        public ItemRowHolder(@NonNull View itemView)
        {
            super(itemView);
            click_all = (LinearLayout)itemView.findViewById(R.id.click_all);
            profile_iv = (CircleImageView) itemView.findViewById(R.id.profile_iv);
            title_tv = (CustomFontTextView) itemView.findViewById(R.id.title_tv);
            chapter_tv = (CustomFontTextView) itemView.findViewById(R.id.chapter_tv);
            category_tv = (CustomFontTextView) itemView.findViewById(R.id.category_tv);
            one21_tv = (CustomFontTextView) itemView.findViewById(R.id.one21_tv);
        }
    }
}

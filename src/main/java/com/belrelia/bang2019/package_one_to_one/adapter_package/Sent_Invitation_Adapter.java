/*
 * Binds sent invitations to rows showing the name, category, profile image, formatted creation
 * date and a three-step progress strip with two lines. It works like the received adapter, but
 * only the second step image and the row container forward clicks. Both go to the single listener
 * set through SetOnItemClickListener, with the holder's position. The list is the caller's own
 * instance, so the fragment and this adapter index the same rows.
 */
package com.belrelia.bang2019.package_one_to_one.adapter_package;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_one_to_one.array_package.Sent_Array;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import typeface.CustomFontTextView;

public class Sent_Invitation_Adapter extends RecyclerView.Adapter<Sent_Invitation_Adapter.sent_invitation_holder> {
    private static final String TAG = "Sent_Invitation_Adapter";
    Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list reference, not a copy.
     */
    ArrayList<Sent_Array> invotations_list = new ArrayList<>();
    OnItemClickListener mListener;

    public Sent_Invitation_Adapter(Context mContext, ArrayList<Sent_Array> invotations_list) {
        this.invotations_list = invotations_list;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public sent_invitation_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_121_sent, parent, false);
        return new sent_invitation_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull sent_invitation_holder holder, int position) {
        holder.sent_user_name.setText(invotations_list.get(position).getName());
        // The category is shown in the view named for the chapter.
        holder.sent_chapter_name.setText(invotations_list.get(position).getCategory());
        // For a null or empty URL, a pending Picasso load into the recycled view is cancelled
        // before the default icon is set, so an earlier row's image cannot overwrite it.
        if (invotations_list.get(position).getProfile_image() != null && !invotations_list.get(position).getProfile_image().equals("")) {
            Picasso.get().load(invotations_list.get(position).getProfile_image()).placeholder(R.mipmap.default_icon).into(holder.sent_user_img);
        } else {
            Picasso.get().cancelRequest(holder.sent_user_img);
            holder.sent_user_img.setImageResource(R.mipmap.default_icon);
        }

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // The literal 'Z' is only matched as a character, so the time is taken in the zone set
        // here.
        inputFormat.setTimeZone(TimeZone.getTimeZone("IST"));

        // hh is the 12-hour clock that the "a" marker goes with, so 15:05 is shown as "03:05 PM".
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE,dd MMM yyyy,hh:mm a", Locale.ENGLISH);
        Date date = null;
        try {
            // If parsing fails, the date stays null and the view keeps the text of the row it last
            // showed.
            date = inputFormat.parse(invotations_list.get(position).getCreated_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            String dateToDisplay = outputFormat.format(date);
            holder.sent_invite_date.setText(dateToDisplay);
        }

        // A recycled holder may come from another row, so the layout's default look is set back
        // first. With completed "0" and request "2", step 1, step 2 and the first line are
        // marked. Any other completed value marks all steps and both lines. Unlike the received
        // adapter, clickability is not changed here.
        holder.sent_img1.setImageResource(R.drawable.one2one_step_idle);
        holder.sent_img2.setImageResource(R.drawable.one2one_step_idle);
        holder.sent_img3.setImageResource(R.drawable.one2one_step_idle);
        holder.sent_line1.setBackgroundColor(Color.parseColor("#CCCCCC"));
        holder.sent_line2.setBackgroundColor(Color.parseColor("#CCCCCC"));
        if (invotations_list.get(position).getCompleted_status().equals("0")) {
            if (invotations_list.get(position).getRequest_status().equals("2")) {
                holder.sent_img1.setImageResource(R.mipmap.ic_arro);
                holder.sent_img2.setImageResource(R.mipmap.ic_call_invite_active);
                holder.sent_line1.setBackgroundColor(Color.parseColor("#00BF1B"));
            }
        } else {
            holder.sent_img1.setImageResource(R.mipmap.ic_arro);
            holder.sent_img2.setImageResource(R.mipmap.ic_call_invite_active);
            holder.sent_img3.setImageResource(R.mipmap.ic_invite_success);
            holder.sent_line1.setBackgroundColor(Color.parseColor("#00BF1B"));
            holder.sent_line2.setBackgroundColor(Color.parseColor("#00BF1B"));
        }
    }

    @Override
    public int getItemCount() {
        // Follows the shared list's current size.
        return invotations_list.size();
    }

    /**
     * Replaces any earlier listener. A single listener receives clicks from every row.
     */
    public void SetOnItemClickListener(final OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds one row's views, looked up once when the row is created, and forwards clicks to the
     * adapter's listener.
     */
    public class sent_invitation_holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomFontTextView sent_invite_date, sent_user_name, sent_chapter_name;
        CircleImageView sent_user_img;
        ImageView sent_img1, sent_img2, sent_img3;
        View sent_line1, sent_line2;
        LinearLayout click_full;

        public sent_invitation_holder(View itemView) {
            super(itemView);
            sent_invite_date = itemView.findViewById(R.id.sent_invite_date);
            sent_user_name = itemView.findViewById(R.id.sent_user_name);
            sent_user_img = itemView.findViewById(R.id.sent_user_img);
            sent_chapter_name = itemView.findViewById(R.id.sent_chapter_name);

            sent_img1 = itemView.findViewById(R.id.sent_img1);
            sent_img2 = itemView.findViewById(R.id.sent_img2);
            sent_img3 = itemView.findViewById(R.id.sent_img3);
            sent_line1 = itemView.findViewById(R.id.sent_line1);
            sent_line2 = itemView.findViewById(R.id.sent_line2);
            click_full = itemView.findViewById(R.id.click_full);

            // Only these two views forward clicks. The fragment tells them apart by view id:
            // sent_img2 starts a call and click_full opens the details screen.
            sent_img2.setOnClickListener(this);
            click_full.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so it must be set before rows can be
            // clicked. The holder's current position indexes the shared list.
            mListener.onItemClick(v, getPosition());
        }
    }
}

/*
 * Binds received invitations to rows showing the name, category, profile image, formatted creation
 * date and a three-step progress strip with two connecting lines. The caller's list is held by
 * reference, so getItemCount and binding follow whatever that list contains. Clicks on each of the
 * three step images and on the row container go to the one listener set through
 * SetOnItemClickListener, together with the holder's position. A listener must be set before the
 * first click, because onClick calls it without a check.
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
import com.belrelia.bang2019.package_one_to_one.array_package.Recieve_Array;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import typeface.CustomFontTextView;

public class Recieved_Invitation_Adapter extends RecyclerView.Adapter<Recieved_Invitation_Adapter.recieve_invitation_holder> {

    private static final String TAG = "Recieved_Invitation_Adapter";
    Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list itself, so the caller's
     * later changes show after a notify or a new adapter.
     */
    ArrayList<Recieve_Array> recieve_arrays = new ArrayList<>();
    OnItemClickListener mListener;

    public Recieved_Invitation_Adapter(Context mContext, ArrayList<Recieve_Array> recieve_arrays) {
        this.recieve_arrays = recieve_arrays;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public recieve_invitation_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_121_received, parent, false);
        return new recieve_invitation_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull recieve_invitation_holder holder, int position) {
        holder.recieve_user_name.setText(recieve_arrays.get(position).getName());
        // The category, not the chapter, is written into the view named for the chapter.
        holder.recieve_chapter_name.setText(recieve_arrays.get(position).getCategory());
        // For a null or empty URL, any pending Picasso load into this recycled view is cancelled,
        // so another row's image cannot arrive later. The default icon is then set.
        if (recieve_arrays.get(position).getProfile_image() != null && !recieve_arrays.get(position).getProfile_image().equals("")) {
            Picasso.get().load(recieve_arrays.get(position).getProfile_image()).placeholder(R.mipmap.default_icon).into(holder.recieve_user_img);
        } else {
            Picasso.get().cancelRequest(holder.recieve_user_img);
            holder.recieve_user_img.setImageResource(R.mipmap.default_icon);
        }

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // The 'Z' in the pattern is matched as a literal letter, so the clock time is read in the
        // zone set here rather than as UTC.
        inputFormat.setTimeZone(TimeZone.getTimeZone("IST"));
        // hh is the 12-hour field that goes with the am/pm marker, so 14:30 is shown as "02:30 PM".
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE,dd MMM yyyy,hh:mm a", Locale.ENGLISH);
        Date date = null;
        try {
            // On a ParseException the date stays null and the date view is left unchanged, so a
            // recycled row can keep the text of the row it last showed.
            date = inputFormat.parse(recieve_arrays.get(position).getCreated_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            String dateToDisplay = outputFormat.format(date);
            holder.recieve_invite_date.setText(dateToDisplay);
        }

        // A recycled holder may come from another row, so the layout's default look and clicks
        // are set back first. With completed "0" and request "2", step 1, step 2 and the first
        // line are marked. Any other completed value marks all three steps and both lines. With
        // completed "0" and any other request status, the default look stays.
        holder.recieve_1.setImageResource(R.drawable.one2one_step_idle);
        holder.recieve_2.setImageResource(R.drawable.one2one_step_idle);
        holder.recieve_3.setImageResource(R.drawable.one2one_step_idle);
        holder.line_1.setBackgroundColor(Color.parseColor("#CCCCCC"));
        holder.line_2.setBackgroundColor(Color.parseColor("#CCCCCC"));
        holder.recieve_1.setClickable(true);
        holder.recieve_3.setClickable(true);
        if (recieve_arrays.get(position).getCompleted_status().equals("0")) {
            if (recieve_arrays.get(position).getRequest_status().equals("2")) {
                holder.recieve_1.setImageResource(R.mipmap.ic_arro);
                holder.recieve_2.setImageResource(R.mipmap.ic_call_invite_active);
                holder.line_1.setBackgroundColor(Color.parseColor("#00BF1B"));
            }
        } else {
            holder.recieve_1.setImageResource(R.mipmap.ic_arro);
            holder.recieve_2.setImageResource(R.mipmap.ic_call_invite_active);
            holder.recieve_3.setImageResource(R.mipmap.ic_invite_success);
            holder.line_1.setBackgroundColor(Color.parseColor("#00BF1B"));
            holder.line_2.setBackgroundColor(Color.parseColor("#00BF1B"));
            holder.recieve_1.setClickable(false);
            holder.recieve_3.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared list on each call.
        return recieve_arrays.size();
    }

    /**
     * Replaces any earlier listener. A single listener serves every row.
     */
    public void SetOnItemClickListener(final OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds one row's views. It looks them up once when the row is created and forwards the chosen
     * clicks to the adapter's listener.
     */
    public class recieve_invitation_holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomFontTextView recieve_invite_date, recieve_user_name, recieve_chapter_name;
        CircleImageView recieve_user_img;
        ImageView recieve_1, recieve_2, recieve_3;
        View line_1, line_2;
        LinearLayout click_full;

        public recieve_invitation_holder(View itemView) {
            super(itemView);
            recieve_invite_date = itemView.findViewById(R.id.recieve_invite_date);
            recieve_user_name = itemView.findViewById(R.id.recieve_user_name);
            recieve_user_img = itemView.findViewById(R.id.recieve_user_img);
            recieve_chapter_name = itemView.findViewById(R.id.recieve_chapter_name);

            recieve_1 = itemView.findViewById(R.id.recieve_1);
            recieve_2 = itemView.findViewById(R.id.recieve_2);
            recieve_3 = itemView.findViewById(R.id.recieve_3);
            line_1 = itemView.findViewById(R.id.line_1);
            line_2 = itemView.findViewById(R.id.line_2);
            click_full = itemView.findViewById(R.id.click_full);

            // setOnClickListener makes each view clickable. onBindViewHolder later turns clicks
            // off for steps 1 and 3 on completed rows and back on for the others.
            recieve_1.setOnClickListener(this);
            recieve_2.setOnClickListener(this);
            recieve_3.setOnClickListener(this);
            click_full.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the holder at click time, and the listener uses it to index
            // the same list.
            mListener.onItemClick(v, getPosition());
        }
    }
}

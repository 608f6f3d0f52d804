/*
 * Shows a scrolling list of team members, one card per Lvh_Team_Array, with a photo, a name,
 * chapter text and up to four count badges. RecyclerView calls onCreateViewHolder to inflate a
 * card and cache its views in ItemRowHolder. It then calls onBindViewHolder to fill that card for
 * a position, possibly many times as cards are recycled. Taps on four parts of the card go to one
 * OnItemClickListener with an action string, so the owning screen must register it through
 * SetOnItemClickListener to react.
 */
package com.belrelia.bang2019.package_lvh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrelia.bang2019.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import typeface.CustomFontTextView;

public class Adapter_LvhTeam extends RecyclerView.Adapter<Adapter_LvhTeam.ItemRowHolder> {
    /**
     * Set only through SetOnItemClickListener; while it is null, every click handler below does
     * nothing.
     */
    OnItemClickListener mListener;
    Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list object itself, not a copy.
     */
    private ArrayList<Lvh_Team_Array> array_list = new ArrayList<>();


    /**
     * These four fields are overwritten on every bind with the lists of the row being bound, so
     * between binds they hold only the last bound row's lists.
     */
    private ArrayList<String> bang_participant = new ArrayList<>();
    private ArrayList<String> lvh_participant = new ArrayList<>();
    private ArrayList<String> core_committee = new ArrayList<>();
    private ArrayList<String> exec_committee = new ArrayList<>();


    public Adapter_LvhTeam(Context mContext, ArrayList<Lvh_Team_Array> array_list) {
        this.array_list = array_list;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_lvh_team, parent, false);
        return new ItemRowHolder(v);
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, @SuppressLint("RecyclerView") int position) {
        // A null or empty image string skips Picasso and shows profile_bg instead; otherwise
        // default_icon shows until the download finishes.
        if (array_list.get(position).getParticipant_image() != null && !array_list.get(position).getParticipant_image().equals("")) {
            Picasso.get().load(array_list.get(position).getParticipant_image()).placeholder(R.mipmap.default_icon)
                    .into(holder.profile_iv);
        } else {
            holder.profile_iv.setImageResource(R.mipmap.profile_bg);
        }
        holder.title_tv.setText((array_list.get(position).getParticipant_name()));
        holder.phone_tv.setText((array_list.get(position).getChapter()));

        // Each item's four lists must be non-null, because size() is called on each of them below.
        bang_participant = array_list.get(position).getBang_participant();
        lvh_participant = array_list.get(position).getLvh_participant();
        core_committee = array_list.get(position).getCore_committee();
        exec_committee = array_list.get(position).getExec_committee();

        // Each badge shows its list's size and is visible only for a non-empty list. For example,
        // sizes 3, 0, 0 and 1 give a bang badge of "3" and an exec badge of "1", and hide the lvh
        // and core badges.
        if (bang_participant.size() > 0) {
            holder.bang_star_lay.setVisibility(View.VISIBLE);
            holder.bang_star_tv.setText((String.valueOf(bang_participant.size())));
        } else
            holder.bang_star_lay.setVisibility(View.GONE);

        if (lvh_participant.size() > 0) {
            holder.lvh_star_lay.setVisibility(View.VISIBLE);
            holder.lvh_star_tv.setText((String.valueOf(lvh_participant.size())));

        } else
            holder.lvh_star_lay.setVisibility(View.GONE);


        if (core_committee.size() > 0) {
            holder.core_star_lay.setVisibility(View.VISIBLE);
            holder.core_star_tv.setText((String.valueOf(core_committee.size())));
        } else
            holder.core_star_lay.setVisibility(View.GONE);

        if (exec_committee.size() > 0) {
            holder.exec_star_lay.setVisibility(View.VISIBLE);
            holder.exec_star_tv.setText((String.valueOf(exec_committee.size())));
        } else
            holder.exec_star_lay.setVisibility(View.GONE);


        // The whole star area is hidden only when all four lists are empty; in the example above
        // it stays visible, and tapping it reports "event_attended".
        if (bang_participant.size() <= 0 && lvh_participant.size() <= 0 && core_committee.size() <= 0 && exec_committee.size() <= 0) {
            holder.star_lay.setVisibility(View.GONE);
        } else
            holder.star_lay.setVisibility(View.VISIBLE);


        // Each listener passes the position captured at bind time and holder.getPosition(), which
        // is read when the tap happens. It also passes an action naming the tapped part:
        // "view_all", "event_attended", "call_func" or "image".
        holder.click_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position, "view_all", holder.getPosition());
                }
            }
        });

        holder.star_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position, "event_attended", holder.getPosition());
                }
            }
        });

        holder.call_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position, "call_func", holder.getPosition());
                }
            }
        });

        holder.profile_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position, "image", holder.getPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return (array_list != null ? array_list.size() : 0);
    }


    /**
     * Holds the card's views, looked up once when the card is inflated, so binding a recycled card
     * does not search the layout again.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        RelativeLayout click_all;
        CircleImageView profile_iv;
        CustomFontTextView title_tv,phone_tv;
        LinearLayout call_lay,star_lay;
        RelativeLayout bang_star_lay,lvh_star_lay,core_star_lay,exec_star_lay;
        CustomFontTextView bang_star_tv,lvh_star_tv,core_star_tv,exec_star_tv;


        public ItemRowHolder(View itemView) {
            super(itemView);
            click_all = itemView.findViewById(R.id.click_all);
            profile_iv = itemView.findViewById(R.id.profile_iv);
            title_tv = itemView.findViewById(R.id.title_tv);
            phone_tv = itemView.findViewById(R.id.phone_tv);
            call_lay = itemView.findViewById(R.id.call_lay);
            star_lay = itemView.findViewById(R.id.star_lay);
            bang_star_lay = itemView.findViewById(R.id.bang_star_lay);
            lvh_star_lay = itemView.findViewById(R.id.lvh_star_lay);
            core_star_lay = itemView.findViewById(R.id.core_star_lay);
            exec_star_lay = itemView.findViewById(R.id.exec_star_lay);

            bang_star_tv = itemView.findViewById(R.id.bang_star_tv);
            lvh_star_tv = itemView.findViewById(R.id.lvh_star_tv);
            core_star_tv = itemView.findViewById(R.id.core_star_tv);
            exec_star_tv = itemView.findViewById(R.id.exec_star_tv);



        }
    }

    /**
     * action tells the receiver which part of the card was tapped; position is the row bound to
     * the card, and viewholderposition is the holder's position at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, String action, int viewholderposition);
    }

    public void SetOnItemClickListener(final OnItemClickListener mListener) {
        this.mListener = mListener;
    }

}

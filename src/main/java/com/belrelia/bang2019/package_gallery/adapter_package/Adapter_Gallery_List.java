/*
 * Binds a list of galleries to RecyclerView rows, each showing a title and up to three image slots
 * whose layout depends on how many images the gallery holds. onCreateViewHolder inflates a row and
 * ItemRowHolder looks up its child views once. onBindViewHolder then sets which slots and the
 * count badge are visible, and loads each image URL with Picasso or falls back to a default icon.
 * A click on the row's click area is passed to the listener registered through
 * SetOnItemClickListener, if one is set.
 */
package com.belrelia.bang2019.package_gallery.adapter_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_gallery.array_package.Gallery_List_Array;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import typeface.CustomFontTextView;

public class Adapter_Gallery_List extends RecyclerView.Adapter<Adapter_Gallery_List.ItemRowHolder> {
    /**
     * Holds the list passed to the constructor itself, not a copy, so later changes to that list
     * show up on the next bind once the adapter is notified.
     */
    private ArrayList<Gallery_List_Array> gallery_list_arrays = new ArrayList<>();
    Context mContext;
    public Adapter_Gallery_List(Context mContext, ArrayList<Gallery_List_Array> gallery_list_arrays){
        this.gallery_list_arrays = gallery_list_arrays;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the
        // parent's layout params still apply to the row root.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery,parent,false);
        return new ItemRowHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final Adapter_Gallery_List.ItemRowHolder itemRowHolder, @SuppressLint("RecyclerView") final int position) {
        // The branches below are chosen by the gallery's image count. Rows are recycled, so each
        // branch sets the visibility of the slots it relies on rather than trusting what an
        // earlier bind left behind.
        itemRowHolder.title_tv.setText(gallery_list_arrays.get(position).getTitle());

        // Empty gallery: the count text is cleared and hidden, slot one shows the default icon,
        // and slots two and three are hidden.
        if(gallery_list_arrays.get(position).getImages_list_arrays().size() == 0){
            itemRowHolder.img_count_tv.setText("0");
            itemRowHolder.img_count_tv.setVisibility(View.GONE);
            // Cancelling first stops a Picasso load, started when this recycled holder showed
            // another gallery, from later replacing the default icon.
            Picasso.get().cancelRequest(itemRowHolder.main_iv1);
            itemRowHolder.main_iv1.setImageResource(R.mipmap.default_icon);
            itemRowHolder.linear_lay2.setVisibility(View.GONE);
            itemRowHolder.card_lay3.setVisibility(View.GONE);

        }
        else if(gallery_list_arrays.get(position).getImages_list_arrays().size() == 1){
            // One image: only the first slot shows, with no count badge.
            itemRowHolder.img_count_lay.setVisibility(View.GONE);
            itemRowHolder.linear_lay2.setVisibility(View.GONE);
            itemRowHolder.card_lay3.setVisibility(View.GONE);

            // A null or empty URL gets the default icon with no request. Otherwise Picasso shows
            // the icon as a placeholder until the load finishes.
            if (gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st() != null && !gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st().equals("")) {

                Picasso.get().load(gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st()).placeholder(R.mipmap.default_icon).into(itemRowHolder.main_iv1);
            }
            else {
                Picasso.get().cancelRequest(itemRowHolder.main_iv1);
                itemRowHolder.main_iv1.setImageResource(R.mipmap.default_icon);
            }
        }

        else if(gallery_list_arrays.get(position).getImages_list_arrays().size() == 2){
            // Two images: the second slot's container is shown and the third stays hidden.
            itemRowHolder.img_count_lay.setVisibility(View.GONE);
            itemRowHolder.linear_lay2.setVisibility(View.VISIBLE);
            itemRowHolder.card_lay3.setVisibility(View.GONE);

            if (gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st() != null && !gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st().equals("")) {

                Picasso.get().load(gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st()).placeholder(R.mipmap.default_icon).into(itemRowHolder.main_iv1);
            }
            else {
                Picasso.get().cancelRequest(itemRowHolder.main_iv1);
                itemRowHolder.main_iv1.setImageResource(R.mipmap.default_icon);
            }

            if (gallery_list_arrays.get(position).getImages_list_arrays().get(1).getImage_st() != null && !gallery_list_arrays.get(position).getImages_list_arrays().get(1).getImage_st().equals("")) {

                Picasso.get().load(gallery_list_arrays.get(position).getImages_list_arrays().get(1).getImage_st()).placeholder(R.mipmap.default_icon).into(itemRowHolder.main_iv2);
            }
            else {
                Picasso.get().cancelRequest(itemRowHolder.main_iv2);
                itemRowHolder.main_iv2.setImageResource(R.mipmap.default_icon);
            }
        }

        else if(gallery_list_arrays.get(position).getImages_list_arrays().size() == 3){

            // Three images fill every slot, still without the count badge.
            itemRowHolder.img_count_lay.setVisibility(View.GONE);
            itemRowHolder.linear_lay2.setVisibility(View.VISIBLE);
            itemRowHolder.card_lay3.setVisibility(View.VISIBLE);

            if (gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st() != null && !gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st().equals("")) {

                Picasso.get().load(gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st()).placeholder(R.mipmap.default_icon).into(itemRowHolder.main_iv1);
            }
            else {
                Picasso.get().cancelRequest(itemRowHolder.main_iv1);
                itemRowHolder.main_iv1.setImageResource(R.mipmap.default_icon);
            }

            if (gallery_list_arrays.get(position).getImages_list_arrays().get(1).getImage_st() != null && !gallery_list_arrays.get(position).getImages_list_arrays().get(1).getImage_st().equals("")) {

                Picasso.get().load(gallery_list_arrays.get(position).getImages_list_arrays().get(1).getImage_st()).placeholder(R.mipmap.default_icon).into(itemRowHolder.main_iv2);
            }
            else {
                Picasso.get().cancelRequest(itemRowHolder.main_iv2);
                itemRowHolder.main_iv2.setImageResource(R.mipmap.default_icon);
            }

            if (gallery_list_arrays.get(position).getImages_list_arrays().get(2).getImage_st() != null && !gallery_list_arrays.get(position).getImages_list_arrays().get(2).getImage_st().equals("")) {

                Picasso.get().load(gallery_list_arrays.get(position).getImages_list_arrays().get(2).getImage_st()).placeholder(R.mipmap.default_icon).into(itemRowHolder.main_iv3);
            }
            else {
                Picasso.get().cancelRequest(itemRowHolder.main_iv3);
                itemRowHolder.main_iv3.setImageResource(R.mipmap.default_icon);
            }
        }

       else if(gallery_list_arrays.get(position).getImages_list_arrays().size() > 3){

            // More than three: the first three images fill the slots and the badge shows the
            // total. For example, a gallery of 7 images shows three pictures and the text 7.
            itemRowHolder.img_count_lay.setVisibility(View.VISIBLE);
            itemRowHolder.linear_lay2.setVisibility(View.VISIBLE);
            itemRowHolder.card_lay3.setVisibility(View.VISIBLE);
            // a recycled holder may have the count hidden by the empty-gallery case
            itemRowHolder.img_count_tv.setVisibility(View.VISIBLE);
            itemRowHolder.img_count_tv.setText(String.valueOf(gallery_list_arrays.get(position).getImages_list_arrays().size()));


           if (gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st() != null && !gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st().equals("")) {

               Picasso.get().load(gallery_list_arrays.get(position).getImages_list_arrays().get(0).getImage_st()).placeholder(R.mipmap.default_icon).into(itemRowHolder.main_iv1);
           }
           else {
               Picasso.get().cancelRequest(itemRowHolder.main_iv1);
               itemRowHolder.main_iv1.setImageResource(R.mipmap.default_icon);
           }

           if (gallery_list_arrays.get(position).getImages_list_arrays().get(1).getImage_st() != null && !gallery_list_arrays.get(position).getImages_list_arrays().get(1).getImage_st().equals("")) {

               Picasso.get().load(gallery_list_arrays.get(position).getImages_list_arrays().get(1).getImage_st()).placeholder(R.mipmap.default_icon).into(itemRowHolder.main_iv2);
           }
           else {
               Picasso.get().cancelRequest(itemRowHolder.main_iv2);
               itemRowHolder.main_iv2.setImageResource(R.mipmap.default_icon);
           }

           if (gallery_list_arrays.get(position).getImages_list_arrays().get(2).getImage_st() != null && !gallery_list_arrays.get(position).getImages_list_arrays().get(2).getImage_st().equals("")) {

               Picasso.get().load(gallery_list_arrays.get(position).getImages_list_arrays().get(2).getImage_st()).placeholder(R.mipmap.default_icon).into(itemRowHolder.main_iv3);
           }
           else {
               Picasso.get().cancelRequest(itemRowHolder.main_iv3);
               itemRowHolder.main_iv3.setImageResource(R.mipmap.default_icon);
           }
        }

        // A new click listener is set on every bind. It reads the holder's position when the click
        // happens, not the position it was bound with, so a row that has moved since binding
        // reports where it is now.
        itemRowHolder.click_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before SetOnItemClickListener is called are ignored. The
                // listener receives -1 as the position, view_all as the action, and the row index.
                if (mListener != null) {
                    mListener.onItemClick(v, -1, "view_all",itemRowHolder.getPosition());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView draws no rows instead of throwing.
        return gallery_list_arrays !=null ? gallery_list_arrays.size() : 0;
    }

    /**
     * Caches each child view once per inflated row, so binds don't repeat findViewById.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        CustomFontTextView title_tv;
        ImageView main_iv1,main_iv2,main_iv3;

        RelativeLayout img_count_lay;
        CustomFontTextView img_count_tv;

        RelativeLayout click_all;
        CardView card_lay1,card_lay3;
        LinearLayout linear_lay2;

        public ItemRowHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);

            title_tv =view.findViewById(R.id.title_tv);
            main_iv1 =view.findViewById(R.id.main_iv1);
            main_iv2 =view.findViewById(R.id.main_iv2);
            main_iv3 =view.findViewById(R.id.main_iv3);
            img_count_lay =view.findViewById(R.id.img_count_lay);
            img_count_tv =view.findViewById(R.id.img_count_tv);
            click_all =view.findViewById(R.id.click_all);
            card_lay1 =view.findViewById(R.id.card_lay1);
            card_lay3 =view.findViewById(R.id.card_lay3);
            linear_lay2 =view.findViewById(R.id.linear_lay2);

        }
    }

    /**
     * There is a single listener slot. A later call replaces the earlier listener, and passing
     * null turns click forwarding off.
     */
    OnItemClickListener mListener;
    public void SetOnItemClickListener(final Adapter_Gallery_List.OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }
    public interface OnItemClickListener {
        /**
         * The last argument is the row index. This adapter passes -1 and view_all for the other
         * two arguments.
         */
        void onItemClick(View view, int position, String action, int gallery_list_postion);
    }
}

/*
 * Shows gallery photos in a RecyclerView, one adapter_gallery_activity card per Images_List_Array
 * entry, with like and share controls. onBindViewHolder loads the photo with Picasso and shows the
 * bottom bar only when the session is logged in. It sets the like button and count from the entry,
 * then wires the card, share and like actions. Card taps and like changes go to the listener from
 * SetOnItemClickListener, tagged "view_all", "Like_click" or "Unlike_click", and like changes also
 * update the count stored in the entry. Sharing is handled here: getLocalBitmapUri saves the
 * displayed bitmap to a file and returns a FileProvider URI for a send intent.
 */
package com.belrelia.bang2019.package_gallery.adapter_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_gallery.array_package.Images_List_Array;
import com.belrelia.bang2019.package_setting.SessionManager;
import com.jsibbold.zoomage.ZoomageView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import typeface.CustomFontTextView;

public class Adapter_Gallery_Activity extends RecyclerView.Adapter<Adapter_Gallery_Activity.ItemRowHolder> {
    Context mContext;
    OnItemClickListener mListener;
    /**
     * Rebuilt on every bind so the current login state is read each time.
     */
    SessionManager sessionManager;


    private ArrayList<Images_List_Array> images_list_arrays = new ArrayList<>();
    /**
     * Authority passed to FileProvider.getUriForFile; it has to match a provider declared with the
     * same authority.
     */
    private String CAPTURE_IMAGE_FILE_PROVIDER = "com.belrelia.bang2019.fileprovider";

    public Adapter_Gallery_Activity(Context context, ArrayList<Images_List_Array> list) {
        this.images_list_arrays = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery_activity, parent, false);
        return new ItemRowHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The login check runs on each bind, so a row bound after a login change shows the right
        // state; logged-out users do not see the bottom bar that holds the like and share
        // controls.
        sessionManager = new SessionManager(mContext);
        if (sessionManager.isLoggedIn()) {
            holder.bottom_lay.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_lay.setVisibility(View.GONE);
        }
        // A null or empty image URL shows default_icon and starts no network load.
        if (images_list_arrays.get(position).getImage_st() != null && !images_list_arrays.get(position).getImage_st().equals("")) {

            Picasso.get().load(images_list_arrays.get(position).getImage_st()).placeholder(R.mipmap.default_icon).into(holder.main_image);

        } else {
            holder.main_image.setImageResource(R.mipmap.default_icon);
        }

        // Only "1" counts as liked. Both branches show the stored like-count string as it is.
        if (images_list_arrays.get(position).getLike_status().equals("1")) {
            holder.heart_button.setLiked(true);
            holder.like_count_tv.setText(images_list_arrays.get(position).getLike_count());
        } else {
            holder.heart_button.setLiked(false);
            holder.like_count_tv.setText(images_list_arrays.get(position).getLike_count());
        }

        //view_all click listener------------------------------------------------------------------------------------------------------------------//
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // value is always -1 here; the receiver uses the last argument, the holder's
                    // current adapter position.
                    mListener.onItemClick(view, -1, "view_all", holder.getPosition());
                }
            }
        });

        //for sharing click-------------------------------------------------------------------------------
        holder.share_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares whatever bitmap main_image currently shows. A null URI means it could not
                // be saved, and a toast reports the failure.
                Uri bmpUri = getLocalBitmapUri(holder.main_image);
                if (bmpUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.setType("image/*");
                    // The chooser lets the user pick the receiving app, which reads the image
                    // through the content URI granted in EXTRA_STREAM.
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    Toast.makeText(mContext, "sharing failed", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.heart_button.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Counts are stored as strings, so the count is parsed, incremented and written
                // back; for example "12" becomes "13" in both the entry and the label. The stored
                // count must be a decimal integer string for parseInt.
                int count = Integer.parseInt(images_list_arrays.get(position).getLike_count()) + 1;
                images_list_arrays.get(position).setLike_count(String.valueOf(count));
                holder.like_count_tv.setText(String.valueOf(count));
                if (mListener != null) {
                    // The listener is told after the local count has changed, with the like button
                    // as the view.
                    mListener.onItemClick(likeButton, -1, "Like_click", holder.getPosition());
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Mirror of liked: "13" drops back to "12" and the listener gets "Unlike_click".
                int count = Integer.parseInt(images_list_arrays.get(position).getLike_count()) - 1;
                images_list_arrays.get(position).setLike_count(String.valueOf(count));
                holder.like_count_tv.setText(String.valueOf(count));
                if (mListener != null) {
                    mListener.onItemClick(likeButton, -1, "Unlike_click", holder.getPosition());
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (images_list_arrays != null ? images_list_arrays.size() : 0);
    }


    //click listener for Recycler items is here--------------------------------------------------------------------------------------------------------//
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int value, String click_status, int possition);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView main_image;
        CustomFontTextView like_count_tv, share_tv;
        LinearLayout share_lay, bottom_lay;
        ZoomageView mzoomView;
        LikeButton heart_button;

        public ItemRowHolder(View itemView) {
            super(itemView);
            // The holder is marked not recyclable, so rows that scroll off are not handed back for
            // rebinding, and each bound row gets its own holder and listeners.
            setIsRecyclable(false);
            cardView = itemView.findViewById(R.id.cardView);
            main_image = itemView.findViewById(R.id.main_image);
            mzoomView = itemView.findViewById(R.id.mzoomView);
            like_count_tv = itemView.findViewById(R.id.like_count_tv);
            share_tv = itemView.findViewById(R.id.share_tv);
            share_lay = itemView.findViewById(R.id.share_lay);
            bottom_lay = itemView.findViewById(R.id.bottom_lay);
            heart_button = itemView.findViewById(R.id.heart_button);
        }
    }

    /**
     * Returns a content URI for the bitmap shown in imageView. It returns null when the drawable
     * is not a BitmapDrawable or writing the file throws an IOException.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;
        // Extract Bitmap from ImageView drawable
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            // Store image in the app's internal files directory
            try {

                // Writes into a subfolder of the app's internal files directory and creates it
                // first if needed.
                File dir = new File(mContext.getFilesDir(), "your/path");
                if (!dir.exists())
                    dir.mkdirs();
                // Every share reuses the single file image.jpg, so each call overwrites the
                // previous image.
                File file = new File(dir, "image.jpg");

                FileOutputStream out = new FileOutputStream(file);
                // Compresses as JPEG at quality 90 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();

                // Other apps cannot read files in internal storage by path, so a FileProvider
                // content URI is returned instead.
                bmpUri = FileProvider.getUriForFile(mContext, CAPTURE_IMAGE_FILE_PROVIDER, file);
            } catch (IOException e) {
                // On an I/O failure bmpUri stays null, and the caller shows the failure toast.
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

}

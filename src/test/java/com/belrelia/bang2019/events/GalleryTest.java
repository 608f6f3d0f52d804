/*
 * Exercises the gallery section: the gallery list with its image counts, opening a gallery's
 * images, likes and unlikes kept by the server, and sharing through a FileProvider URI. It also
 * covers the full-screen pager and back, the logged-out view, and the list adapter when a card is
 * rebound while its picture loads. Activities are built from the recorded intents. Row reads rely
 * on every row being laid out at once.
 */
package com.belrelia.bang2019.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_gallery.Activity_Gallery_Images;
import com.belrelia.bang2019.package_gallery.adapter_package.Adapter_Gallery_List;
import com.belrelia.bang2019.package_gallery.array_package.Gallery_List_Array;
import com.belrelia.bang2019.package_gallery.array_package.Images_List_Array;
import com.jsibbold.zoomage.ZoomageView;
import com.like.LikeButton;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The galleries, a gallery's images, like and unlike, share and the zoom pager. */
@Config(qualifiers = "h1000dp") // the three image rows on one screen
public class GalleryTest extends EventsAreaBase {

    /** Opens the gallery section (a new one, fresh from the server) and taps the first gallery. */
    private Activity_Gallery_Images openFirstGallery(Activity_Main main) {
        // The current list view, if any, is kept so the wait below holds out for a new one, not
        // one left from an earlier opening.
        View before = main.findViewById(R.id.gallery_listView);
        main.findViewById(R.id.gallery_lay).performClick();
        waitUntil(() -> main.findViewById(R.id.gallery_listView) != before
                && ((RecyclerView) main.findViewById(R.id.gallery_listView)).getChildCount() > 0);
        RecyclerView galleries = main.findViewById(R.id.gallery_listView);
        // The server's data is expected to hold three galleries.
        assertEquals(3, galleries.getAdapter().getItemCount());
        // more than three images: the third preview shows the count
        View big = galleries.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, big.findViewById(R.id.img_count_lay).getVisibility());
        assertEquals("5", ((TextView) big.findViewById(R.id.img_count_tv)).getText().toString());
        View card = galleries.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.img_count_lay).getVisibility());
        assertEquals("Day 1", ((TextView) card.findViewById(R.id.title_tv)).getText().toString());
        card.findViewById(R.id.click_all).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity_Gallery_Images images = Robolectric.buildActivity(Activity_Gallery_Images.class, intent).setup().get();
        // Waiting for three children also makes sure every image row is laid out before row()
        // reads it.
        waitUntil(() -> images.images_listView.getChildCount() == 3);
        assertEquals("Day 1", images.title_tv.getText().toString());
        return images;
    }

    private static View row(Activity_Gallery_Images images, int i) {
        // Returns null for a row that is not laid out.
        return images.images_listView.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.like_count_tv)).getText().toString();
    }

    private boolean likedBy(String imageId, String who) throws Exception {
        JSONArray images = server.data().getJSONArray("galleries").getJSONObject(0).getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            if (images.getJSONObject(i).getString("image_id").equals(imageId)) {
                // Searches for the quoted id in the likes array's JSON text, so "p1" does not
                // match "p10".
                return images.getJSONObject(i).getJSONArray("likes").toString().contains("\"" + who + "\"");
            }
        }
        // An unknown image id counts as not liked.
        return false;
    }

    @Test
    public void likeAndUnlikeAreKept() throws Exception {
        logIn("p1");
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        Activity_Gallery_Images images = openFirstGallery(main);
        // gi2: no likes yet; gi3: liked by this participant
        LikeButton heart2 = row(images, 1).findViewById(R.id.heart_button);
        LikeButton heart3 = row(images, 2).findViewById(R.id.heart_button);
        assertFalse(heart2.isLiked());
        assertTrue(heart3.isLiked());
        assertEquals("0", count(row(images, 1)));
        heart2.performClick();
        heart3.performClick();
        // The counts change on the click itself, before any server reply: gi2 goes from 0 to 1 and
        // gi3 falls to 0.
        assertEquals("1", count(row(images, 1)));
        assertEquals("0", count(row(images, 2)));
        // Polls the server's copy until both changes are kept. The lambda wraps checked exceptions
        // because BooleanSupplier cannot throw them.
        waitUntil(() -> {
            try {
                return likedBy("gi2", "p1") && !likedBy("gi3", "p1");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // opened again, the gallery shows the kept likes and counts
        images.back_lay.performClick();
        // Back finishes the images page, and main is reused for the next opening.
        assertTrue(images.isFinishing());
        // Opening again builds a new list and fetches again, so the states seen here come from the
        // server.
        Activity_Gallery_Images again = openFirstGallery(main);
        assertTrue(((LikeButton) row(again, 1).findViewById(R.id.heart_button)).isLiked());
        assertEquals("1", count(row(again, 1)));
        assertFalse(((LikeButton) row(again, 2).findViewById(R.id.heart_button)).isLiked());
        assertEquals("0", count(row(again, 2)));
    }

    @Test
    public void shareAndFullScreenPager() throws Exception {
        logIn("p1");
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        Activity_Gallery_Images images = openFirstGallery(main);

        row(images, 0).findViewById(R.id.share_lay).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(images).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the app's FileProvider authority. This is why setUpHost clears the
        // provider's cache between tests.
        assertEquals("com.belrelia.bang2019.fileprovider", stream.getAuthority());

        // a tap shows the images full screen at that image, zoomable; back closes the pager first
        row(images, 2).findViewById(R.id.cardView).performClick();
        assertEquals(View.VISIBLE, images.pager_lay.getVisibility());
        ViewPager pager = images.viewPager;
        // The pager opens at the tapped row's position, 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        waitUntil(() -> pager.getChildCount() > 0);
        assertTrue(pager.getChildAt(0).findViewById(R.id.mzoomView) instanceof ZoomageView);
        // Back while the pager shows hides the pager and keeps the activity open.
        images.onBackPressed();
        assertEquals(View.GONE, images.pager_lay.getVisibility());
        assertFalse(images.isFinishing());
    }

    @Test
    public void loggedOutHidesTheLikeAndShareBar() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        Activity_Gallery_Images images = openFirstGallery(main);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row(images, i).findViewById(R.id.bottom_lay).getVisibility());
        }
    }

    @Test
    public void aCardReusedForAnEmptyGalleryKeepsTheDefaultIcon() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ArrayList<Images_List_Array> one = new ArrayList<>();
        one.add(new Images_List_Array("gi1", server.baseUrl() + "images/red.png", "0", "0", "0"));
        ArrayList<Gallery_List_Array> galleries = new ArrayList<>();
        galleries.add(new Gallery_List_Array("g1", "Day 1", "1", "0", one));
        galleries.add(new Gallery_List_Array("g9", "Coming soon", "0", "0", new ArrayList<>()));
        Adapter_Gallery_List adapter = new Adapter_Gallery_List(main, galleries);
        FrameLayout parent = new FrameLayout(main);
        // Both holders come straight from the adapter, without a RecyclerView, so each bind can be
        // driven step by step.
        Adapter_Gallery_List.ItemRowHolder reused = adapter.onCreateViewHolder(parent, 0);
        Adapter_Gallery_List.ItemRowHolder other = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(reused, 0);
        // Both holders start loading the same picture. other is left to finish, and its result
        // marks when the load is done.
        adapter.onBindViewHolder(other, 0);
        adapter.onBindViewHolder(reused, 1); // while the picture of "Day 1" is still loading
        ImageView loaded = other.itemView.findViewById(R.id.main_iv1);
        // Once other shows Picasso's drawable, the shared picture has loaded, so any late result
        // for reused would already have landed.
        waitUntil(() -> loaded.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        ImageView empty = reused.itemView.findViewById(R.id.main_iv1);
        // The empty gallery's card must show the default icon, not the picture requested for its
        // earlier binding.
        assertEquals(R.mipmap.default_icon, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }
}

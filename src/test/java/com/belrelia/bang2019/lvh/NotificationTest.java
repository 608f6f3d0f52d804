/*
 * Checks the notification list and Adapter_Notification. It covers each row's title, description
 * and formatted date, routing a tapped card to a screen by its type, and the icon a recycled
 * holder shows. The first test logs in p1, opens the list and finds rows by title, and it reopens
 * the list for each route because a tap replaces the content frame. The second test drives the
 * adapter directly with an in-memory row list, and Picasso loads the image from the test server.
 */
package com.belrelia.bang2019.lvh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_gallery.Fragment_Gallery;
import com.belrelia.bang2019.package_notify.Adapter_Notification;
import com.belrelia.bang2019.package_notify.Fragment_Notification;
import com.belrelia.bang2019.package_notify.Notification_Array;
import com.belrelia.bang2019.package_one_to_one.Fragment_One2One;
import com.belrelia.bang2019.package_resources.Fragment_Resources;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class NotificationTest extends LvhAreaBase {

    /**
     * Scans the four rows for an exact name_tv match and throws an AssertionError naming the title
     * when none matches. The fixed 4 is the item count asserted in the first test.
     */
    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < 4; i++)
            if (text(row(list, 4, i), R.id.name_tv).equals(title)) return row(list, 4, i);
        throw new AssertionError("no row " + title);
    }

    @Test
    public void listShowsTitleTextAndDate_aTapRoutesByType() throws Exception {
        logIn("p1");
        Activity_Main main = openSection(R.id.notify_button);
        RecyclerView list = main.findViewById(R.id.notify_listView);
        View gallery = rowTitled(list, "Gallery updated");
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Pictures of Day 1 are in the gallery.", text(gallery, R.id.desc_tv));
        // Dates are shown day, short month name, four-digit year, for example 14-Feb-2019.
        assertEquals("14-Feb-2019", text(gallery, R.id.date_tv));
        assertEquals("15-Jan-2019", text(rowTitled(list, "New 1-2-1 invitation"), R.id.date_tv));

        // a type with no screen of its own stays on the list
        rowTitled(list, "Welcome").findViewById(R.id.cardView).performClick();
        // Idling the main looper runs the fragment transaction the click queued, so the content
        // frame is checked after any navigation.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Notification);

        // Each pair is a row title and the fragment class its tap must put into the content frame.
        Object[][] routes = {{"New 1-2-1 invitation", Fragment_One2One.class},
                {"Gallery updated", Fragment_Gallery.class}, {"New resource", Fragment_Resources.class}};
        for (Object[] route : routes) {
            // The list is opened again for every route, because the previous tap left another
            // fragment in the content frame.
            Activity_Main screen = openSection(R.id.notify_button);
            rowTitled(screen.findViewById(R.id.notify_listView), (String) route[0]).findViewById(R.id.cardView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(route[1], shown.getClass());
        }
    }

    @Test
    public void aCardReboundToARowWithoutImageKeepsTheDefaultIcon() {
        String image = server.baseUrl() + "images/teal.png";
        ArrayList<Notification_Array> rows = new ArrayList<>();
        // Row 0 carries an image URL on the test server; row 1 has an empty string in that
        // position.
        rows.add(new Notification_Array("n1", "Gallery updated", "", "gallery", "", "", image));
        rows.add(new Notification_Array("n2", "Welcome", "", "welcome", "", "", ""));
        Adapter_Notification adapter = new Adapter_Notification(RuntimeEnvironment.getApplication(), rows);
        // One holder is bound to row 0 and then to row 1, as a RecyclerView does when it recycles
        // a card while scrolling.
        Adapter_Notification.ItemRowHolder card = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);
        // the first row's image, loaded elsewhere, has arrived: the card still shows the default icon
        ImageView elsewhere = new ImageView(RuntimeEnvironment.getApplication());
        // Loading the same URL into a separate view and waiting for it gives any load the first
        // bind started time to land on the card before the icon is read.
        Picasso.get().load(image).into(elsewhere);
        waitUntil(() -> elsewhere.getDrawable() != null);
        ImageView icon = card.itemView.findViewById(R.id.profile_iv);
        // getCreatedFromResId shows which resource the card's drawable came from, so the check
        // holds only if it is still the default icon.
        assertEquals(R.mipmap.default_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}

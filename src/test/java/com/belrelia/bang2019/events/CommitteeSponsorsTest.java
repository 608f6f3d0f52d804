/*
 * Opens the committee and sponsors sections and checks each list against the server's data: the
 * row count, the row texts, and which image taps bring up the zoom dialog. loadedList waits until
 * the RecyclerView exists and has at least one laid-out row, because the list fills only after the
 * server answers.
 */
package com.belrelia.bang2019.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The committee and the sponsors, whose pictures zoom. */
public class CommitteeSponsorsTest extends EventsAreaBase {

    private static RecyclerView loadedList(Activity_Main main, int id) {
        waitUntil(() -> main.findViewById(id) != null && ((RecyclerView) main.findViewById(id)).getChildCount() > 0);
        return main.findViewById(id);
    }

    @Test
    public void committeeMembersWithZoom() throws Exception {
        Activity_Main main = openSection(R.id.committee_lay);
        RecyclerView list = loadedList(main, R.id.committee_listView);
        JSONArray committee = server.data().getJSONArray("committee");
        // Every array entry must become exactly one row.
        assertEquals(committee.length(), list.getAdapter().getItemCount());
        JSONObject member = committee.getJSONObject(2);
        // findViewHolderForAdapterPosition returns only rows that are laid out, so position 2 must
        // be on screen.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(member.getString("name"), ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(member.getString("designation"), ((TextView) row.findViewById(R.id.designation_tv)).getText().toString());
        row.findViewById(R.id.profile_iv).performClick();
        assertZoomShown();
    }

    @Test
    public void sponsorLogosWithZoom() throws Exception {
        // Changed before the section opens, so the app fetches the edited list.
        server.data().getJSONArray("sponsors").getJSONObject(0).put("image", ""); // a sponsor without a logo
        Activity_Main main = openSection(R.id.sponsors_lay);
        RecyclerView list = loadedList(main, R.id.sponsor_listView);
        assertEquals(server.data().getJSONArray("sponsors").length(), list.getAdapter().getItemCount());
        // A sponsor without an image must not make the screen show its error layout.
        assertEquals(View.GONE, main.findViewById(R.id.error_lay).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_all).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // nothing to zoom
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.click_all).performClick();
        assertZoomShown();
    }
}

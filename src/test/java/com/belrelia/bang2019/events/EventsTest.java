/*
 * Drives the events section of Activity_Main and compares what it shows with the server's agenda,
 * speakers and locations. Each test opens the section from the drawer, waits for the server's data
 * to reach the views, and then checks texts, tab icons, zoom dialogs and the intents that taps
 * produce. Started activities are built here from the recorded intent.
 */
package com.belrelia.bang2019.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_events.Activity_Event_Speakers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The events section with its agenda, speakers and location tabs. */
public class EventsTest extends EventsAreaBase {

    /**
     * Drawables are compared by ConstantState because each getDrawable call returns a new object,
     * while drawables from the same resource share that state.
     */
    private static boolean showsIcon(View tab, int icon) {
        ImageView iv = tab.findViewById(R.id.tab_icon_iv);
        return iv.getDrawable().getConstantState().equals(tab.getContext().getDrawable(icon).getConstantState());
    }

    @Test
    public void tabsAgendaAndLocation() throws Exception {
        JSONObject agenda = server.data().getJSONArray("agenda").getJSONObject(0);
        agenda.put("description", "<h3 style=\"color:#c00\">Day 1</h3><p>100% booked</p>"); // "#" and "%" are text
        Activity_Main main = openSection(R.id.highlight_lay);
        // The agenda arrives only after the server answers, so this waits until the WebView exists
        // and has been given HTML.
        waitUntil(() -> main.findViewById(R.id.webView) != null
                && shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        WebView webView = main.findViewById(R.id.webView);
        // The HTML must reach loadDataWithBaseURL unchanged, with nothing escaped or encoded.
        assertEquals(agenda.getString("description"), shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, main.findViewById(R.id.agenda_error_tv).getVisibility());

        // the event image zooms
        main.findViewById(R.id.main_iv).performClick();
        assertZoomShown();

        // the location tab: its icon turns to colour, the agenda's to grey
        TabLayout tabs = main.findViewById(R.id.result_tabs);
        // Tab 2 is the location tab; tab 0 is the agenda tab checked below.
        tabs.getTabAt(2).select();
        JSONObject location = server.data().getJSONArray("locations").getJSONObject(0);
        waitUntil(() -> main.findViewById(R.id.location_tv) != null
                && ((TextView) main.findViewById(R.id.location_tv)).getText().length() > 0);
        assertTrue(showsIcon(tabs.getTabAt(2).getCustomView(), R.mipmap.location_color));
        assertTrue(showsIcon(tabs.getTabAt(0).getCustomView(), R.mipmap.agenda_gray));
        // title_tv is searched inside the location page, reached through the image's parent,
        // because main.findViewById would return the first view with that id anywhere in the
        // activity.
        View page = (View) main.findViewById(R.id.location_iv).getParent();
        assertEquals(location.getString("place"), ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(location.getString("address"), ((TextView) main.findViewById(R.id.location_tv)).getText().toString());

        main.findViewById(R.id.location_iv).performClick();
        assertZoomShown();
        main.findViewById(R.id.map_iv).performClick();
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The address is encoded into the query with Uri.encode, so a space becomes %20.
        assertEquals("http://maps.google.co.in/maps?q=" + Uri.encode(location.getString("address")), maps.getDataString());
    }

    @Test
    public void speakersListAndDetails() throws Exception {
        Activity_Main main = openSection(R.id.highlight_lay);
        waitUntil(() -> main.findViewById(R.id.speaker_listView) != null
                && ((RecyclerView) main.findViewById(R.id.speaker_listView)).getChildCount() > 0);
        RecyclerView list = main.findViewById(R.id.speaker_listView);
        JSONArray speakers = server.data().getJSONArray("speakers");
        assertEquals(speakers.length(), list.getAdapter().getItemCount());
        JSONObject second = speakers.getJSONObject(1);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(second.getString("name"), ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(second.getString("designation"), ((TextView) row.findViewById(R.id.category_tv)).getText().toString());

        row.findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The click only records the intent, so the speaker page is built here from it and must
        // get the speaker's data from that intent.
        assertEquals(Activity_Event_Speakers.class.getName(), intent.getComponent().getClassName());
        ActivityController<Activity_Event_Speakers> c = Robolectric.buildActivity(Activity_Event_Speakers.class, intent).setup();
        Activity_Event_Speakers page = c.get();
        assertEquals(second.getString("name"), page.name_tv.getText().toString());
        assertEquals(second.getString("designation"), page.designation_tv.getText().toString());
        assertEquals(second.getString("description"), page.description_tv.getText().toString());
        page.profile_iv.performClick();
        assertZoomShown();
        page.back_lay.performClick();
        // The back row must finish the speaker page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void emptySpeakersShowTheErrorText() throws Exception {
        // An empty list replaces the speakers before the section loads.
        server.data().put("speakers", new JSONArray());
        Activity_Main main = openSection(R.id.highlight_lay);
        waitUntil(() -> main.findViewById(R.id.error_speaker_tv) != null
                && main.findViewById(R.id.error_speaker_tv).getVisibility() == View.VISIBLE);
        // With no speakers, the list is hidden while the error text shows.
        assertEquals(View.GONE, main.findViewById(R.id.speaker_listView).getVisibility());
    }
}

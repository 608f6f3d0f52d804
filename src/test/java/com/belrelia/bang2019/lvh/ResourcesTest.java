/*
 * Checks the resources section and Activity_Resource_Details. The details page shows a title, an
 * HTML description in a WebView, a YouTube player and an advertisement strip, and the tests also
 * cover the empty-data cases. A details screen is reached either by tapping a news row and
 * building the activity the tap started, or by building the activity directly from title,
 * description and video_url extras. The server's advertisement or news array is emptied before a
 * screen opens to force each empty case.
 */
package com.belrelia.bang2019.lvh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_resources.Activity_Resource_Details;
import com.belrelia.bang2019.package_setting.CustomDialogClass;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ResourcesTest extends LvhAreaBase {

    @Test
    public void newsListOpensDetailsWithTitleDescriptionVideoAndAdvertisement() {
        Activity_Main main = openSection(R.id.resource_lay);
        RecyclerView list = main.findViewById(R.id.resources_listView);
        View keynote = row(list, 2, 0);
        assertEquals("Keynote: Givers Gain", text(keynote, R.id.title_tv));
        assertEquals("How to prepare a 1-2-1", text(row(list, 2, 1), R.id.title_tv));

        keynote.performClick();
        // Builds the activity the row tap started, so it receives the same extras the list put
        // into the intent.
        Activity_Resource_Details details = openStarted(main, Activity_Resource_Details.class);
        View ad = details.findViewById(R.id.bottom_lay);
        // The advertisement strip becomes visible once its request has answered, so waiting on it
        // keeps the later checks from racing that call.
        waitUntil(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals("Keynote: Givers Gain", text(details.getWindow().getDecorView(), R.id.header_tv));
        WebView web = details.findViewById(R.id.webView);
        // The description is handed to the WebView as data, and getLastLoadData exposes the markup
        // it was given.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<b>referral marketing</b>"));
        // the player is shown and asked for the video; with no YouTube service here it reports why
        assertEquals(View.VISIBLE, details.findViewById(R.id.youtube_view).getVisibility());
        assertEquals("AbCdEfGhIjK", details.getYoutube_id_st());
        // error_player is a format string; here it is filled with the reason name the player
        // reports when no YouTube service is available, SERVICE_MISSING.
        String failure = String.format(details.getString(R.string.error_player), "SERVICE_MISSING");
        waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        // the recovery dialog comes back with no data: the player is asked again
        ShadowToast.reset();
        // Request code 1 with RESULT_CANCELED and no data stands in for the recovery dialog
        // returning. The same failure toast appearing again shows the player was asked again.
        shadowOf(details).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));

        row(list, 2, 1).performClick();
        Activity_Resource_Details noVideo = openStarted(main, Activity_Resource_Details.class);
        assertEquals(View.GONE, noVideo.findViewById(R.id.youtube_view).getVisibility());
        // The second news item has no video, so the player is hidden while its description still
        // loads.
        assertTrue(shadowOf((WebView) noVideo.findViewById(R.id.webView)).getLastLoadData().data.contains("GAINS"));
    }

    /**
     * setup() runs the activity through creation, start and resume, so the player and
     * advertisement requests have begun by the time it returns.
     */
    private static Activity_Resource_Details details(String videoUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Resource_Details.class)
                .putExtra("title", "Keynote").putExtra("description", "<p>x</p>").putExtra("video_url", videoUrl);
        return Robolectric.buildActivity(Activity_Resource_Details.class, intent).setup().get();
    }

    @Test
    public void theVideoIdIsTheLinksVParameter_aLinkTooShortForAnIdHidesThePlayer() {
        // The id is the v parameter up to the next &, so the 30-second offset in t is dropped,
        // leaving the 11-character id.
        assertEquals("AbCdEfGhIjK", details("https://www.youtube.com/watch?v=AbCdEfGhIjK&t=30s").getYoutube_id_st());
        // A video_url of n/a is too short to hold an id, so the player view is set to GONE.
        assertEquals(View.GONE, details("n/a").findViewById(R.id.youtube_view).getVisibility());
    }

    @Test
    public void missingAdvertisementShowsTheServerTextInAClosingDialog_emptyNewsShowsEmptyState() throws Exception {
        server.data().put("advertisement", new JSONArray());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Resource_Details.class)
                .putExtra("title", "Keynote").putExtra("description", "<p>x</p>").putExtra("video_url", "");
        Activity_Resource_Details details = Robolectric.buildActivity(Activity_Resource_Details.class, intent).setup().get();
        // Other dialogs, such as a progress dialog, can be the latest first, so the wait is for a
        // CustomDialogClass specifically.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
        CustomDialogClass dialog = (CustomDialogClass) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Bang!!", text(dialog.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("No advertisement found", text(dialog.getWindow().getDecorView(), R.id.message_tv));
        // The positive button only closes the dialog; the advertisement strip stays hidden.
        dialog.findViewById(R.id.positive_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, details.findViewById(R.id.bottom_lay).getVisibility());

        // An empty news array makes the section show error_lay and hide its RecyclerView.
        server.data().put("news", new JSONArray());
        Activity_Main main = openSection(R.id.resource_lay);
        View empty = section(main).findViewById(R.id.error_lay);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, section(main).findViewById(R.id.resources_listView).getVisibility());
    }
}

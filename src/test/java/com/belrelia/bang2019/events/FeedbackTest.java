/*
 * Checks the feedback form. A logged-in participant picks a category from the server's list, sets
 * the smile rating, the bar rating and a comment, and submits; the test then checks the entry the
 * server keeps and the dialog that follows. A second test walks the form's checks in order and
 * shows that a failed check sends nothing and leaves the form in place.
 */
package com.belrelia.bang2019.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_feedback.Fragment_FeedBack;
import com.hsalf.smilerating.SmileRating;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback with a category, a rating and a comment. */
@Config(shadows = ShadowGifViewUtils.class, instrumentedPackages = "pl.droidsonroids.gif")
public class FeedbackTest extends EventsAreaBase {

    private Activity_Main openFeedback() throws Exception {
        // Logs in first, because the submitted entry must carry the session's participant_id, p1.
        logIn("p1");
        Activity_Main main = openSection(R.id.feedback_lay);
        // The category rows come from the server, so the form is ready only once the list has a
        // child.
        waitUntil(() -> main.findViewById(R.id.team_ListView) != null
                && ((RecyclerView) main.findViewById(R.id.team_ListView)).getChildCount() > 0);
        return main;
    }

    private static void chooseCategory(Activity_Main main, int i) {
        RecyclerView categories = main.findViewById(R.id.team_ListView);
        categories.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.click_all).performClick();
    }

    private static String toastAfterSubmit(Activity_Main main) {
        main.findViewById(R.id.submit_button).performClick();
        // Read straight after the click with no looper idling, so only a toast shown during the
        // click itself is seen.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void submitFeedback() throws Exception {
        Activity_Main main = openFeedback();
        JSONArray categories = server.data().getJSONArray("categories");
        RecyclerView list = main.findViewById(R.id.team_ListView);
        assertEquals(categories.length(), list.getAdapter().getItemCount());
        assertEquals(categories.getJSONObject(1).getString("category"), ((TextView) list
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_tv)).getText().toString());

        chooseCategory(main, 0);
        chooseCategory(main, 1); // one at a time: the last chosen counts
        ((SmileRating) main.findViewById(R.id.smile_rating)).setSelectedSmile(SmileRating.OKAY);
        ((SimpleRatingBar) main.findViewById(R.id.rating_bar)).setRating(5f);
        ((EditText) main.findViewById(R.id.edt_review)).setText("  Well run event  ");
        main.findViewById(R.id.submit_button).performClick();
        // The success dialog appears only after the server answers, so the looper runs until its
        // message view exists.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_tv) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Successfully submitted your feedback.", ((TextView) done.findViewById(R.id.message_tv)).getText().toString());

        JSONArray kept = server.data().getJSONArray("feedback");
        JSONObject last = kept.getJSONObject(kept.length() - 1);
        assertEquals(categories.getJSONObject(1).getString("category"), last.getString("feedback_category"));
        assertEquals("Great", last.getString("rating"));
        // The comment was typed with spaces around it and must be kept trimmed.
        assertEquals("Well run event", last.getString("comments"));
        assertEquals("p1", last.getString("participant_id"));

        done.findViewById(R.id.positive_btn).performClick();
        // Confirming the dialog must put a different fragment into content_frame.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null
                && !(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_FeedBack));
        assertFalse(done.isShowing());
    }

    @Test
    public void missingCategoryRatingOrCommentSendsNothing() throws Exception {
        Activity_Main main = openFeedback();
        // The entry count before submitting, used to show that no failed submit reaches the
        // server.
        int before = server.data().getJSONArray("feedback").length();
        // The checks run in the order category, smile rating, comment. Each toast names the first
        // unmet one, so each step fixes one field and submits again.
        assertEquals("Please select category", toastAfterSubmit(main));
        chooseCategory(main, 2);
        assertEquals("Please select smiley rating.", toastAfterSubmit(main));
        ((SmileRating) main.findViewById(R.id.smile_rating)).setSelectedSmile(SmileRating.GOOD);
        assertEquals("Please enter your feedback.", toastAfterSubmit(main));
        assertEquals(before, server.data().getJSONArray("feedback").length());
        // After the failures, the feedback fragment is still shown.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_FeedBack);
    }
}

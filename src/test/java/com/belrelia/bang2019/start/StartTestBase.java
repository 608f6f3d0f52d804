/*
 * Helpers for the start-screen tests, run under Robolectric. nextStarted and target report which
 * screen an activity went on to open. pickCountry drives the country picker from start to end: it
 * clicks the field, takes the dialog that opens, types the search and taps a row. tapDialogButton
 * presses the positive button of the dialog shown most recently.
 */
package com.belrelia.bang2019.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrelia.bang2019.AppTestBase;
import com.belrelia.bang2019.R;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the start and account tests: the screen a screen opens, the app's message dialog. */
public abstract class StartTestBase extends AppTestBase {

    /** Waits until the activity starts another one and returns that intent. */
    static Intent nextStarted(Activity a) {
        // A one-slot array lets the lambda store the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a
        // second call looks for a later start.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static String target(Intent i) {
        // This works only for explicit intents; an implicit one has no component and fails here.
        return i.getComponent().getClassName();
    }

    /** Opens the country picker from the given field, searches for the text and taps the first row. */
    static void pickCountry(View field, String search) {
        pickCountry(field, search, 0);
    }

    /** The same for a given row of what the search shows; returns the picker. */
    static Dialog pickCountry(View field, String search, int row) {
        field.performClick();
        // The picker has to be the dialog shown most recently, so nothing may open a dialog
        // between the click and this line.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.search_lay).performClick();
        ((TextView) d.findViewById(R.id.search_edit)).setText(search);
        RecyclerView list = d.findViewById(R.id.country_listView);
        // The dialog's list is never laid out by itself here, so it has no child rows until it is
        // measured and laid out, at 1080 by 1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // row counts only the rows the layout created, so it must be less than the number of rows
        // that fit on that screen.
        list.getChildAt(row).findViewById(R.id.click_lay).performClick();
        return d;
    }

    static void tapDialogButton() {
        // This clicks the positive button of whichever dialog was shown most recently.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.positive_btn).performClick();
    }
}

/*
 * Holds the steps the own-profile and 1-2-1 tests share on top of AppTestBase. These are shortcuts
 * to the application and to a participant's server record, starting the main screen as a logged-in
 * participant, opening a drawer section, building the activity another one started, and fetching a
 * laid-out list row. The waiting helpers poll with waitUntil, so they return only once the
 * fragment, intent or row exists.
 */
package com.belrelia.bang2019.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.AppTestBase;
import com.belrelia.bang2019.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the own-profile and 1-2-1 tests: log a participant in, open a drawer row. */
public abstract class ProfileAreaBase extends AppTestBase {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected JSONObject participant(String id) {
        // Returns the record from the server's data; the 1-2-1 tests edit it and expect the server
        // to see the change.
        return find("participants", "participant_id", id);
    }

    /** The session a completed OTP login leaves (the server knows the token), then the main screen. */
    protected Activity_Main openMainAs(String id) throws JSONException {
        // The login must come first, because the main activity reads the session while setup()
        // creates it.
        logIn(id);
        return Robolectric.buildActivity(Activity_Main.class).setup().get();
    }

    /** Taps a drawer row and returns the section's fragment. */
    protected <T extends Fragment> T openSection(Activity_Main main, int rowId, Class<T> type) {
        main.findViewById(rowId).performClick();
        // Waits for the fragment's type and also for its view, so callers can call findViewById on
        // getView() at once.
        waitUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                && main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** The activity that `from` started last, created from its intent. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Throws when nothing was started or another class was, naming both. The intent is
        // consumed, so a second call for the same start fails.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError("not started: " + type + " " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Row `row` of a list, after the list has laid it out. */
    protected View row(RecyclerView list, int row) {
        // The row index is zero-based, so row 1 needs at least two laid-out children.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > row);
        return list.getChildAt(row);
    }
}

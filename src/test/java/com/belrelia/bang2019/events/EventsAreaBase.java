package com.belrelia.bang2019.events;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.AppTestBase;
import com.belrelia.bang2019.package_setting.SessionManager;
import com.jsibbold.zoomage.ZoomageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the events, gallery, feedback, committee and sponsors tests. */
public abstract class EventsAreaBase extends AppTestBase {

    /** Logs participant p1 in as the OTP check would: a token the server knows, kept in the session. */
    protected void logIn() throws Exception {
        JSONArray participants = server.data().getJSONArray("participants");
        for (int i = 0; i < participants.length(); i++) {
            JSONObject p = participants.getJSONObject(i);
            if (!p.getString("participant_id").equals("p1")) continue;
            if (p.optJSONArray("tokens") == null) p.put("tokens", new JSONArray());
            p.getJSONArray("tokens").put("tok-events");
            new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(p.getString("name"),
                    p.getString("email"), p.getString("mobile"), "", "p1", "tok-events", "1", "", "", "1", "", "", "");
        }
    }

    /** Starts the main screen and taps a drawer row. */
    protected Activity_Main openSection(int rowId) {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        main.findViewById(rowId).performClick();
        return main;
    }

    /** The latest dialog is the zoom dialog, showing a ZoomageView. */
    protected static void assertZoomShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ZoomageView);
    }
}

/*
 * Drives the 1-2-1 section against the test server. It checks the switch that turns receiving
 * invitations on or off, the sent and received tabs with their three step icons, calls, details
 * screens, and the empty and refused lists. tab logs a participant in, opens the section, waits
 * for both child tabs and returns the one asked for. list then waits until that tab shows either
 * its list or its empty view. Expected names, numbers and statuses are read from the server's
 * participant and invitation records, so assertions follow the data rather than fixed strings.
 */
package com.belrelia.bang2019.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_one_to_one.Activity121Details;
import com.belrelia.bang2019.package_one_to_one.Fragment_One2One;
import com.belrelia.bang2019.package_one_to_one.Tab_121_Received;
import com.belrelia.bang2019.package_one_to_one.Tab_121_Sent;
import com.belrelia.bang2019.package_setting.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The 1-2-1 switch, invitations sent and received. */
public class OneToOneTest extends ProfileAreaBase {

    /**
     * Set by tab or openMainAs. Permission requests and started intents are read from this
     * activity, so one of those must run before such checks.
     */
    private Activity_Main main;

    private Fragment tab(String user, Class<? extends Fragment> type) throws Exception {
        main = openMainAs(user);
        Fragment_One2One section = openSection(main, R.id.oneToOne_lay, Fragment_One2One.class);
        // The section builds two child fragments, the sent and received tabs, and type.isInstance
        // picks the requested one.
        waitUntil(() -> section.getChildFragmentManager().getFragments().size() == 2);
        for (Fragment f : section.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no tab " + type);
    }

    private RecyclerView list(Fragment tab, int id) {
        // The tab's view is created later, hence the null check. Accepting either the list or
        // empty_view as visible lets one helper serve both full and empty cases.
        waitUntil(() -> tab.getView() != null && (tab.getView().findViewById(id).getVisibility() == View.VISIBLE
                || tab.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));
        return tab.getView().findViewById(id);
    }

    /**
     * Fails with ClassCastException if id names a view that is not a TextView.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int icon(View row, int id) {
        // Returns the resource id the step icon's drawable was created from, so step states
        // compare as resource ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private JSONObject invitation(String id) throws Exception {
        // A linear scan of the server's invitations array. It returns the stored object itself and
        // throws an AssertionError carrying the id when none matches.
        for (int i = 0; i < server.data().getJSONArray("invitations").length(); i++)
            if (server.data().getJSONArray("invitations").getJSONObject(i).getString("invitation_id").equals(id))
                return server.data().getJSONArray("invitations").getJSONObject(i);
        throw new AssertionError(id);
    }

    @Test
    public void switchReceivingOffAndOn() throws Exception {
        main = openMainAs("p1");
        Fragment_One2One section = openSection(main, R.id.oneToOne_lay, Fragment_One2One.class);
        Switch accept = section.getView().findViewById(R.id.switch_121);
        assertTrue(accept.isChecked());
        accept.performClick();
        // Turning receiving off stores _121_status 1 on the server and one21_status 1 in the
        // session; both are awaited because they update asynchronously.
        waitUntil(() -> "1".equals(participant("p1").optString("_121_status")));
        waitUntil(() -> "1".equals(new SessionManager(app()).getUserDetails().get("one21_status")));

        // another member of the sphere now sees p1 as not taking invitations
        participant("p2").put("tokens", new org.json.JSONArray().put("tok-p2"));
        try (InputStream in = new URL(server.baseUrl() + "allparticipantlist/cs1/?token=tok-p2&_id=p2").openStream()) {
            // With \A as the delimiter, a single next() reads the whole response.
            String members = new Scanner(in).useDelimiter("\\A").next();
            // Accepts participant_id and _121_status in either order, and [^}]* keeps both inside
            // the same JSON object, so another member's status cannot satisfy the match.
            assertTrue(members, members.matches(".*\"participant_id\":\"p1\"[^}]*\"_121_status\":\"1\".*|.*\"_121_status\":\"1\"[^}]*\"participant_id\":\"p1\".*"));
        }

        accept.performClick();
        waitUntil(() -> "0".equals(participant("p1").optString("_121_status")));

        // Without tokens, the next toggle is refused with Invalid token, and the stored status
        // stays 0.
        participant("p1").remove("tokens");
        accept.performClick();
        waitUntil(() -> "Invalid token".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", participant("p1").optString("_121_status"));
    }

    @Test
    public void sentInvitations_callAndDetails() throws Exception {
        // Adds a second sent invitation from p1 to p3 that is not yet completed.
        server.data().getJSONArray("invitations").put(new JSONObject().put("invitation_id", "inv4").put("sender_id", "p1")
                .put("receiver_id", "p3").put("request_status", "1").put("completed_status", "0").put("created_date", "2019-01-20T09:00:00.000Z"));
        Fragment sent = tab("p1", Tab_121_Sent.class);
        RecyclerView rows = list(sent, R.id.sent_invitation);
        View row = row(rows, 0);
        assertEquals(participant("p5").getString("name"), text(row, R.id.sent_user_name));
        // Passing the date text as the message shows the actual value if the check fails.
        assertTrue(text(row, R.id.sent_invite_date), text(row, R.id.sent_invite_date).contains("Jan 2019"));
        assertEquals(R.mipmap.ic_invite_success, icon(row, R.id.sent_img3));

        // the call asks for the permission first and dials once it is granted
        row.findViewById(R.id.sent_img2).performClick();
        // The call tap only records a permission request. The test grants CALL_PHONE and replays
        // onRequestPermissionsResult with that request's code, and only then does the dial intent
        // start.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The tel URI here has a space between the scheme and the number.
        assertEquals("tel: " + participant("p5").getString("mobile"), dial.getDataString());

        row.findViewById(R.id.click_full).performClick();
        Activity121Details details = next(main, Activity121Details.class);
        assertEquals(participant("p5").getString("name"), text(details.getWindow().getDecorView(), R.id.name_tv));
        details.findViewById(R.id.email_tv).performClick();
        assertEquals("mailto:" + participant("p5").getString("email"), shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.phone_tv).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The website tap is checked only when the participant has one stored.
        if (!participant("p5").getString("website").isEmpty()) {
            details.findViewById(R.id.website_tv).performClick();
            assertTrue(shadowOf(details).getNextStartedActivity().getDataString().startsWith("http"));
        }
        details.findViewById(R.id.profile_iv).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());

        // scrolling hands the completed row's holder to the pending one
        RecyclerView.ViewHolder held = rows.getChildViewHolder(row);
        // Rebinding row 0's holder, whose steps are complete, to position 1 must reset the step
        // icons to idle. If it did not, a recycled card would show the wrong steps.
        rows.getAdapter().bindViewHolder(held, 1);
        assertEquals(R.drawable.one2one_step_idle, icon(held.itemView, R.id.sent_img3));
        assertEquals(R.drawable.one2one_step_idle, icon(held.itemView, R.id.sent_img1));
    }

    @Test
    public void receivedInvitations_acceptCompleteCallDetails() throws Exception {
        Fragment received = tab("p1", Tab_121_Received.class);
        RecyclerView rows = list(received, R.id.recieve_invitation);
        View pending = row(rows, 0);
        assertEquals(participant("p3").getString("name"), text(pending, R.id.recieve_user_name));

        // Step 3 before step 1 is refused with a toast.
        pending.findViewById(R.id.recieve_3).performClick();
        waitUntil(() -> "Accept the invitation first".equals(ShadowToast.getTextOfLatestToast()));

        // Accepting turns step 1 into ic_arro and sets inv1's request_status to 2 on the server.
        pending.findViewById(R.id.recieve_1).performClick();
        waitUntil(() -> icon(row(rows, 0), R.id.recieve_1) == R.mipmap.ic_arro);
        assertEquals("2", invitation("inv1").getString("request_status"));
        row(rows, 0).findViewById(R.id.recieve_3).performClick();
        waitUntil(() -> icon(row(rows, 0), R.id.recieve_3) == R.mipmap.ic_invite_success);
        assertEquals("1", invitation("inv1").getString("completed_status"));

        // Granting the permission beforehand means the call dials at once, with no request to
        // replay.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(rows, 0).findViewById(R.id.recieve_2).performClick();
        // The dial intent is read from the host activity, not from the tab fragment.
        assertEquals("tel: " + participant("p3").getString("mobile"), shadowOf(main).getNextStartedActivity().getDataString());
        row(rows, 1).findViewById(R.id.click_full).performClick();
        Activity121Details details = next(main, Activity121Details.class);
        assertEquals(participant("p2").getString("name"), text(details.getWindow().getDecorView(), R.id.name_tv));
        assertEquals(participant("p2").getString("company_name"), text(details.getWindow().getDecorView(), R.id.company_name));

        // scrolling hands the completed row's holder to the accepted one: step 3 is open again
        RecyclerView.ViewHolder held = rows.getChildViewHolder(row(rows, 0));
        // Rebinding the completed row's holder to an accepted but unfinished row must reopen step
        // 3: the icon goes idle and the view is clickable again.
        rows.getAdapter().bindViewHolder(held, 1);
        assertEquals(R.drawable.one2one_step_idle, icon(held.itemView, R.id.recieve_3));
        assertTrue(held.itemView.findViewById(R.id.recieve_3).isClickable());

        // the sender sees all three steps in the sent tab
        Fragment sent = tab("p3", Tab_121_Sent.class);
        View row = row(list(sent, R.id.sent_invitation), 0);
        assertEquals("Arjun Rao", text(row, R.id.sent_user_name));
        assertEquals(R.mipmap.ic_invite_success, icon(row, R.id.sent_img3));
    }

    @Test
    public void emptyAndRefusedLists() throws Exception {
        Fragment received = tab("p4", Tab_121_Received.class);
        // p4 has no received invitations, so the tab shows its empty view.
        waitUntil(() -> received.getView() != null && received.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        // Clearing p1's tokens and storing a session with a different token makes the server
        // refuse the lists, which must then show the empty view.
        participant("p1").put("tokens", new org.json.JSONArray());
        new SessionManager(app()).createLoginSession("Arjun Rao", "", "", "", "p1", "stale", "1", "", "", "0", "cs1", "", "");
        main = org.robolectric.Robolectric.buildActivity(Activity_Main.class).setup().get();
        Fragment_One2One section = openSection(main, R.id.oneToOne_lay, Fragment_One2One.class);
        waitUntil(() -> section.getChildFragmentManager().getFragments().size() == 2);
        // Takes the first child fragment as the sent tab; this depends on the order the section
        // adds them.
        Fragment sent = section.getChildFragmentManager().getFragments().get(0);
        waitUntil(() -> sent.getView() != null && sent.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }
}

/*
 * Tests Activity_Sphere_Members, reached from the home grid. It covers each row's category,
 * chapter and 1-2-1 label, the error text for an empty sphere, and the name search bar. Back must
 * first close the search and then the screen. Sending a 1-2-1 invitation is either recorded or
 * refused by the server. The test server's data is read and changed directly, to check what was
 * stored and to turn a member's 1-2-1 off partway through.
 */
package com.belrelia.bang2019.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_home.Activity_Sphere_Members;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A sphere's members: the list and its 1-2-1 labels, the search, sending a 1-2-1. */
public class MembersTest extends HomeTestBase {

    @Test
    public void membersShowWithTheirLabelsAndAnEmptySphereShowsTheErrorText() throws Exception {
        logIn("p1");
        Activity_Main main = startMain();
        Activity_Sphere_Members it = openSphere(main, "IT & Telecom");
        RecyclerView list = it.findViewById(R.id.member_listView);
        waitUntil(() -> rows(list) == 2);
        View daniel = row(list, "Daniel Smith");
        // Category, chapter and label are joined with | so one assertion covers the row. The other
        // member's label reads Blocked.
        assertEquals("Software|Creek|Send 1-2-1", text(daniel, R.id.category_tv) + "|" + text(daniel, R.id.chapter_tv) + "|" + text(daniel, R.id.one21_tv));
        assertEquals("Blocked", text(row(list, "Sara Khan"), R.id.one21_tv));
        ImageView photo = daniel.findViewById(R.id.profile_iv);
        waitUntil(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals(View.GONE, it.findViewById(R.id.error_tv).getVisibility());

        Activity_Sphere_Members mine = openSphere(main, "Health & Wellness");
        RecyclerView own = mine.findViewById(R.id.member_listView);
        waitUntil(() -> rows(own) == 2);
        assertEquals("no label on the user's own row", View.GONE, row(own, "Arjun Rao").findViewById(R.id.one21_tv).getVisibility());

        Activity_Sphere_Members empty = openSphere(main, "Events & Entertainment");
        // A sphere with zero members hides the list and shows error_tv instead.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.error_tv).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.member_listView).getVisibility());
    }

    @Test
    public void searchFiltersByNameClearingShowsAllAndBackLeavesTheSearch() throws Exception {
        logIn("p1");
        Activity_Sphere_Members members = openSphere(startMain(), "Health & Wellness");
        RecyclerView list = members.findViewById(R.id.member_listView);
        waitUntil(() -> rows(list) == 2);
        members.findViewById(R.id.search_click_lay).performClick();
        assertEquals(View.VISIBLE, members.findViewById(R.id.search_bar).getVisibility());
        EditText search = members.findViewById(R.id.edt_search);

        // Upper-case input still matches the name, so the search ignores case.
        search.setText("MEE");
        waitUntil(() -> rows(list) == 1 && row(list, "Meera Iyer") != null);
        search.setText("");
        waitUntil(() -> rows(list) == 2);
        search.setText("zz");
        // A query that matches no one leaves zero rows.
        waitUntil(() -> rows(list) == 0);

        // The first Back only closes the search bar, bringing back the title bar and the full
        // list; the second Back finishes the activity.
        members.findViewById(R.id.back_lay).performClick();
        assertEquals(View.GONE, members.findViewById(R.id.search_bar).getVisibility());
        assertEquals(View.VISIBLE, members.findViewById(R.id.title_bar).getVisibility());
        waitUntil(() -> rows(list) == 2);
        members.findViewById(R.id.back_lay).performClick();
        assertTrue(members.isFinishing());
    }

    @Test
    public void sendingA121MarksTheMemberInvitedAndARefusalShowsTheServersText() throws Exception {
        logIn("p1");
        Activity_Main main = startMain();
        Activity_Sphere_Members members = openSphere(main, "Health & Wellness");
        RecyclerView list = members.findViewById(R.id.member_listView);
        waitUntil(() -> row(list, "Meera Iyer") != null);
        row(list, "Meera Iyer").findViewById(R.id.one21_tv).performClick();
        assertEquals("Do you want to send 1-2-1", text(latestDialog().getWindow().getDecorView(), R.id.message_tv));
        // Confirming sends the invitation, and the same row then reads Invited without the list
        // being reloaded.
        tapDialog(R.id.positive_btn);
        waitUntil(() -> text(row(list, "Meera Iyer"), R.id.one21_tv).equals("Invited"));
        // The server's stored invitations are read back, and the newest entry must carry the
        // logged-in user as sender and the member as receiver.
        JSONArray sent = server.data().getJSONArray("invitations");
        JSONObject last = sent.getJSONObject(sent.length() - 1);
        assertEquals("p1>p2", last.getString("sender_id") + ">" + last.getString("receiver_id"));

        // Reopening the sphere builds a new list from the server, where the label must still read
        // Invited.
        RecyclerView again = openSphere(main, "Health & Wellness").findViewById(R.id.member_listView);
        waitUntil(() -> row(again, "Meera Iyer") != null);
        assertEquals("Invited", text(row(again, "Meera Iyer"), R.id.one21_tv));

        // Daniel turns 1-2-1 off after the list was loaded: the server refuses and says so.
        RecyclerView it = openSphere(main, "IT & Telecom").findViewById(R.id.member_listView);
        waitUntil(() -> row(it, "Daniel Smith") != null);
        // Participant index 2 in the server data is the member tapped below; its _121_status is
        // changed only after the row was loaded, so the row still offers Send 1-2-1.
        server.data().getJSONArray("participants").getJSONObject(2).put("_121_status", "1");
        row(it, "Daniel Smith").findViewById(R.id.one21_tv).performClick();
        tapDialog(R.id.positive_btn);
        // The refusal text comes from the server and shows in the same message dialog. After its
        // button closes it, the row's label must stay unchanged.
        waitUntil(() -> text(latestDialog().getWindow().getDecorView(), R.id.message_tv).contains("does not take 1-2-1"));
        tapDialog(R.id.positive_btn);
        assertEquals("Send 1-2-1", text(row(it, "Daniel Smith"), R.id.one21_tv));
    }
}

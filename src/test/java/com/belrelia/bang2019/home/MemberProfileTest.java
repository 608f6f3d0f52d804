/*
 * Opens a member's profile by way of the home grid and the sphere's member list, then checks what
 * ActivitySphereMemberProfile shows and does. That covers the details from the server, the zoom
 * dialogs for the profile, background and gallery pictures, the participation stars and their
 * dialog, and the intents for email, website and call. The second test opens profiles from a
 * filtered list and then from a cleared one, so a tapped row must map to the right member after
 * the list has changed.
 */
package com.belrelia.bang2019.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_home.ActivitySphereMemberProfile;
import com.belrelia.bang2019.package_home.Activity_Sphere_Members;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A member's profile: details, pictures, gallery, participation, email / website / call; before and after a search. */
public class MemberProfileTest extends HomeTestBase {

    @Test
    public void profileShowsTheMemberAndItsLinksWork() throws Exception {
        logIn("p1");
        Activity_Sphere_Members members = openSphere(startMain(), "Health & Wellness");
        RecyclerView list = members.findViewById(R.id.member_listView);
        waitUntil(() -> row(list, "Meera Iyer") != null);
        row(list, "Meera Iyer").findViewById(R.id.click_all).performClick();
        ActivitySphereMemberProfile p = next(members, ActivitySphereMemberProfile.class);
        View v = p.getWindow().getDecorView();
        // Eight fields joined with | so one assertion covers them all and a mismatch shows every
        // field at once.
        assertEquals("Meera Iyer|Brigade|Physiotherapist|9000000002|Move Well Clinic|meera@example.com|www.movewell.example|4 Church Street, Bangalore",
                String.join("|", text(v, R.id.name_tv), text(v, R.id.chapter_tv), text(v, R.id.category_tv), text(v, R.id.phone_tv),
                        text(v, R.id.company_name), text(v, R.id.email_tv), text(v, R.id.website_tv), text(v, R.id.address_tv)));

        p.findViewById(R.id.profile_iv).performClick();
        assertTrue(zoomShown());
        latestDialog().dismiss();
        p.findViewById(R.id.background_iv).performClick();
        assertTrue(zoomShown());
        latestDialog().dismiss();
        RecyclerView gallery = p.findViewById(R.id.gallery_listView);
        // The member has one gallery picture, and its card opens the same zoom dialog.
        waitUntil(() -> rows(gallery) == 1);
        gallery.getChildAt(0).findViewById(R.id.cardView).performClick();
        assertTrue(zoomShown());
        latestDialog().dismiss();

        // Stars: 2 BANG years, no LVH, 1 core committee year; the dialog lists them.
        assertEquals("2|1", text(v, R.id.bang_star_tv) + "|" + text(v, R.id.core_star_tv));
        // With no LVH years, the LVH star row is hidden, here and in the stars dialog.
        assertEquals(View.GONE, p.findViewById(R.id.lvh_star_lay).getVisibility());
        p.findViewById(R.id.bang_star_lay).performClick();
        Dialog stars = latestDialog();
        // The dialog lists the years of each kind, comma-separated, matching the counts shown on
        // the stars: two BANG years and one core year.
        assertEquals("2016, 2018|2017", text(stars.getWindow().getDecorView(), R.id.bang_tv) + "|" + text(stars.getWindow().getDecorView(), R.id.core_tv));
        assertEquals(View.GONE, stars.findViewById(R.id.lvh_lay).getVisibility());
        stars.findViewById(R.id.cancel_lay).performClick();
        assertTrue(!stars.isShowing());

        p.findViewById(R.id.email_tv).performClick();
        assertEquals("mailto:meera@example.com", shadowOf(p).getNextStartedActivity().getDataString());
        p.findViewById(R.id.website_tv).performClick();
        assertEquals("http://www.movewell.example", shadowOf(p).getNextStartedActivity().getDataString());
        // CALL_PHONE is granted before the tap, so the call intent starts at once without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        p.findViewById(R.id.phone_tv).performClick();
        Intent call = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9000000002", call.getAction() + " " + call.getDataString());
    }

    @Test
    public void profileOpensFromASearchedAndFromAClearedSearchList() throws Exception {
        logIn("p1");
        Activity_Sphere_Members members = openSphere(startMain(), "Health & Wellness");
        RecyclerView list = members.findViewById(R.id.member_listView);
        waitUntil(() -> rows(list) == 2);
        members.findViewById(R.id.search_click_lay).performClick();
        EditText search = members.findViewById(R.id.edt_search);
        // A lower-case query still finds the member, so the filter ignores case.
        search.setText("meera");
        waitUntil(() -> rows(list) == 1);
        row(list, "Meera Iyer").findViewById(R.id.click_all).performClick();
        ActivitySphereMemberProfile p = next(members, ActivitySphereMemberProfile.class);
        // The profile must belong to the searched member, not to the member at that position in
        // the full list.
        assertEquals("Meera Iyer|Brigade|2", text(p.getWindow().getDecorView(), R.id.name_tv) + "|"
                + text(p.getWindow().getDecorView(), R.id.chapter_tv) + "|" + text(p.getWindow().getDecorView(), R.id.bang_star_tv));

        // Clearing the search brings back both rows, and the logged-in user's own row opens a
        // profile as well.
        search.setText("");
        waitUntil(() -> rows(list) == 2);
        row(list, "Arjun Rao").findViewById(R.id.click_all).performClick();
        ActivitySphereMemberProfile own = next(members, ActivitySphereMemberProfile.class);
        assertEquals("Arjun Rao|Rao Dental Care", text(own.getWindow().getDecorView(), R.id.name_tv) + "|"
                + text(own.getWindow().getDecorView(), R.id.company_name));
    }
}

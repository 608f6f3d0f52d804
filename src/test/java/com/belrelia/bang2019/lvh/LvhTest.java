/*
 * Runs the LVH section against the test server and checks what it shows. It covers the category
 * tabs, each category's team rows with photo zoom, the years dialog and a call that waits for a
 * permission, answers that arrive after the screen is gone, and the network error toast when the
 * server is down. Network answers land asynchronously, so each test opens a section and then polls
 * with waitUntil. The page helper looks up a tab's child fragment by its tab id. Tests edit or
 * stop the shared server before opening a screen to steer which case the section meets.
 */
package com.belrelia.bang2019.lvh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_lvh.Fragment_Lvh;
import com.belrelia.bang2019.package_lvh.LvhTabFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LvhTest extends LvhAreaBase {

    /**
     * Scans the section's child fragments twice: first it polls until a LvhTabFragment whose
     * getTab_id equals categoryId exists, then it returns that fragment. The null return is
     * reached only if the fragment is gone again between the two scans.
     */
    private static LvhTabFragment page(Activity_Main main, String categoryId) {
        // The cast assumes the content frame holds Fragment_Lvh, so calling this after another
        // section has been opened throws ClassCastException.
        Fragment_Lvh lvh = (Fragment_Lvh) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitUntil(() -> {
            for (Fragment f : lvh.getChildFragmentManager().getFragments())
                if (f instanceof LvhTabFragment && ((LvhTabFragment) f).getTab_id().equals(categoryId)) return true;
            return false;
        });
        for (Fragment f : lvh.getChildFragmentManager().getFragments())
            if (f instanceof LvhTabFragment && ((LvhTabFragment) f).getTab_id().equals(categoryId)) return (LvhTabFragment) f;
        return null;
    }

    @Test
    public void categoryTabsListTheirTeams_photoZooms_detailsShow_callWaitsForThePermission() throws Exception {
        // Blanks both images of cat2 before the screen loads, so one tab is built from a category
        // without images; the tab count below must still reach four.
        find("categories", "_id", "cat2").put("category_image", "").put("fade_image", "");
        Activity_Main main = openSection(R.id.lvh_lay);
        TabLayout tabs = main.findViewById(R.id.result_tabs);
        // Tabs appear only after the categories answer arrives, and each tab's label is read from
        // its custom view's title_tv.
        waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("Medical", text(tabs.getTabAt(0).getCustomView(), R.id.title_tv));
        assertEquals("Transport", text(tabs.getTabAt(2).getCustomView(), R.id.title_tv));

        LvhTabFragment medical = page(main, "cat1");
        View kavya = row(medical.team_ListView, 2, 0);
        assertEquals("Dr. Kavya Nair", text(kavya, R.id.title_tv));
        assertEquals("Alpha", text(kavya, R.id.phone_tv));
        // The first medical row shows a bang count of 2, and its core star layout stays hidden.
        assertEquals("2", text(kavya, R.id.bang_star_tv));
        assertEquals(View.GONE, kavya.findViewById(R.id.core_star_lay).getVisibility());
        assertEquals("Dr. Imran Ali", text(row(medical.team_ListView, 2, 1), R.id.title_tv));

        kavya.findViewById(R.id.profile_iv).performClick();
        assertZoomShown();

        // Tapping the star area opens a dialog with the member's bang years and LVH count; the
        // core row is hidden for this member.
        kavya.findViewById(R.id.star_lay).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        assertEquals("2017, 2018", text(years.getWindow().getDecorView(), R.id.bang_tv));
        assertEquals("1", text(years.getWindow().getDecorView(), R.id.lvh_star_tv));
        assertEquals(View.GONE, years.findViewById(R.id.core_lay).getVisibility());
        years.findViewById(R.id.cancel_lay).performClick();
        assertFalse(years.isShowing());

        kavya.findViewById(R.id.call_lay).performClick();
        // Per the test name, the call goes ahead only after the CALL_PHONE grant, and the dialed
        // number is then checked.
        grantCallAndExpect(main, "9000000101");

        tabs.getTabAt(1).select();
        // Tab 1 is cat2, the category whose images were blanked, and it still lists its team.
        assertEquals("Ravi Kumar", text(row(page(main, "cat2").team_ListView, 1, 0), R.id.title_tv));

        // a category with no team shows its empty state
        tabs.getTabAt(3).select();
        LvhTabFragment hospitality = page(main, "cat4");
        // An empty category turns error_lay visible and hides the list instead of showing zero
        // rows.
        waitUntil(() -> hospitality.error_lay.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hospitality.team_ListView.getVisibility());
    }

    @Test
    public void answersArrivingAfterTheScreenIsGoneAreDropped() {
        // Destroying the first screen straight after it starts leaves its categories request in
        // flight. The test passes only if the late answer does not throw.
        startSection(R.id.lvh_lay).pause().stop().destroy();
        // the categories come after the screen has gone; the screen opened next shows them
        ActivityController<Activity_Main> rotated = startSection(R.id.lvh_lay);
        TabLayout tabs = rotated.get().findViewById(R.id.result_tabs);
        waitUntil(() -> tabs.getTabCount() == 4);
        // a page's call fails after its screen has gone
        server.stop();
        // Selecting tab 3 starts that page's request against the stopped server, and the activity
        // is destroyed before the failure returns.
        tabs.getTabAt(3).select();
        rotated.pause().stop().destroy();
        openSection(R.id.lvh_lay);
        // Waiting for the new screen's progress dialog to close gives the earlier page's failure
        // time to arrive while no screen is there to receive it.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sectionsShowTheNetworkErrorWhenTheServerIsDown() {
        server.stop();
        // Each of the four drawer rows, LVH, resources, stalls and food stalls, must toast the
        // same network error.
        for (int rowId : new int[]{R.id.lvh_lay, R.id.resource_lay, R.id.stall_lay, R.id.food_stall_lay}) {
            // Clearing the toasts means the assertion reads this section's toast and not one left
            // from the previous iteration.
            ShadowToast.reset();
            openSection(rowId);
            // the home screen's failed call toasts too: wait for the section's own progress dialog to close
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Oops! Network Error", ShadowToast.getTextOfLatestToast());
        }
    }
}

/*
 * Checks the stalls section and ActivityStallBbbDetails. Tab 0 shows the stall plan and list with
 * the bbb layout hidden, and tab 1 swaps which layout is visible. Tapping a bbb member starts the
 * details activity, where the email, website and phone taps each start an intent. Those intents
 * are read in order from the shadow's started-activity queue.
 */
package com.belrelia.bang2019.lvh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_stalls.ActivityStallBbbDetails;

import org.junit.Test;

public class StallsTest extends LvhAreaBase {

    @Test
    public void plansAndListsSwitch_aMemberOpensDetailsWithZoomCallEmailAndWebsite() {
        Activity_Main main = openSection(R.id.stall_lay);
        // The section's root view holds both tabs' layouts, so views of either tab are found
        // through it.
        View screen = section(main);
        RecyclerView stalls = screen.findViewById(R.id.stalls_listView);
        View vikram = row(stalls, 2, 0);
        assertEquals("Vikram Shah", text(vikram, R.id.name_tv));
        assertEquals("Architect", text(vikram, R.id.category_tv));
        assertEquals("sara@example.com", text(row(stalls, 2, 1), R.id.email_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.bbb_lay).getVisibility());
        // The stall plan image opens the zoom dialog just as profile photos do.
        screen.findViewById(R.id.stall_iv).performClick();
        assertZoomShown();

        ((TabLayout) screen.findViewById(R.id.result_tabs)).getTabAt(1).select();
        assertEquals(View.GONE, screen.findViewById(R.id.stall_lay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bbb_lay).getVisibility());
        screen.findViewById(R.id.bbb_iv).performClick();
        assertZoomShown();
        // Reads the second row of the bbb list, which is only visible after the switch to tab 1.
        View meera = row(screen.findViewById(R.id.bbb_listView), 2, 1);
        assertEquals("Meera Iyer", text(meera, R.id.name_tv));

        meera.performClick();
        ActivityStallBbbDetails details = openStarted(main, ActivityStallBbbDetails.class);
        View page = details.getWindow().getDecorView();
        assertEquals("Meera Iyer", text(page, R.id.name_tv));
        assertEquals("Brigade", text(page, R.id.chapter_tv));
        assertEquals("Physiotherapist", text(page, R.id.category_tv));
        assertEquals("Move Well Clinic", text(page, R.id.company_name));
        page.findViewById(R.id.profile_iv).performClick();
        assertZoomShown();
        page.findViewById(R.id.background_iv).performClick();
        assertZoomShown();

        page.findViewById(R.id.email_tv).performClick();
        // getNextStartedActivity removes the intent it returns, so each following tap's intent is
        // read on its own.
        Intent mail = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The email tap sends ACTION_SENDTO with a mailto URI built from the member's address.
        assertEquals("mailto:meera@example.com", mail.getDataString());
        page.findViewById(R.id.website_tv).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The website is opened with ACTION_VIEW using the address exactly as stored, scheme
        // included.
        assertEquals("http://www.movewell.example", web.getDataString());
        page.findViewById(R.id.phone_tv).performClick();
        // The phone tap goes through the same permission-then-dial path as the LVH call.
        grantCallAndExpect(details, "9000000002");
    }
}

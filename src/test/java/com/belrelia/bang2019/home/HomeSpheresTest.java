/*
 * Checks the home fragment's grid of contact spheres built from the test server's data. It also
 * checks the update prompt that appears once the server's android_version is raised, and where a
 * sphere tap leads: to its member list when logged in, to the login screen when not. The last test
 * recreates the activity, as a rotation does, while the spheres are still loading.
 */
package com.belrelia.bang2019.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belrelia.bang2019.Activity_Login;
import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_home.Activity_Sphere_Members;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home: the contact spheres from the server, the update prompt, opening a sphere. */
public class HomeSpheresTest extends HomeTestBase {

    @Test
    public void spheresShowWithIconTitleAndCountAndOpenTheirMembers() throws Exception {
        logIn("p1");
        Activity_Main main = startMain();
        RecyclerView grid = main.findViewById(R.id.contact_listView);
        // Four spheres are expected. rows waits for pending layout before it counts the grid's
        // children.
        waitUntil(() -> rows(grid) == 4);
        View sphere = row(grid, "Health & Wellness");
        assertEquals("2 members", text(sphere, R.id.count_tv));
        // A sphere with no members still appears, with a zero count.
        assertEquals("0 members", text(row(grid, "Events & Entertainment"), R.id.count_tv));
        ImageView icon = sphere.findViewById(R.id.main_iv);
        waitUntil(() -> icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // With the server's default data no prompt appears; the condition also passes when no
        // dialog exists at all.
        assertFalse("no update prompt at version 7", latestDialog() != null && latestDialog().isShowing());

        Activity_Sphere_Members members = openSphere(main, "Health & Wellness");
        assertEquals("Health & Wellness", text(members.getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void newerVersionAsksToUpdateAndLoggedOutTapOpensLogin() throws Exception {
        // Raising android_version in the server data makes the app show the update prompt, which
        // Cancel closes.
        server.data().put("android_version", 8);
        Activity_Main main = startMain();
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("New version is available, Please update..", text(latestDialog().getWindow().getDecorView(), R.id.message_tv));
        tapDialog(R.id.negative_btn);
        assertFalse(latestDialog().isShowing());

        RecyclerView grid = main.findViewById(R.id.contact_listView);
        waitUntil(() -> row(grid, "IT & Telecom") != null);
        // While logged out, a tap on a sphere card starts Activity_Login instead of the member
        // list.
        row(grid, "IT & Telecom").findViewById(R.id.cardView).performClick();
        assertTrue(next(main, Activity_Login.class) != null);
    }

    @Test
    public void turningThePhoneWhileTheSpheresLoad() throws Exception {
        server.data().put("android_version", 8);
        synchronized (server) { // the server answers once the phone has turned
            // recreate stands for a rotation; the prompt must appear on the recreated activity and
            // not be lost with the first one.
            Robolectric.buildActivity(Activity_Main.class).setup().recreate();
        }
        // message_tv is part of the condition so that the text read below already exists in the
        // dialog.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.message_tv) != null);
        assertEquals("New version is available, Please update..", text(latestDialog().getWindow().getDecorView(), R.id.message_tv));
    }
}

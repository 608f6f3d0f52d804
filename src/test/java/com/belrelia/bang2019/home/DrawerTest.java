/*
 * Drives Activity_Main's side drawer under Robolectric. tapInDrawer clicks the menu button inside
 * the shown section, then a drawer row, and waits until no progress dialog shows. shown reads
 * whichever fragment now fills content_frame. The tests walk every section row, the logout
 * confirmation and its effect on the header, the header picture's zoom, Back with the drawer open,
 * Back over the fragment back stack, and the rows that send a logged-out user to the login screen.
 * The logged-in tests call logIn before the main screen is built.
 */
package com.belrelia.bang2019.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrelia.bang2019.Activity_Login;
import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_committee.FragmentCommittee;
import com.belrelia.bang2019.package_events.Fragment_Events;
import com.belrelia.bang2019.package_feedback.Fragment_FeedBack;
import com.belrelia.bang2019.package_gallery.Fragment_Gallery;
import com.belrelia.bang2019.package_home.Fragmen_Home;
import com.belrelia.bang2019.package_lvh.Fragment_Lvh;
import com.belrelia.bang2019.package_notify.Fragment_Notification;
import com.belrelia.bang2019.package_one_to_one.Fragment_One2One;
import com.belrelia.bang2019.package_profile.Fragment_Profile;
import com.belrelia.bang2019.package_resources.Fragment_Resources;
import com.belrelia.bang2019.package_setting.SessionManager;
import com.belrelia.bang2019.package_sponsors.Fragment_Sponsors;
import com.belrelia.bang2019.package_stalls.FragmentStall_Bbb;
import com.belrelia.bang2019.packager_food.Fragment_FoodStalls;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen's END drawer: its sections, header, login-only rows, logout, login row and back. */
public class DrawerTest extends HomeTestBase {

    /** Opens the drawer from the current section's menu button and taps a row. */
    static void tapInDrawer(Activity_Main main, int rowId) {
        // The menu button is part of the current section's layout, so it is looked up inside
        // content_frame. A section without one is skipped, and the row is clicked directly, since
        // findViewById on the activity finds it either way.
        View menu = main.findViewById(R.id.content_frame).findViewById(R.id.side_menu_lay);
        if (menu != null) menu.performClick();
        main.findViewById(rowId).performClick();
        waitIdle();
    }

    /** Draws a frame of the screen, as the phone does while the drawer slides; always true. */
    static boolean drawn(Activity_Main main) {
        View d = main.getWindow().getDecorView();
        // The bitmap is at least 1x1 because Bitmap.createBitmap rejects a zero width or height,
        // which the decor view has before it is laid out.
        d.draw(new Canvas(Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /**
     * Returns the fragment now in content_frame, which is the section the drawer opened last. It
     * is null if no fragment was added there.
     */
    static Fragment shown(Activity_Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void eachDrawerRowOpensItsSectionThenLogoutAndTheLoginRow() throws Exception {
        logIn("p1");
        Activity_Main main = startMain();
        assertTrue(shown(main) instanceof Fragmen_Home);
        // rows[i] must open sections[i], so both arrays keep the same order and length.
        // home_button comes last, so the loop ends back on the home fragment.
        int[] rows = {R.id.highlight_lay, R.id.profile_button, R.id.gallery_lay, R.id.oneToOne_lay, R.id.sponsors_lay,
                R.id.stall_lay, R.id.feedback_lay, R.id.committee_lay, R.id.resource_lay, R.id.lvh_lay, R.id.notify_button,
                R.id.food_stall_lay, R.id.home_button};
        Class<?>[] sections = {Fragment_Events.class, Fragment_Profile.class, Fragment_Gallery.class, Fragment_One2One.class,
                Fragment_Sponsors.class, FragmentStall_Bbb.class, Fragment_FeedBack.class, FragmentCommittee.class,
                Fragment_Resources.class, Fragment_Lvh.class, Fragment_Notification.class, Fragment_FoodStalls.class, Fragmen_Home.class};
        for (int i = 0; i < rows.length; i++) {
            tapInDrawer(main, rows[i]);
            Class<?> section = sections[i];
            // The class is copied into an effectively final local so the lambda can capture it;
            // the loop variable i cannot be captured because it changes.
            waitUntil(() -> section.isInstance(shown(main)));
            waitIdle();
            Fragment f = shown(main);
            // A section counts as shown only when its fragment is resumed and its view exists and
            // is visible, not merely when a fragment of that class is found.
            assertTrue(sections[i].getSimpleName() + " shows", f.isResumed() && f.getView() != null && f.getView().isShown());
        }

        tapInDrawer(main, R.id.logout_button);
        // Logout asks first. Cancel (negative_btn) must leave the session logged in. Only the
        // positive button clears it, after which the logout row hides and the header name is
        // empty.
        assertEquals("Do you want to Logout", text(latestDialog().getWindow().getDecorView(), R.id.message_tv));
        tapDialog(R.id.negative_btn);
        assertTrue(new SessionManager(main).isLoggedIn());
        tapInDrawer(main, R.id.logout_button);
        tapDialog(R.id.positive_btn);
        assertFalse(new SessionManager(main).isLoggedIn());
        assertEquals(View.GONE, main.findViewById(R.id.logout_lay).getVisibility());
        assertEquals("", text(main.findViewById(R.id.drawer_lay), R.id.drawer_name_tv));
        // The newest dialog is compared before and after tapping the header picture; the same
        // reference means no zoom dialog opened for a logged-out user.
        Dialog before = latestDialog();
        main.findViewById(R.id.drawer_profile_iv).performClick();
        assertEquals("a logged-out user's picture does not zoom", before, latestDialog());

        // With the session cleared, the drawer's login row must start Activity_Login; next checks
        // the started intent's class and builds that activity.
        tapInDrawer(main, R.id.login_tv);
        assertTrue(next(main, Activity_Login.class) != null);
    }

    @Test
    public void headerShowsTheUserPictureZoomsAndBackClosesTheDrawerFirst() throws Exception {
        logIn("p1");
        Activity_Main main = startMain();
        // Name and chapter are joined with | so one assertion checks both header lines.
        assertEquals("Arjun Rao|Alpha", text(main.findViewById(R.id.drawer_lay), R.id.drawer_name_tv) + "|"
                + text(main.findViewById(R.id.drawer_lay), R.id.drawer_chapter_tv));
        assertEquals(View.GONE, main.findViewById(R.id.login_tv).getVisibility());
        ImageView picture = main.findViewById(R.id.drawer_profile_iv);
        // The zoom is tested only after Picasso has set its own drawable on the header view,
        // recognised by its simple class name.
        waitUntil(() -> picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        picture.performClick();
        assertTrue(zoomShown());
        latestDialog().dismiss();

        main.findViewById(R.id.side_menu_lay).performClick();
        // drawn is part of the condition so that every poll draws a frame and the drawer's slide
        // moves on. drawn always returns true, so only isDrawerOpen decides. drawer is a static
        // field read straight off Activity_Main.
        waitUntil(() -> drawn(main) && Activity_Main.drawer.isDrawerOpen(Gravity.END));
        // Back with the drawer open must close the drawer instead of finishing the activity.
        main.onBackPressed();
        waitUntil(() -> drawn(main) && !Activity_Main.drawer.isDrawerOpen(Gravity.END));
        assertFalse(main.isFinishing());
    }

    @Test
    public void logoutWhileTheHeaderPictureLoadsLeavesTheDefaultPicture() throws Exception {
        logIn("p1");
        // Built directly instead of through startMain, so nothing waits for calls to finish and
        // the header picture's load is still pending when logout runs.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // The user's picture address, read from the session before logout clears it.
        String picture = new SessionManager(main).getUserDetails().get("image");
        main.findViewById(R.id.logout_button).performClick();
        tapDialog(R.id.positive_btn);
        ImageView same = new ImageView(main); // the same picture, answered no earlier than the header's load
        // NO_CACHE makes Picasso load the picture again instead of reusing a memory copy. Once
        // this second view has its PicassoDrawable, the header's earlier request has had its
        // answer too.
        Picasso.get().load(picture).memoryPolicy(MemoryPolicy.NO_CACHE).into(same);
        waitUntil(() -> same.getDrawable() != null && same.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        ImageView header = main.findViewById(R.id.drawer_profile_iv);
        // The header must still show the profile_bg resource, so the late answer did not replace
        // the default picture after logout.
        assertEquals(R.mipmap.profile_bg, shadowOf(header.getDrawable()).getCreatedFromResId());
    }

    /** Presses Back once the drawer is closed, and lets the back stack pop. */
    static void back(Activity_Main main) {
        // Runs queued main-looper work first, so a pending drawer close from the last row tap is
        // handled before the poll.
        shadowOf(main.getMainLooper()).idle();
        waitUntil(() -> drawn(main) && !Activity_Main.drawer.isDrawerOpen(Gravity.END));
        // The entry count is read before Back so the wait can see the back stack shrink.
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();
        main.onBackPressed();
        waitUntil(() -> main.getSupportFragmentManager().getBackStackEntryCount() < entries);
        waitIdle();
    }

    @Test
    public void backFromHomeOrAReopenedSectionShowsOneScreen() {
        // Runs logged out; the rows used here open their sections without a login.
        Activity_Main main = startMain();
        ViewGroup content = main.findViewById(R.id.content_frame);
        tapInDrawer(main, R.id.highlight_lay);
        tapInDrawer(main, R.id.home_button);
        back(main);
        // Home then Back must return to the events section with a single view in content_frame, so
        // the home fragment's view was removed and not left underneath.
        assertEquals(1, content.getChildCount());
        assertTrue(shown(main) instanceof Fragment_Events);

        // Opening a section that was shown earlier, then Back, must also leave only one view in
        // the content frame.
        tapInDrawer(main, R.id.gallery_lay);
        tapInDrawer(main, R.id.highlight_lay);
        back(main);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void loggedOutTheLoginOnlyRowsOpenTheLoginScreen() {
        Activity_Main main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_tv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.logout_lay).getVisibility());
        // Each login-only row must start Activity_Login and leave the home fragment in place.
        // getNextStartedActivity removes the intent it returns, so each pass checks the intent
        // from its own tap.
        for (int row : new int[]{R.id.profile_button, R.id.oneToOne_lay, R.id.feedback_lay, R.id.notify_button}) {
            tapInDrawer(main, row);
            assertTrue(next(main, Activity_Login.class) != null);
            assertTrue(shown(main) instanceof Fragmen_Home);
        }
    }
}

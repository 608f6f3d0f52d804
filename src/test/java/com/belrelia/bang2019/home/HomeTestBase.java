/*
 * Helpers for the home-area tests, built on AppTestBase. startMain builds Activity_Main and waits
 * until no ProgressDialog shows. next turns the last intent an activity sent into a started
 * activity. The row, text and dialog helpers find views by id or by a row's title. Most helpers
 * end in waitIdle, so a caller can assert as soon as they return. Dialogs are read through
 * Robolectric's ShadowDialog, which keeps the dialog shown last.
 */
package com.belrelia.bang2019.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.AppTestBase;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_home.Activity_Sphere_Members;
import com.jsibbold.zoomage.ZoomageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the home area's tests: a logged-in user, the screens as the app opens them, rows and dialogs. */
abstract class HomeTestBase extends AppTestBase {

    Activity_Main startMain() {
        // setup runs create, start and resume; the wait that follows lets the screen's first
        // server calls finish.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        waitIdle();
        return main;
    }

    /** Waits until no progress dialog is up, i.e. the screen's calls are answered. */
    static void waitIdle() {
        // Any other kind of dialog, or a progress dialog that has been dismissed, counts as idle.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Starts the activity that the app last asked for, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened only once.
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        waitIdle();
        return a;
    }

    /** From home, taps the sphere with this title and opens its member list. */
    Activity_Sphere_Members openSphere(Activity_Main main, String title) {
        RecyclerView grid = main.findViewById(R.id.contact_listView);
        waitUntil(() -> row(grid, title) != null);
        row(grid, title).findViewById(R.id.cardView).performClick();
        return next(main, Activity_Sphere_Members.class);
    }

    /** The shown row of a list whose title_tv reads this text, or null. */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Only rows laid out as the list's children are searched, not every adapter item, so a
            // row scrolled out of view is not found.
            if (text(v, R.id.title_tv).equals(title)) return v;
        }
        return null;
    }

    static int rows(RecyclerView list) {
        // Waits for pending layout so that the child count follows the latest adapter data, for
        // example right after a search filter changes it.
        waitUntil(() -> !list.isLayoutRequested());
        return list.getChildCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the app's message dialog (CustomDialogClass) showing now. */
    static void tapDialog(int buttonId) {
        Dialog d = latestDialog();
        d.findViewById(buttonId).performClick();
        waitIdle();
    }

    /** True if the dialog showing last is the zoom dialog. */
    static boolean zoomShown() {
        Dialog d = latestDialog();
        // The zoom dialog is recognised by a ZoomageView anywhere in its view tree, found by the
        // depth-first search in has.
        return d != null && d.isShowing() && has(d.getWindow().getDecorView(), ZoomageView.class);
    }

    private static boolean has(View v, Class<?> type) {
        if (type.isInstance(v)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (has(((ViewGroup) v).getChildAt(i), type)) return true;
        return false;
    }
}

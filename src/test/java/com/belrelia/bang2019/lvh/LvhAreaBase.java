/*
 * Helpers for the LVH-area tests. They open Activity_Main on a drawer row's section, either idling
 * the main looper or leaving the section's call unanswered, start the activity a screen asked for,
 * and reach list rows by adapter position. Unlike the home helpers, these wait on a list's adapter
 * instead of on progress dialogs. grantCallAndExpect runs the CALL_PHONE permission flow that
 * comes before a call.
 */
package com.belrelia.bang2019.lvh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.AppTestBase;
import com.belrelia.bang2019.R;
import com.jsibbold.zoomage.ZoomageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the LVH, notification, resource, stall and food tests. */
public abstract class LvhAreaBase extends AppTestBase {

    /** Starts the main screen and taps a drawer row. */
    protected static Activity_Main openSection(int rowId) {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        main.findViewById(rowId).performClick();
        // Only the main looper is idled and no progress dialog is waited for, so callers wait on
        // the data they need.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the main screen and shows the section of a drawer row, its call sent, without running the main looper. */
    protected static ActivityController<Activity_Main> startSection(int rowId) {
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        main.get().findViewById(rowId).performClick();
        // executePendingTransactions adds the section's fragment right away, so its view exists
        // while queued looper work stays unrun.
        main.get().getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** The view of the section now shown on the main screen. */
    protected static View section(Activity_Main main) {
        // Throws a NullPointerException if no fragment is in content_frame, so callers open a
        // section first.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Starts the activity the given one has just asked for, with the intent it sent. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent throws a NullPointerException here instead of failing with an assertion
        // message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the list holds at least n rows, and returns row i, scrolled into view. */
    protected static View row(RecyclerView list, int n, int i) {
        // Waits until the list is visible and its adapter holds at least n items, then scrolls so
        // the holder at i is bound. For example, row(list, 3, 2) waits for three items and returns
        // the third row; callers pass i below n.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getItemCount() >= n);
        list.scrollToPosition(i);
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The latest dialog is the zoom dialog, showing a ZoomageView. */
    protected static void assertZoomShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the first child of the dialog's content frame is checked, so the ZoomageView must
        // be the dialog's top content view. The dialog is then dismissed, so a later check reads a
        // new dialog.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ZoomageView);
        dialog.dismiss();
    }

    /** Answers the last permission request with a grant, and checks the call that follows. */
    protected static void grantCallAndExpect(Activity activity, String number) {
        // The request must ask for CALL_PHONE first, and no ACTION_CALL may have started before
        // the grant.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertTrue(asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));
        // The grant is recorded on the application as well as passed to
        // onRequestPermissionsResult, so a permission check inside the callback also sees it
        // granted.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }
}

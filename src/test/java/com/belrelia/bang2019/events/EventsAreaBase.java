/*
 * Shared test helpers. openSection fully sets up Activity_Main and clicks a view, leaving the
 * caller to wait for the section's content; assertZoomShown checks the dialog Robolectric saw
 * last.
 */
package com.belrelia.bang2019.events;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.AppTestBase;
import com.jsibbold.zoomage.ZoomageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the events, gallery, feedback, committee and sponsors tests. */
public abstract class EventsAreaBase extends AppTestBase {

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
        // The content frame's first child is the view the dialog set as its content, so that view
        // must be the ZoomageView itself.
        assertTrue(content.getChildAt(0) instanceof ZoomageView);
    }
}

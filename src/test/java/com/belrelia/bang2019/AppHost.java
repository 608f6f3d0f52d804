/*
 * Runs the app for a fixed time under Robolectric and asserts nothing; the printed screens are the
 * result. run resolves the launcher activity and then loops, idling the main looper and passing
 * each explicit activity request to start. start builds the activity and prints the non-empty
 * texts of its visible views, which collect gathers by walking the view tree. All shared state
 * lives in Robolectric's application and its main looper.
 */
package com.belrelia.bang2019;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The host that starts the app (the README says how): it does the phone's part only. It sets up the
 * content providers and media info a phone would have, launches the manifest's LAUNCHER activity
 * against the server named by the setting bang.server, starts each activity the app asks for, and
 * keeps the main looper running for a while, printing each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        AppTestBase.setUpHost();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Asks for activities in this package that match MAIN with LAUNCHER, and uses the first
        // match. If nothing matches, get(0) throws and the run ends.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        start(launch);
        // The run time comes from the system property host.seconds and is 20 s when unset; for
        // example, -Dhost.seconds=60 gives 60000 ms.
        long end = System.currentTimeMillis() + Long.getLong("host.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets work on other threads, such as network replies, move
            // forward between looper slices.
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity takes one queued intent per pass. Intents without a
            // component, such as implicit view or chooser intents, are dropped and not started.
            if (next != null && next.getComponent() != null) start(next);
        }
    }

    private static void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Half a second of looper time lets work posted during setup run before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + type.getSimpleName() + ": " + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible skips its whole subtree, so texts inside hidden containers
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

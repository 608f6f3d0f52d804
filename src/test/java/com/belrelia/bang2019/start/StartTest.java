/*
 * Covers what happens before login: the launch video and its skip, the no-connection dialog, the
 * countdown to the event, the tutorial slides from the server, and a launch that follows a push
 * message. Each test builds one activity and checks the next activity it starts, so the path from
 * launch to countdown to tutorial or main is verified one step at a time. The countdown test sets
 * the private event_date_time field by reflection between create and start, so the value is in
 * place before the later lifecycle steps run.
 */
package com.belrelia.bang2019.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrelia.bang2019.ActivityTutorialScreen;
import com.belrelia.bang2019.Activity_Launch;
import com.belrelia.bang2019.Activity_Login;
import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.TimerActivity;
import com.belrelia.bang2019.package_setting.SessionManager;
import com.rd.PageIndicatorView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Launch video, no connection, countdown, tutorial, opening from a push message. */
public class StartTest extends StartTestBase {

    @Test
    public void launchVideoPlaysThenOpensCountdownAndSkipDoesToo() {
        // Waiting until the video plays confirms it started; its end then opens the countdown and
        // finishes the launch screen.
        Activity_Launch launch = Robolectric.buildActivity(Activity_Launch.class).setup().get();
        waitUntil(() -> launch.scalableVideoView.isPlaying());
        // the clip ends (the host gives it one second): the countdown opens
        assertEquals(TimerActivity.class.getName(), target(nextStarted(launch)));
        assertTrue(launch.isFinishing());

        Activity_Launch again = Robolectric.buildActivity(Activity_Launch.class).setup().get();
        // Skip opens the countdown as well and stops the video.
        again.findViewById(R.id.skip_tv).performClick();
        assertEquals(TimerActivity.class.getName(), target(nextStarted(again)));
        assertFalse(again.scalableVideoView.isPlaying());
    }

    @Test
    public void noConnectionShowsTheDialogAndDoneClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and wifi are both marked disconnected, so no network is available when the launch
        // screen checks the connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Activity_Launch launch = Robolectric.buildActivity(Activity_Launch.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please check the internet connection.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The video does not start while offline.
        assertFalse(launch.scalableVideoView.isPlaying());
        // The positive button closes the app, seen as the launch activity finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(launch::isFinishing);
    }

    @Test
    public void countdownShowsTimeLeftThenOpensMainAndPastTimeOrSkipOpensTutorial() throws Exception {
        // the code's event time is past: straight on to the tutorial
        TimerActivity past = Robolectric.buildActivity(TimerActivity.class).setup().get();
        assertEquals(ActivityTutorialScreen.class.getName(), target(nextStarted(past)));

        // an event three seconds ahead counts down, then the main screen opens
        ActivityController<TimerActivity> c = Robolectric.buildActivity(TimerActivity.class).create();
        // The field is private, so reflection sets it; the string must follow the
        // yyyy-MM-dd,HH:mm:ss pattern used here.
        Field time = TimerActivity.class.getDeclaredField("event_date_time");
        time.setAccessible(true);
        time.set(c.get(), new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + 3000)));
        TimerActivity timer = c.start().postCreate(null).resume().visible().get();
        TextView seconds = timer.findViewById(R.id.second_tv);
        // A non-zero second shows the countdown has ticked; three seconds ahead, the day, hour and
        // month stay 00 and the seconds are at most 3.
        waitUntil(() -> !seconds.getText().toString().equals("00"));
        assertEquals("00", ((TextView) timer.findViewById(R.id.day_tv)).getText().toString());
        assertEquals("00", ((TextView) timer.findViewById(R.id.hour_tv)).getText().toString());
        assertEquals("00", ((TextView) timer.findViewById(R.id.month_tv)).getText().toString());
        assertTrue(Integer.parseInt(seconds.getText().toString()) <= 3);
        // Once the count reaches zero the main screen opens.
        assertEquals(Activity_Main.class.getName(), target(nextStarted(timer)));

        ActivityController<TimerActivity> c2 = Robolectric.buildActivity(TimerActivity.class).create();
        // A time far in the future keeps the countdown running, so only the skip button can open
        // the tutorial.
        time.set(c2.get(), "2999-01-01,00:00:00");
        TimerActivity future = c2.start().postCreate(null).resume().visible().get();
        future.findViewById(R.id.skip_tv).performClick();
        assertEquals(ActivityTutorialScreen.class.getName(), target(nextStarted(future)));
    }

    @Test
    public void tutorialShowsServerSlidesIndicatorFollowsAndSkipOpensMain() throws Exception {
        ActivityTutorialScreen tutorial = Robolectric.buildActivity(ActivityTutorialScreen.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        PageIndicatorView indicator = tutorial.findViewById(R.id.pageIndicatorView);
        waitUntil(() -> pager.getAdapter() != null);
        // The slide count comes from the server's slider_images, and both the pager and the
        // indicator must match it.
        int slides = server.data().getJSONArray("slider_images").length();
        assertEquals(slides, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(slides, indicator.getCount());
        // Moving the pager to slide 2 moves the indicator's selection to 2.
        pager.setCurrentItem(2);
        assertEquals(2, indicator.getSelection());
        tutorial.findViewById(R.id.skip_click).performClick();
        assertEquals(Activity_Main.class.getName(), target(nextStarted(tutorial)));
    }

    @Test
    public void tutorialShowsTheServersRefusal() throws Exception {
        // An empty slider list makes the server refuse: its text appears in a dialog, the
        // indicator is hidden and the pager gets no adapter.
        server.data().put("slider_images", new JSONArray());
        ActivityTutorialScreen tutorial = Robolectric.buildActivity(ActivityTutorialScreen.class).setup().get();
        assertEquals("No slider images found", dialogMessage());
        assertEquals(View.GONE, tutorial.findViewById(R.id.pageIndicatorView).getVisibility());
        assertEquals(null, ((ViewPager) tutorial.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void pushMessageOpensItsSectionWhenLoggedInElseLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // The push broadcast is delivered first and the main looper idled, so it is handled before
        // any launch.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "New photos").putExtra("body", "See the gallery").putExtra("type", "gallery"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The message id extra marks this launch intent as one opened from a push.
        Intent push = new Intent(app, Activity_Launch.class).putExtra("google.message_id", "0:1");

        // Without a session the launch goes to login.
        Activity_Launch loggedOut = Robolectric.buildActivity(Activity_Launch.class, push).setup().get();
        assertEquals(Activity_Login.class.getName(), target(nextStarted(loggedOut)));

        // Once a login session is stored, the same launch opens main with the push type, gallery,
        // as sub_fragment, and leaves the video stopped.
        new SessionManager(app).createLoginSession("Arjun Rao", "arjun@example.com", "9000000001", "", "p1", "t",
                "0", "Health & Wellness", "", "1", "cs1", "Alpha", server.baseUrl() + "images/");
        Activity_Launch loggedIn = Robolectric.buildActivity(Activity_Launch.class, push).setup().get();
        Intent main = nextStarted(loggedIn);
        assertEquals(Activity_Main.class.getName(), target(main));
        assertEquals("gallery", main.getStringExtra("sub_fragment"));
        assertFalse(loggedIn.scalableVideoView.isPlaying());
    }
}

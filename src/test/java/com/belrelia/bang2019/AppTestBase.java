/*
 * Gives each test its own EventServer, whose data the test can read and edit, points the app at it
 * and then runs setUpHost; @After stops the server. The helpers look up entries in the server's
 * data and put a participant into a logged-in session backed by a token the server accepts. They
 * also run the paused main looper until the screen reaches a condition. setUpHost is static, so
 * AppHost can reuse it without a server.
 */
package com.belrelia.bang2019;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.belrelia.bang2019.package_setting.Root_Domine;
import com.belrelia.bang2019.package_setting.SessionManager;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.EventServer;

/**
 * Base of the app's tests: each test gets a fresh replacement server (stubs/server) on a free
 * port with the event's data, the app pointed at it, and the host's part done (the content
 * providers a phone would start, media info for the launch video).
 * waitUntil runs the paused main looper until a condition holds, so Volley's answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected EventServer server;

    @Before
    public void startHost() throws Exception {
        // Port 0 lets the server choose the port; baseUrl then carries the chosen one.
        server = EventServer.start(0, Paths.get("stubs/server/data/event.json"));
        // Set before any activity is built, so the app's requests go to this test's server.
        Root_Domine.domine_name = server.baseUrl();
        setUpHost();
    }

    /** What the phone does before the app runs: providers and media info. */
    public static void setUpHost() {
        // Each provider is created and its onCreate run here, before any activity, as a phone
        // would do at app start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // FileProvider keeps the files folder it first saw; each test has a folder of its own
        try {
            // The private static field is reached by reflection. If the field is missing, setup
            // fails with a RuntimeException instead of going on with stale paths.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The entry of the server's data list whose key holds the value. */
    protected JSONObject find(String list, String key, String value) {
        JSONArray a = server.data().optJSONArray(list);
        // Entries are matched with optString, so an entry lacking the key reads as empty and does
        // not match. The first match is returned, and it is the live object in the server's data,
        // so edits to it change what the server serves.
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optString(key).equals(value)) return a.optJSONObject(i);
        // An absent entry fails the test with a message such as "no participants p9".
        throw new AssertionError("no " + list + " " + value);
    }

    /** Logs a participant in as the OTP check leaves it: a token the server knows, kept in the session. */
    protected JSONObject logIn(String id) throws JSONException {
        JSONObject p = find("participants", "participant_id", id);
        // Written into the server's own entry, so requests carrying tok-p1 are accepted for p1.
        p.put("tokens", new JSONArray().put("tok-" + id));
        String images = server.baseUrl() + "images/";
        // The contact and chapter names are found through the participant's contact_id and
        // chapter_id. Image URLs are built under the server's images/ path.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(p.getString("name"), p.getString("email"),
                p.getString("mobile"), images + p.getString("profile_image"), id, "tok-" + id, "0",
                find("contacts", "_id", p.getString("contact_id")).getString("contact"), "", p.getString("_121_status"),
                p.getString("contact_id"), find("chapters", "_id", p.getString("chapter_id")).getString("chapter"), images);
        return p;
    }

    @After
    public void stopServer() {
        // The null check covers a startHost that failed before the server was assigned.
        if (server != null) server.stop();
    }

    /** The message of the CustomDialogClass shown last, once one shows. */
    public static String dialogMessage() {
        // Waits for the message view as well as a showing dialog, so the read below never gets a
        // null view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_tv) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv)).getText().toString();
    }

    /** Runs the main looper in 50 ms steps until the condition holds, or fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that already holds returns at once
        // without running the looper.
        while (!condition.getAsBoolean()) {
            // The deadline is checked only between steps, so a slow step can run a little past 10
            // s before the test fails.
            if (System.currentTimeMillis() > end) fail("timed out waiting for the screen");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep lets background threads, such as Volley's network dispatcher,
                // deliver their responses to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

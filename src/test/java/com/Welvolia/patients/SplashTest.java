/*
 * Tests Splashscreen. When built with setup it finishes without starting anything. The other tests
 * build it with create only and call Loginbutton by hand. Logged out, that downloads the search
 * lists into the local Dbhelper tables and opens login. Logged in, it opens home after a delay. On
 * a failing server it shows a toast and hides its spinner. assertStoredAsServed rebuilds each
 * expected list from the backend's own response and compares it with the stored table.
 */
package com.Welvolia.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.Dbhelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class SplashTest extends AppTest {
    @Test
    public void dateCheckClosesTheAppToday() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // A full setup lets the activity's date check run, and that check finishes it before any
        // next screen opens. The other tests stop at create and call Loginbutton themselves.
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
    }

    /** Logged out: the splash downloads the lists, then opens login. */
    private static Dbhelper downloaded() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).create().get();
        splash.Loginbutton();
        Intent next = waitForStarted(splash);
        assertEquals(Loginactivity.class.getName(), next.getComponent().getClassName());
        // A new helper on the activity's context reads the same tables that the download wrote.
        return new Dbhelper(splash);
    }

    /** Each list holds every value the backend serves, once, in the order served. */
    private static void assertStoredAsServed(Dbhelper db) throws JSONException {
        // Fetches the same response the splash downloaded, so the expectations follow whatever the
        // backend serves.
        JSONArray rows = new JSONObject(new String(get(ConstantValues.dropboxitems_url))).getJSONArray("searchcriterias");
        // Each pair holds the table name passed to getdropboxItems and the JSON key read from each
        // row.
        String[][] lists = {{"_symptom", "symptoms"}, {"_diseas", "disease"}, {"_specialist", "specialist"}};
        for (String[] list : lists) {
            // A LinkedHashSet drops repeats but keeps first-seen order. For example, rows with
            // diseases A, B, A give the list [A, B].
            Set<String> served = new LinkedHashSet<>();
            for (int i = 0; i < rows.length(); i++) served.add(rows.getJSONObject(i).getString(list[1]));
            assertEquals(list[0], new ArrayList<>(served), db.getdropboxItems(list[0]));
        }
    }

    @Test
    public void loggedOutDownloadsTheListsThenOpensLogin() throws JSONException {
        assertStoredAsServed(downloaded());
    }

    @Test
    public void aLaterDownloadKeepsWhatAnEarlierOneStored() throws JSONException {
        Dbhelper earlier = new Dbhelper(context());
        // Rows are stored before the download. The tables must still equal the served lists
        // exactly, so earlier values are neither doubled nor left behind as extras.
        earlier.updatetable("Typhoid", 1, "_diseas");
        earlier.updatetable("General Physician", 1, "_specialist");
        assertStoredAsServed(downloaded());
    }

    @Test
    public void failedDownloadStopsTheSpinnerAndSaysSo() {
        whileServerFails(() -> {
            Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).create().get();
            splash.Loginbutton();
            waitFor(() -> "Network error try again".equals(lastToast()));
            assertEquals(View.GONE, splash.findViewById(R.id.progressBar_splash).getVisibility());
            assertNull(nextStarted(splash));
        });
    }

    @Test
    public void loggedInOpensHomeAfterThreeSeconds() {
        loggedInAsSeededUser();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).create().get();
        splash.Loginbutton();
        // At 2900 ms nothing has started yet. Another 200 ms passes the three-second mark, and
        // home opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Homeactivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}

package com.Welvolia.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.Welvolia.patients.Utilities.Dbhelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class SplashTest extends AppTest {
    @Test
    public void dateCheckClosesTheAppToday() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
    }

    @Test
    public void loggedOutDownloadsTheListsThenOpensLogin() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).create().get();
        splash.Loginbutton();
        Intent next = waitForStarted(splash);
        assertEquals(Loginactivity.class.getName(), next.getComponent().getClassName());
        Dbhelper db = new Dbhelper(splash);
        for (String list : new String[] {"_symptom", "_diseas", "_specialist"}) {
            List<String> items = db.getdropboxItems(list);
            assertTrue(list, items.size() > 1);
            assertEquals(list, items.size(), items.stream().distinct().count());
        }
    }

    @Test
    public void loggedInOpensHomeAfterThreeSeconds() {
        loggedInAsSeededUser();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).create().get();
        splash.Loginbutton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Homeactivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}

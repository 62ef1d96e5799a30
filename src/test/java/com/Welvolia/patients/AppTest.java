package com.Welvolia.patients;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;

/** Base of the app's tests: the backend stand-in runs in-process on a free port before any URL is built. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        Backend.start();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (answers from the stand-in arrive on it), at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a logged-in user as Loginactivity does. */
    protected static void loggedInAs(String userid, String name, String email, String phone) {
        Context c = context();
        SharedPrefHelper.putStringVal(c, ConstantValues.useridkey, userid);
        SharedPrefHelper.putStringVal(c, ConstantValues.usernamekey, name);
        SharedPrefHelper.putStringVal(c, ConstantValues.useremailkey, email);
        SharedPrefHelper.putStringVal(c, ConstantValues.usermobilekey, phone);
        SharedPrefHelper.putStringVal(c, ConstantValues.logkey, ConstantValues.loginvalue);
    }

    /** The seeded user of the stand-in. */
    protected static void loggedInAsSeededUser() {
        loggedInAs("1", "Test User", "test@welvolia.test", "9000000001");
    }

    /** A plain form post (key, value pairs) to the stand-in's endpoint, as the app's screens send it; the answer's text. */
    protected static String post(String endpoint, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("welvolia.backend") + "/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The body of a GET, or null unless it answers 200. */
    protected static byte[] get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a fresh user ("First Last") at the stand-in (signinurl) and stores it as logged in; returns its id. */
    protected static String freshUser(String name) throws Exception {
        String email = name.replace(' ', '.').toLowerCase() + System.nanoTime() + "@welvolia.test";
        String[] n = name.split(" ");
        String id = new JSONObject(post("signinurl", "fname", n[0], "lname", n[1], "email", email, "phone", "9000011111",
                "pwd", "pw1")).getString("userid");
        loggedInAs(id, name, email, "9000011111");
        return id;
    }

    /** Runs the steps while the backend stand-in answers every call with a server error. */
    protected static void whileServerFails(Runnable steps) {
        Backend.failing = true;
        try {
            steps.run();
        } finally {
            Backend.failing = false;
        }
    }

    /** The host's part: runs the upload service with the intent the app started. */
    protected static void runStartedUpload() {
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
    }

    /** The next activity the given one started, waiting for it to be started, or null. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static Intent waitForStarted(Activity from) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts the activity an intent names, as Android would, and brings it to the front. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible TextViews (buttons and fields included) under a view. */
    protected static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
            else if (h != null && h.length() > 0) out.add("[" + h + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}

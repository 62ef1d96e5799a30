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

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

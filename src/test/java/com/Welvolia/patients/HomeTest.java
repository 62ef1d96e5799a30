/*
 * Tests Homeactivity with its video call service wired in. home() logs in, creates a real
 * SinchService and registers its binder with the shadow application, so the activity's bindService
 * call is answered with that binder. The binder field keeps that object so a test can check that
 * the activity started the client. The tests cover where each tile leads and its keysubcat extra,
 * unbinding when the activity is destroyed, and logout from the menu.
 */
package com.Welvolia.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.Welvolia.patients.Healthcard.HealthCardActivity;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.facilitiespage.FacilitiesActivity;
import com.Welvolia.patients.searchactivity.Searchactivity;
import com.Welvolia.patients.userprofile.UserprofileActivity;
import com.Welvolia.patients.videoCallpackage.SinchService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class HomeTest extends AppTest {
    private SinchService.SinchServiceInterface binder;

    /** The host's part of binding: Homeactivity's bindService reaches the real SinchService. */
    private ActivityController<Homeactivity> home() {
        loggedInAsSeededUser();
        SinchService service = Robolectric.buildService(SinchService.class).create().get();
        // The same binder instance is both registered below and kept in the field, so the checks
        // see exactly what the activity was handed.
        binder = (SinchService.SinchServiceInterface) service.onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), SinchService.class), binder);
        // Registration has to happen before setup because setup runs the activity's startup, where
        // binding takes place.
        return Robolectric.buildActivity(Homeactivity.class).setup();
    }

    private static String opened(Activity a, String extra) {
        // Each tile call below is checked right after it, so the intent read here is the one that
        // tile started.
        Intent next = nextStarted(a);
        assertEquals(extra, next.getStringExtra("keysubcat"));
        return next.getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreensAndTheVideoClientStarts() {
        Homeactivity a = home().get();
        // The service connection callback arrives through the main looper, so the looper is
        // drained before checking that the client started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(binder.isStarted());
        a.fun_searchdoc(null);
        // Search and booking open the same screen and are told apart by keysubcat "0" and "2". The
        // other tiles send no keysubcat.
        assertEquals(Searchactivity.class.getName(), opened(a, "0"));
        a.fun_bookanappointment(null);
        assertEquals(Searchactivity.class.getName(), opened(a, "2"));
        a.fun_userprofile(null);
        assertEquals(UserprofileActivity.class.getName(), opened(a, null));
        a.fun_bloodbank(null);
        assertEquals(Bloodbank_Activity.class.getName(), opened(a, null));
        a.fun_healthcard(null);
        assertEquals(HealthCardActivity.class.getName(), opened(a, null));
        a.fun_facilities(null);
        assertEquals(FacilitiesActivity.class.getName(), opened(a, null));
    }

    @Test
    public void destroyedHomeUnbindsTheVideoService() {
        home().destroy();
        // Destroying the activity must release every service connection it opened.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void menuLogsOut() {
        Homeactivity a = home().get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // Logout writes the logged-out marker under the login key instead of removing the key,
        // then starts login and finishes home.
        assertEquals(ConstantValues.loggedout, SharedPrefHelper.getStringVal(a, ConstantValues.logkey, ""));
        assertEquals(Loginactivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}

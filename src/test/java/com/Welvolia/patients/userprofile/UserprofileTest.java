/*
 * Robolectric tests for the patient profile screen and its edit screen. Each test sets up a user
 * through inherited helpers, builds UserprofileActivity, and waits for the edit link to become
 * visible as the sign that the profile data has arrived. It then checks the shown texts, the
 * started intents, or the static fields of ConstantValues that the drawer writes. Edit tests go
 * through editScreen, which taps the link and launches the edit screen. Saving starts a fresh
 * profile, whose fields and a second edit screen are compared with what was typed.
 */
package com.Welvolia.patients.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.facilitiespage.FacilitiesTest;
import com.Welvolia.patients.userprofile.healthprofile_patient.HealthprofileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

public class UserprofileTest extends AppTest {
    /**
     * Casts the view to TextView, so an id that points at another kind of view throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** waitFor, letting main-looper time pass too (Volley's image loader and the drawer post in time). */
    private static void waitInTime(BooleanSupplier condition) {
        // Each poll first moves the main looper 100 ms forward. Delayed posts such as the image
        // loader's callback and the drawer's slide steps can therefore run between checks instead
        // of never coming due.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * The edit link only turns visible once the profile has loaded, so callers can read every
     * field after this returns.
     */
    private static UserprofileActivity loaded() {
        UserprofileActivity p = Robolectric.buildActivity(UserprofileActivity.class).setup().get();
        waitFor(() -> p.findViewById(R.id.text_edituser).getVisibility() == View.VISIBLE);
        return p;
    }

    /** Taps the loaded profile's edit link (the profile closes); returns the edit screen it opens. */
    private static UserProfileEdit editScreen(UserprofileActivity p) {
        p.findViewById(R.id.text_edituser).performClick();
        // Tapping the link also finishes the profile, so a later save has to start a new profile
        // rather than return to this one.
        assertTrue(p.isFinishing());
        return launch(nextStarted(p));
    }

    /**
     * Period.between counts only whole years. For example, a birth date one day past today, 30
     * years back, gives 29.
     */
    private static int ageOn(LocalDate born) {
        return Period.between(born, LocalDate.now()).getYears();
    }

    @Test
    public void ageCountsOnlyPassedBirthdaysAndABirthDateWithoutDigitsIsShownAsItIs() throws Exception {
        String id = freshUser("Nina Rao");
        // Adding a day and then going back 30 years places the 30th birthday tomorrow, so the age
        // must still read 29.
        LocalDate born = LocalDate.now().plusDays(1).minusYears(30);   // the 30th birthday is tomorrow
        post("userprofileedit_url", "user_id", id, "dob", born.toString());
        assertEquals("29 years(" + born + ")", text(loaded(), R.id.text_patientage));
        // Neither the empty string nor "unknown" holds a date, so each is shown as it is with no
        // age; the name check proves the rest of the profile still loaded.
        for (String dob : new String[]{"", "unknown"}) {
            post("userprofileedit_url", "user_id", id, "dob", dob);
            UserprofileActivity p = loaded();
            assertEquals(dob, text(p, R.id.text_patientage));
            assertEquals("Nina Rao", text(p, R.id.text_patientname));
        }
    }

    @Test
    public void aProfileThatCannotBeLoadedSaysSoAndStopsSpinning() {
        loggedInAsSeededUser();
        // The profile is built inside the failing period, so its first load fails; the spinner
        // must reach GONE and the toast must report the error.
        whileServerFails(() -> {
            UserprofileActivity p = Robolectric.buildActivity(UserprofileActivity.class).setup().get();
            waitFor(() -> p.findViewById(R.id.progressBar_userpro).getVisibility() == View.GONE);
            assertEquals("Network error try again", lastToast());
        });
    }

    @Test
    public void profileShowsUserAndPicture() {
        loggedInAsSeededUser();
        UserprofileActivity p = loaded();
        assertEquals("Test User", text(p, R.id.text_patientname));
        assertEquals(ageOn(LocalDate.of(1990, 4, 12)) + " years(1990-04-12)", text(p, R.id.text_patientage));
        assertTrue(visibleTexts(p.findViewById(R.id.drawer_layout)).containsAll(Arrays.asList(
                "test@welvolia.test", "Male", "Blood Group :O+", "Height :172cm", "Weight :68kg", "City :Kochi", "State :Kerala", "Country :India")));
        ImageView pic = p.findViewById(R.id.circleimage_userprofile);
        // The picture is fetched asynchronously, so the test needs looper time to pass before the
        // drawable is set.
        waitInTime(() -> pic.getDrawable() != null);   // served only under patientimgurl + "/user1.png"
        assertEquals(View.GONE, p.findViewById(R.id.progressBar_userpro).getVisibility());
    }

    @Test
    public void rowsOpenDetailTabsAndDrawerOpensHealthProfile() {
        loggedInAsSeededUser();
        UserprofileActivity p = Robolectric.buildActivity(UserprofileActivity.class).setup().get();
        int[] rows = {R.id.relative_patientquestins, R.id.relative_patientfiles, R.id.relative_patientprescription};
        // Each row's index in the array must match the "keysubcat" extra it sends: questions 0,
        // files 1, prescriptions 2.
        for (int i = 0; i < rows.length; i++) {
            p.findViewById(rows[i]).performClick();
            Intent next = nextStarted(p);
            assertEquals(UserDetailsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(i), next.getStringExtra("keysubcat"));
        }
        DrawerLayout drawer = p.findViewById(R.id.drawer_layout);
        p.findViewById(R.id.relative_patienthealthprofile).performClick();
        // isDrawerOpen only becomes true once the slide has finished.
        waitInTime(() -> {   // the drawer slides open (its slide moves on when it is drawn)
            // computeScroll advances the slide by one step.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        ((NavigationView) p.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_allergies, 0);
        assertEquals(HealthprofileActivity.class.getName(), nextStarted(p).getComponent().getClassName());
        // Selecting the menu item writes the category name and its URL into static fields, which
        // the health profile screen reads.
        assertEquals("Allergies", ConstantValues.subcategry);
        assertEquals(ConstantValues.baseurl + "/health_allergiy/", ConstantValues.userhealth_profileurl);
    }

    @Test
    public void editSavesValuesThatProfileAndEditThenShow() throws Exception {
        freshUser("Nina Rao");
        UserProfileEdit e = editScreen(loaded());
        assertEquals("Nina", text(e, R.id.edit_fname_useredit));
        assertEquals("9000011111", text(e, R.id.edit_mobile_useredit));
        int[] ids = {R.id.edit_blood_useredit, R.id.edit_height_useredit, R.id.edit_weight_useredit, R.id.edit_gender_useredit,
                R.id.edit_country_useredit, R.id.edit_state_useredit, R.id.edit_city_useredit, R.id.edit_lname_useredit};
        String[] typed = {"A+", "160", "57", "Female", "India", "Kerala", "Thrissur", "Menon"};
        // Each typed value is set on the field at the same index in ids.
        for (int i = 0; i < ids.length; i++) ((EditText) e.findViewById(ids[i])).setText(typed[i]);
        e.findViewById(R.id.edit_dob_useredit).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 5 is June; this yields the 1985-06-01 checked below.
        d.updateDate(1985, 5, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback write the picked date into the field before save reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        e.findViewById(R.id.btn_save_useredit).performClick();
        // Saving starts a new profile; launching its intent shows the reloaded values.
        UserprofileActivity p = launch(waitForStarted(e));
        // The city text changes only after the reload, so it serves as the readiness signal.
        waitFor(() -> text(p, R.id.text_patientCity).equals("City :Thrissur"));
        assertEquals("Nina Menon", text(p, R.id.text_patientname));
        assertEquals(ageOn(LocalDate.of(1985, 6, 1)) + " years(1985-06-01)", text(p, R.id.text_patientage));
        assertTrue(visibleTexts(p.findViewById(R.id.drawer_layout)).containsAll(Arrays.asList(
                "Female", "Blood Group :A+", "Height :160cm", "Weight :57kg", "State :Kerala", "Country :India")));
        UserProfileEdit again = editScreen(p);
        for (int i = 0; i < ids.length; i++) assertEquals(typed[i], text(again, ids[i]));
        assertEquals("1985-06-01", text(again, R.id.edit_dob_useredit));
        // The email is not typed; it must match the value kept in shared preferences.
        assertEquals(SharedPrefHelper.getStringVal(context(), ConstantValues.useremailkey, ""), text(again, R.id.edit_email_useredit));
    }

    @Test
    public void emptyProfileFieldsAreMarkedAndNothingIsSaved() throws Exception {
        String id = freshUser("Nina Rao");   // signed up only: blood group, height, ..., city are still empty
        // Snapshot of the stored user row, compared after the save attempt to prove nothing was
        // written.
        String stored = FacilitiesTest.stored("users", "userid", id).toString();
        UserProfileEdit e = editScreen(loaded());
        ((EditText) e.findViewById(R.id.edit_lname_useredit)).setText("Menon");
        e.findViewById(R.id.btn_save_useredit).performClick();
        // Fields that were never filled since sign-up get the "field missing" error, while the
        // prefilled first name gets none.
        assertEquals("field missing", ((EditText) e.findViewById(R.id.edit_city_useredit)).getError().toString());
        assertEquals("field missing", ((EditText) e.findViewById(R.id.edit_blood_useredit)).getError().toString());
        assertNull(((EditText) e.findViewById(R.id.edit_fname_useredit)).getError());
        assertEquals(stored, FacilitiesTest.stored("users", "userid", id).toString());
        // A refused save must not start any screen.
        assertNull(nextStarted(e));
    }
}

/*
 * Robolectric tests for the health profile category screens reached from the profile drawer. The
 * CASES table drives the form tests; each row lists the drawer item, the date field (0 for none),
 * the submit button, the label shown in the list, the id/text pairs to type, and the texts the
 * detail screen must show. opened selects the drawer item on a fresh profile and starts
 * HealthprofileActivity with the intent it produces. filled waits for the empty list, switches to
 * the form tab and types into it. details reopens the category, taps the labelled entry and checks
 * the detail screen. signedUp gives each test a new user, so each list starts empty.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.userprofile.UserprofileActivity;
import com.Welvolia.patients.userprofile.healthprofile_patient.healthprofile_ViewDetails.View_detailsHealthPro;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HealthProfileTest extends AppTest {
    /**
     * Matches the picker date that addForm sets: day 7, month index 2 (March), year 2021, written
     * day-month-year without padding.
     */
    private static final String DATE = "7-3-2021";

    @Before
    public void signedUp() throws Exception {
        // A new user per test keeps every category list empty, which the "No data" waits depend
        // on.
        freshUser("Hema Pillai");
    }

    /** Per form: drawer item, date field (0: none), submit button, list label, typed fields, details shown. */
    private static final Object[][] CASES = {
        {R.id.nav_healthcondy, R.id.edit_diagnoseddate, R.id.btn_condition_submit, "Asthma",
            new Object[]{R.id.edit_condition_name, "Asthma", R.id.edit_condition_docname, "Dr Rao", R.id.edit_condition_note, "uses inhaler"},
            new String[]{"Asthma", DATE, "On going", "Dr Rao", "uses inhaler"}},
        {R.id.nav_medication, 0, R.id.btn_medication_submit, "Metformin for diabetes",
            new Object[]{R.id.edit_medicationname, "Metformin", R.id.edit_medicationfor, "diabetes", R.id.edit_strengthofMedication, "500",
                R.id.edit_consumingMedication, "oral", R.id.edit_quantityMedication, "30", R.id.edit_timesMedication, "2",
                R.id.edit_whenMedication, "after food", R.id.edit_medication_note, "with water"},
            new String[]{"Metformin for diabetes", "Tablet Metformin oral,500mg:2after food", "with water"}},
        {R.id.nav_allergies, R.id.edit_diagnoseddate_allergies, R.id.btn_addallerigies_submit, "Peanut",
            new Object[]{R.id.edit_allergy_triggerd, "Peanut", R.id.edit_allergy_reaction, "rash", R.id.edit_allergy_occur, "twice", R.id.edit_allergy_note, "avoid"},
            new String[]{"Peanut", "rash", "twice", DATE, "avoid"}},
        {R.id.nav_vaccination, R.id.edit_vaccinateddate, R.id.btn_vaccination_submit, "Tetanus",
            new Object[]{R.id.edit_vaccination_name, "Tetanus", R.id.edit_vaccination_reason, "injury", R.id.edit_vaccination_details, "booster",
                R.id.edit_vaccin_lot, "L42", R.id.edit_vaccine_note, "left arm"},
            new String[]{"Tetanus", "injury", "booster", DATE, "L42", "left arm"}},
        {R.id.nav_surgeries, R.id.edit_surgeydate, R.id.btn_surgery_submit, "Knee implant",
            new Object[]{R.id.edit_surgeryimplant, "Knee implant", R.id.edit_surgery_docname, "Dr Shah", R.id.edit_surgery_note, "recovered"},
            new String[]{"Knee implant", "Dr Shah", DATE, "recovered"}},
        {R.id.nav_trackers, 0, R.id.btn_tracker_submit, "Tracker 1",
            new Object[]{R.id.edit_systolic, "120", R.id.edit_distolic, "80", R.id.edit_sugarlevel, "95", R.id.edit_pulserate, "72",
                R.id.edit_cholestrol, "180", R.id.edit_hdlc, "50", R.id.edit_ldlc, "110", R.id.edit_triglycride, "140", R.id.edit_VLDL, "20"},
            new String[]{"Systolic 120,Diastolic 80", "Fasting Blood sugar is 95", "72Wrist",
                "180,HDL-C :50,\nLDL-C :110,VLDL :20,\nTriglyceride :140"}},
    };

    /** Picks a category in the profile's drawer and starts the screen it opens. */
    private static ActivityController<HealthprofileActivity> opened(int navId) {
        UserprofileActivity u = Robolectric.buildActivity(UserprofileActivity.class).setup().get();
        // Calling the listener directly makes the profile start the category screen, whose intent
        // is then taken from nextStarted.
        u.onNavigationItemSelected(((NavigationView) u.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        return Robolectric.buildActivity(HealthprofileActivity.class, nextStarted(u)).setup();
    }

    private static HealthprofileActivity open(int navId) {
        return opened(navId).get();
    }

    /** The list's entry button with that label, once the list has it. */
    private static Button entry(HealthprofileActivity h, String label) {
        RecyclerView rv = h.findViewById(R.id.recycle_healthprofile);
        // A one-slot array, because the lambda can only capture an effectively final local.
        Button[] b = new Button[1];
        waitFor(() -> {
            // Only the rows currently attached to the RecyclerView are scanned; if several match,
            // the last one wins.
            for (int i = 0; i < rv.getChildCount(); i++) {
                Button x = rv.getChildAt(i).findViewById(R.id.btn_health_name);
                if (label.equals(x.getText().toString())) b[0] = x;
            }
            return b[0] != null;
        });
        return b[0];
    }

    /** Tab 1's form, filled (id, text pairs), with the date picked if it has a date field. */
    private static View addForm(HealthprofileActivity h, int dateId, Object... fields) {
        ((TabLayout) h.findViewById(R.id.tabLayout_healthprofile)).getTabAt(1).select();
        // Idling lets the tab switch attach the form fragment before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View form = null;
        for (Fragment f : h.getSupportFragmentManager().getFragments()) {
            // The form is whichever fragment is not the list fragment; with more than one such
            // fragment, the last wins, and with none, form stays null.
            if (!(f instanceof Viewhealthprofilefragment)) form = f.getView();
        }
        // Even indexes hold view ids and odd indexes hold texts, so an odd count would overrun the
        // array.
        for (int i = 0; i < fields.length; i += 2) ((EditText) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        if (dateId != 0) {
            form.findViewById(dateId).performClick();
            DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month index 2 is March, giving the DATE string.
            d.updateDate(2021, 2, 7);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return form;
    }

    /** The case's form on a just opened list of its category, filled (a medication gets the form "Tablet"). */
    private static View filled(HealthprofileActivity h, Object[] c) {
        // The "No data" toast shows the list loaded empty. Resetting toasts lets later lastToast
        // checks see only new ones.
        waitFor(() -> "No data".equals(lastToast()));
        ShadowToast.reset();
        View form = addForm(h, (Integer) c[1], (Object[]) c[4]);
        // Selecting index 1 gives a medication the form "Tablet", which its detail text starts
        // with.
        if ((Integer) c[0] == R.id.nav_medication) ((Spinner) form.findViewById(R.id.spinner_MedicationForm)).setSelection(1);
        return form;
    }

    /** Opens the entry from its category's list: the detail screen. */
    private static Activity details(int navId, String label, String... expected) {
        HealthprofileActivity h = open(navId);
        entry(h, label).performClick();
        Activity d = launch(nextStarted(h));
        assertTrue(d instanceof View_detailsHealthPro);
        List<String> shown = visibleTexts(d.findViewById(R.id.container));
        // The failure message includes the full shown list.
        for (String s : expected) assertTrue(s + " in " + shown, shown.contains(s));
        return d;
    }

    @Test
    public void eachFormAddsAnEntryThatItsListShowsAndOpens() {
        for (Object[] c : CASES) {
            HealthprofileActivity h = open((Integer) c[0]);
            filled(h, c).findViewById((Integer) c[2]).performClick();
            // A successful submit returns to the profile and shows "Values added"; details then
            // proves the entry was stored.
            assertEquals(UserprofileActivity.class.getName(), waitForStarted(h).getComponent().getClassName());
            assertEquals("Values added", lastToast());
            details((Integer) c[0], (String) c[3], (String[]) c[5]);
        }
    }

    @Test
    public void aFormWhoseSubmitFailsSaysSoAndStays() {
        for (Object[] c : CASES) {
            HealthprofileActivity h = open((Integer) c[0]);
            View form = filled(h, c);
            // The click happens while the server fails, so the error toast must appear and no
            // screen may start afterwards.
            whileServerFails(() -> {
                form.findViewById((Integer) c[2]).performClick();
                waitFor(() -> "Network error try again".equals(lastToast()));
            });
            assertNull(nextStarted(h));
        }
    }

    @Test
    public void aFormLeftBeforeItsAnswerComesClosesQuietly() {
        AtomicInteger answered = new AtomicInteger();
        // Counts finished requests to the add endpoints, so the test can tell when a submit got
        // its answer even after its screen is gone.
        RequestQueue.RequestFinishedListener<Object> l = r -> {
            if (r.getUrl().startsWith(ConstantValues.baseurl + "/add_")) answered.incrementAndGet();
        };
        // The queue belongs to the application-wide controller, so the listener is removed in
        // finally to keep it from counting in later tests.
        Application_Controller.getInstance().getRequestQueue().addRequestFinishedListener(l);
        try {
            for (Object[] c : CASES) {
                ActivityController<HealthprofileActivity> h = opened((Integer) c[0]);
                filled(h.get(), c).findViewById((Integer) c[2]).performClick();
                // The screen is destroyed before the answer arrives; the answer must then be
                // handled without a crash and still be stored.
                h.pause().stop().destroy();
                // Taken after the destroy; the wait needs the count to rise past it.
                int before = answered.get();
                waitFor(() -> answered.get() > before);
                details((Integer) c[0], (String) c[3], (String[]) c[5]);
            }
        } finally {
            Application_Controller.getInstance().getRequestQueue().removeRequestFinishedListener(l);
        }
    }

    @Test
    public void aDetailScreenShowsOneEntryAfterItIsRecreated() {
        // The detail screen reads its title from this static field.
        ConstantValues.subcategry = "Allergies";
        // Recreation must restore the single fragment rather than add a second one.
        ActivityController<View_detailsHealthPro> c = Robolectric.buildActivity(View_detailsHealthPro.class).setup().recreate();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
        assertEquals("Allergies", ((TextView) c.get().findViewById(R.id.text_toolbar_hwlthpro)).getText().toString());
    }

    @Test
    public void aMedicalReportUploadsItsFileThatTheListShowsAndOpens() throws Exception {
        HealthprofileActivity h = open(R.id.nav_mreports);
        // The form asks for storage access when it opens and tells the user the answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(h).getLastRequestedPermission();
        h.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted now you can read the storage", lastToast());
        shadowOf(h.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);   // storage only: the upload needs no more

        View form = addForm(h, R.id.text_medicalrepotdate, R.id.text_testresult, "HbA1c 6.1", R.id.edit_docMedicalreport, "Dr Iyer",
            R.id.edit_noteMedicalreport, "yearly check");
        // The attach button starts a picker. The test writes a small PDF-like file under a unique
        // name and returns its file URI as the picker's result.
        form.findViewById(R.id.btn_attachfile).performClick();
        File file = new File(h.getCacheDir(), "lab" + System.nanoTime() + ".pdf");
        Files.write(file.toPath(), "%PDF-1.4 report".getBytes(StandardCharsets.US_ASCII));
        shadowOf(h).receiveResult(shadowOf(h).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        form.findViewById(R.id.btn_submit_medicatreport).performClick();
        // Submitting returns to the profile at once; the upload itself is run by runStartedUpload.
        assertEquals(UserprofileActivity.class.getName(), nextStarted(h).getComponent().getClassName());

        runStartedUpload();
        String userid = SharedPrefHelper.getStringVal(h, ConstantValues.useridkey, "");
        // Polls the report list until it names the file, treating any request failure as not yet.
        waitFor(() -> {
            try {
                return post(ConstantValues.health_medical_report + "/", "user_id", userid).contains(file.getName());
            } catch (Exception e) {
                return false;
            }
        });

        // The entry is labelled "Medical Report 1" and must also show the uploaded file's name.
        Activity d = details(R.id.nav_mreports, "Medical Report 1", "HbA1c 6.1", "Dr Iyer", DATE, "yearly check", file.getName());
        d.findViewById(R.id.btn_medicalreport_file).performClick();
        // The file button opens the stored file's URL; the bytes fetched from it must equal those
        // written.
        assertArrayEquals(Files.readAllBytes(file.toPath()), get(nextStarted(d).getDataString()));
    }

    @Test
    public void anEmptyStrengthIsFlaggedAndNothingIsSent() {
        HealthprofileActivity h = open(R.id.nav_medication);
        waitFor(() -> "No data".equals(lastToast()));
        View form = addForm(h, 0, R.id.edit_medicationname, "Metformin", R.id.edit_medicationfor, "diabetes",
            R.id.edit_consumingMedication, "oral", R.id.edit_quantityMedication, "30", R.id.edit_timesMedication, "2",
            R.id.edit_whenMedication, "after food", R.id.edit_medication_note, "with water");
        // Strength is left empty, so submit must flag it and send nothing.
        form.findViewById(R.id.btn_medication_submit).performClick();
        assertEquals("field missing", String.valueOf(((EditText) form.findViewById(R.id.edit_strengthofMedication)).getError()));
        ShadowToast.reset();
        // A newly opened list still says "No data", proving nothing was stored; the original
        // screen must not have started anything.
        open(R.id.nav_medication);
        waitFor(() -> "No data".equals(lastToast()));
        assertNull(nextStarted(h));
    }
}

/*
 * Tests three screens reached from the facilities hub: uploading a result file, feedback, and the
 * second-opinion request. uploadDialog() logs in, grants the permissions, builds the hub into the
 * shared hub and hubController fields, taps the upload row and returns the "uploadfile" fragment.
 * The tests feed picker and camera results straight into onActivityResult, submit, and then look
 * for the file at its upload URL or in the user's file list. Feedback is checked by reading the
 * stored row back from the backend with stored(). Second opinion is checked through the
 * ConstantValues fields it fills before starting payment.
 */
package com.Welvolia.patients.facilitiespage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.R;
import com.Welvolia.patients.TransactionMethodActivity;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.Dbhelper;
import com.Welvolia.patients.userprofile.UserDetailsActivity;
import com.Welvolia.patients.userprofile.UserprofileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class FacilitiesTest extends AppTest {

    /** The stand-in's rows of a table whose field key holds value (the stand-in's read-back). */
    public static JSONObject stored(String table, String key, String value) throws Exception {
        // The response body is read as UTF-8 JSON, and only its "rows" array is searched.
        JSONArray rows = new JSONObject(new String(get(System.getProperty("welvolia.backend")
                + "/standin_stored?table=" + table), "UTF-8")).getJSONArray("rows");
        JSONObject found = null;
        for (int i = 0; i < rows.length(); i++) {
            // optString returns "" for a missing key, so a row without the key matches only an
            // empty value.
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                // A second matching row fails the "stored once" assertion, so a duplicated write
                // is caught. No match at all returns null.
                assertNull("stored once", found);
                found = rows.getJSONObject(i);
            }
        }
        return found;
    }

    /** A row of the facilities hub, clicked; the screen it opens, launched. */
    private static <T extends Activity> T fromHub(int row) {
        // Each call builds a new hub. T is whatever the clicked row opens; the cast is unchecked,
        // so a wrong row fails where the caller assigns the result.
        FacilitiesActivity hub = Robolectric.buildActivity(FacilitiesActivity.class).setup().get();
        hub.findViewById(row).performClick();
        return launch(nextStarted(hub));
    }

    private static File pickedFile(String name, String content) throws Exception {
        // The file lives in the app's files directory, so Uri.fromFile gives a file URI that the
        // screens accept as a picked file.
        File f = new File(context().getFilesDir(), name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static CharSequence error(View root, int id) {
        return ((EditText) root.findViewById(id)).getError();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the argument. It returns
     * null when none matches, which lets it serve as a waitFor condition.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Granted in uploadDialog before the hub is built. One test later denies READ_SMS and
     * CALL_PHONE to show the upload works without them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS,
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};

    /**
     * These fields are static so that tests holding only the returned fragment can still read the
     * hub's started intents and recreate it through the controller.
     */
    private static FacilitiesActivity hub;
    private static ActivityController<FacilitiesActivity> hubController;

    private static UploadFragment uploadDialog() {
        loggedInAsSeededUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        hub = (hubController = Robolectric.buildActivity(FacilitiesActivity.class).setup()).get();
        hub.findViewById(R.id.relative_faclty_upresult).performClick();
        // Idling the main looper lets the dialog fragment's transaction run, so the lookup by tag
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        return (UploadFragment) hub.getSupportFragmentManager().findFragmentByTag("uploadfile");
    }

    @Test
    public void uploadedFileListsUnderTheUsersFilesAndOpens() throws Exception {
        UploadFragment f = uploadDialog();
        Dialog d = f.getDialog();
        // nanoTime makes the folder name unique, so the URL and the list row found later can only
        // come from this test's upload.
        String folder = "scans" + System.nanoTime();
        File file = pickedFile("scan.png", "picture of " + folder);
        d.findViewById(R.id.btn_upload).performClick();
        // The upload button starts a chooser. The real picker intent is wrapped under
        // EXTRA_INTENT, and its action and type are checked here.
        Intent picker = nextStarted(hub).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        f.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        type(d.getWindow().getDecorView(), R.id.edit_upload_folder, folder);
        d.findViewById(R.id.btn_upload_subit).performClick();
        Intent profile = nextStarted(hub);
        assertEquals(UserprofileActivity.class.getName(), profile.getComponent().getClassName());

        // The upload itself runs only once runStartedUpload runs it. The file URL is then polled
        // until the GET returns a body.
        runStartedUpload();
        String url = ConstantValues.uploadedfiles_baseurl + "/" + folder + "/scan.png";
        waitFor(() -> get(url) != null);

        UserprofileActivity p = launch(profile);
        p.findViewById(R.id.relative_patientfiles).performClick();
        UserDetailsActivity files = launch(waitForStarted(p));
        View list = files.findViewById(R.id.recycle_uploadedfiles);
        waitFor(() -> find(list, folder) != null);
        find(list, folder).performClick();
        Intent open = nextStarted(files);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
        // The opened link must serve the same bytes that were picked.
        assertArrayEquals(Files.readAllBytes(file.toPath()), get(open.getDataString()));
    }

    /** The camera's output file, once the camera was opened from the given activity. */
    private static File cameraOutput(Activity from) {
        // The camera intent carries its output file as a URI under EXTRA_OUTPUT. That file's path
        // is where the screen expects the photo to be.
        return new File(((Uri) nextStarted(from).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    @Test
    public void uploadNeedsOnlyStorageAndKeepsThePickWhenTheCameraIsCancelled() throws Exception {
        UploadFragment f = uploadDialog();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_SMS, Manifest.permission.CALL_PHONE);
        String folder = "kept" + System.nanoTime();
        f.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pickedFile("kept.png", folder))));
        f.fun_cambtnscn();
        // The tests report camera results with 1337 and picked files with 1. A cancelled camera
        // result with no data must not replace the earlier pick, and the later fetch of kept.png
        // proves the pick survived.
        f.onActivityResult(1337, Activity.RESULT_CANCELED, null);
        type(f.getDialog().getWindow().getDecorView(), R.id.edit_upload_folder, folder);
        f.getDialog().findViewById(R.id.btn_upload_subit).performClick();
        assertEquals(UserprofileActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        runStartedUpload();
        waitFor(() -> get(ConstantValues.uploadedfiles_baseurl + "/" + folder + "/kept.png") != null);
    }

    @Test
    public void uploadKeepsThePhotoAcrossRecreation() throws Exception {
        uploadDialog().fun_cambtnscn();
        File photo = cameraOutput(hub);
        // recreate() destroys and rebuilds the hub, so the fragment is looked up again by tag. The
        // RESULT_OK that follows has null data, so the shown file name must come from state kept
        // across recreation.
        hubController.recreate();
        hub = hubController.get();
        shadowOf(Looper.getMainLooper()).idle();
        UploadFragment f = (UploadFragment) hub.getSupportFragmentManager().findFragmentByTag("uploadfile");
        f.onActivityResult(1337, Activity.RESULT_OK, null);
        assertEquals(photo.getName(), ((TextView) f.getDialog().findViewById(R.id.text_upfiles_path)).getText().toString());
    }

    @Test
    public void uploadNeedsAFolderAndAFilePath() {
        UploadFragment f = uploadDialog();
        View d = f.getDialog().getWindow().getDecorView();
        // With the folder empty the submit sets an error. With a folder but no file it shows a
        // toast. Neither attempt may start an activity or the upload service.
        d.findViewById(R.id.btn_upload_subit).performClick();
        assertEquals("field missing", error(d, R.id.edit_upload_folder).toString());
        type(d, R.id.edit_upload_folder, "reports");
        d.findViewById(R.id.btn_upload_subit).performClick();
        assertEquals("Please move your .pdf file to internal storage and retry", lastToast());
        assertNull(nextStarted(hub));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static FeedbackActivity feedback(String comment, String email) {
        FeedbackActivity a = fromHub(R.id.relative_faclty_feedback);
        View v = a.getWindow().getDecorView();
        type(v, R.id.edit_fname_feedback, "Asha");
        type(v, R.id.edit_lname_feedback, "Rao");
        type(v, R.id.edit_email_feedback, email);
        type(v, R.id.edit_mobile_feedback, "9000000077");
        type(v, R.id.edit_city_feedback, "Kochi");
        type(v, R.id.edit_state_feedback, "Kerala");
        type(v, R.id.edit_commnt_feedback, comment);
        // Choosing the mobile radio is what later reads "phone" in the stored row's fmethod.
        a.findViewById(R.id.radiobtn_mob).performClick();
        // Submit is called directly with a null view, as the method's click wiring would call it.
        a.fun_feedbacksubmit(null);
        return a;
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() throws Exception {
        String comment = "Quick and kind " + System.nanoTime();
        FeedbackActivity a = feedback(comment, "asha@welvolia.test");
        // The screen finishes once the feedback is sent. The row is then found by its unique
        // comment.
        waitFor(a::isFinishing);
        JSONObject row = stored("userfeedback_url", "fcomment", comment);
        assertEquals("asha@welvolia.test", row.getString("femail"));
        assertEquals("phone", row.getString("fmethod"));
        assertEquals("Kerala", row.getString("state"));
    }

    @Test
    public void feedbackWithAMissingFieldOrBadEmailIsNotSent() {
        // An empty comment and the email "asha@" are both flagged by a single submit, so
        // validation marks every bad field instead of stopping at the first.
        FeedbackActivity a = feedback("", "asha@");
        assertEquals("field missing", error(a.getWindow().getDecorView(), R.id.edit_commnt_feedback).toString());
        assertEquals("Email not valid", error(a.getWindow().getDecorView(), R.id.edit_email_feedback).toString());
        // Idling first means a pending finish would already have happened, so the isFinishing
        // check is not just a matter of timing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
    }

    private static SecndopinionActivity secondOpinion() {
        loggedInAsSeededUser();
        // The specialities as Splashscreen stores them from dropboxitems_url.
        Dbhelper db = new Dbhelper(context());
        db.updatetable("General Physician", 1, "_specialist");
        db.updatetable("Cardiologist", 2, "_specialist");
        return fromHub(R.id.relative_facilty_scndop);
    }

    @Test
    public void secondOpinionGoesToPaymentWithItsValues() throws Exception {
        SecndopinionActivity a = secondOpinion();
        ((Spinner) a.findViewById(R.id.spinner_speciialist_scnd)).setSelection(1);
        type(a.getWindow().getDecorView(), R.id.edit_note_second, "Second look at my ECG");
        // Picking the pdf option makes the chooser ask for "application/pdf".
        a.findViewById(R.id.radiobtn_scnd_pdf).performClick();
        a.fun_choosefile_scn(null);
        assertEquals("application/pdf", ((Intent) nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File report = pickedFile("ecg.pdf", "%PDF-1.4 ecg");
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        a.fun_secndopinionCheck(null);
        Intent pay = nextStarted(a);
        assertEquals(TransactionMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("scnd", pay.getStringExtra("keysubcat"));
        // Name, email and number come from the seeded logged-in user. The note, speciality and
        // file come from this screen, and the price is checked as "1000".
        assertEquals("Test", ConstantValues.scnd_firstname);
        assertEquals("User", ConstantValues.scnd_lastname);
        assertEquals("test@welvolia.test", ConstantValues.scnd_email_id);
        assertEquals("9000000001", ConstantValues.scnd_number);
        assertEquals("Cardiologist", ConstantValues.scnd_specialist);
        assertEquals("Second look at my ECG", ConstantValues.scnd_note);
        assertEquals("1000", ConstantValues.scnd_pay);
        assertEquals(report.getPath(), ConstantValues.scnd_filepath);
    }

    @Test
    public void secondOpinionKeepsThePickWhenTheCameraIsCancelledAndThePhotoAcrossRecreation() throws Exception {
        SecndopinionActivity a = secondOpinion();
        type(a.getWindow().getDecorView(), R.id.edit_note_second, "Please look");
        File report = pickedFile("scan.pdf", "%PDF-1.4 scan");
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        a.fun_cambtnscn(null);
        a.onActivityResult(1337, Activity.RESULT_CANCELED, null);
        a.fun_secndopinionCheck(null);
        // A cancelled camera result keeps the picked pdf as scnd_filepath.
        assertEquals(report.getPath(), ConstantValues.scnd_filepath);

        // The second half uses a separately built activity. After the camera is opened, the
        // activity is recreated, and a null-data RESULT_OK must still resolve to the photo path
        // captured before recreation.
        ActivityController<SecndopinionActivity> c = Robolectric.buildActivity(SecndopinionActivity.class).setup();
        c.get().fun_cambtnscn(null);
        File photo = cameraOutput(c.get());
        c.recreate();
        c.get().onActivityResult(1337, Activity.RESULT_OK, null);
        type(c.get().getWindow().getDecorView(), R.id.edit_note_second, "Please look");
        c.get().fun_secndopinionCheck(null);
        assertEquals(photo.getPath(), ConstantValues.scnd_filepath);
    }

    @Test
    public void secondOpinionWithoutANoteStays() {
        SecndopinionActivity a = secondOpinion();
        // Without a note the check sets an error and starts nothing.
        a.fun_secndopinionCheck(null);
        assertEquals("field missing", error(a.getWindow().getDecorView(), R.id.edit_note_second).toString());
        assertNull(nextStarted(a));
    }
}

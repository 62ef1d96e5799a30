/*
 * Covers the doctor profile screen and the ask-a-question form it opens. profile builds the intent
 * as the doctors list would for the seeded cardiologist with id "2", and askForm clicks the
 * question button and launches the intent that click starts. The tests check what the profile
 * shows and where its buttons lead, that a question is sent and later listed for the user, that a
 * server error stops the spinner with a toast, and that invalid fields send nothing.
 */
package com.Welvolia.patients.DocProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.calenderpageactivity.BookingActivity;
import com.Welvolia.patients.userprofile.UserDetailsActivity;
import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

public class DoctorProfileTest extends AppTest {

    /** The profile screen as the doctors list opens it for the seeded cardiologist. */
    private static DoctorsprofileActivity profile() {
        // Each extra fills one part of the profile; keyid becomes the doctor id, and the texts
        // checked below come from these values.
        Intent i = new Intent(context(), DoctorsprofileActivity.class)
            .putExtra("keyid", "2").putExtra("keyn", "Meera Nair").putExtra("keyspec", "Cardiologist")
            .putExtra("keyexp", "15").putExtra("keyqul", "MBBS, DM (Cardiology)")
            .putExtra("keylocation", "Thiruvananthapuram Kerala").putExtra("keypic", "doc2.png").putExtra("keypay", "600");
        return launch(i);
    }

    private static AskquestionActivity askForm() {
        DoctorsprofileActivity p = profile();
        p.findViewById(R.id.btn_question).performClick();
        Intent ask = nextStarted(p);
        assertEquals(AskquestionActivity.class.getName(), ask.getComponent().getClassName());
        // The question form receives the doctor id, "2", under keysubcat.
        assertEquals("2", ask.getStringExtra("keysubcat"));
        return launch(ask);
    }

    private static void fill(AskquestionActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void profileShowsDoctorAndOpensItsThreeActions() {
        DoctorsprofileActivity p = profile();
        // The profile copies keyid into the static doc_id, which outlives this activity.
        assertEquals("2", DoctorsprofileActivity.doc_id);
        // containsAll ignores the order the texts appear in the layout.
        assertTrue(visibleTexts(p.getWindow().getDecorView()).containsAll(Arrays.asList(
            "Meera Nair", "Cardiologist", "Thiruvananthapuram Kerala", "MBBS, DM (Cardiology)", "15", "600")));
        NetworkImageView picture = p.findViewById(R.id.circleimage_docprofile);
        // ImageLoader hands the picture over after a short delay: let the clock run until it shows.
        waitFor(() -> {
            // Each try advances the paused main looper's clock by 100 ms so the delayed hand-over
            // of the picture can run; waitFor gives up after 15 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });

        p.findViewById(R.id.btn_docprofileappointment).performClick();
        Intent booking = nextStarted(p);
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        // For booking, keysubcat carries name and location joined by "-", not the doctor id.
        assertEquals("Meera Nair-Thiruvananthapuram Kerala", booking.getStringExtra("keysubcat"));
        p.findViewById(R.id.btn_videoconsultation).performClick();
        assertEquals(VideocallBookingActivity.class.getName(), nextStarted(p).getComponent().getClassName());
    }

    @Test
    public void askedQuestionIsStoredAndListedUnderTheUsersQuestions() {
        // Signing in first lets the form prefill name and email from the stored user, as the next
        // two assertions check.
        loggedInAsSeededUser();
        AskquestionActivity a = askForm();
        assertEquals("Test User", ((EditText) a.findViewById(R.id.edit_question_name)).getText().toString());
        assertEquals("test@welvolia.test", ((EditText) a.findViewById(R.id.edit__question_email)).getText().toString());
        // The nanoTime suffix keeps the question unique so the list check below cannot match an
        // earlier run.
        String question = "Is a daily walk enough after angina? " + System.nanoTime();
        fill(a, R.id.edit_question_subject, "Walking");
        fill(a, R.id.edit_question_quest, question);
        a.findViewById(R.id.btn_question_send).performClick();
        assertEquals(Homeactivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        // After a successful send the form starts the home screen and finishes itself.
        assertTrue(a.isFinishing());

        // keysubcat "0" is the extra this list screen is opened with here.
        UserDetailsActivity mine = launch(new Intent(context(), UserDetailsActivity.class).putExtra("keysubcat", "0"));
        RecyclerView rows = mine.findViewById(R.id.recycle_questionuserdetails);
        waitFor(() -> {
            // RecyclerView binds its rows only during layout, so each try measures it and lays it
            // out at 480 × 4000 before reading the texts.
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 4000);
            return visibleTexts(rows).contains(question);
        });
    }

    @Test
    public void failedQuestionStopsTheSpinnerAndSaysSo() {
        loggedInAsSeededUser();
        AskquestionActivity a = askForm();
        fill(a, R.id.edit_question_subject, "Walking");
        fill(a, R.id.edit_question_quest, "Is a daily walk enough?");
        // whileServerFails clears the failing flag in a finally block, so a failed assertion
        // inside cannot leave later tests with a failing server.
        whileServerFails(() -> {
            a.fun_send(null);
            // The error toast arrives on the main looper, so waitFor runs it until the toast is
            // the latest one.
            waitFor(() -> "Network error try again".equals(lastToast()));
            assertEquals(View.GONE, a.findViewById(R.id.progressBar_askq).getVisibility());
            assertNull(nextStarted(a));
        });
    }

    @Test
    public void emptyFieldsAndBadEmailSendNothing() {
        loggedInAsSeededUser();
        // The question field is left empty and the name is prefilled from the login, so only email
        // and question should get errors.
        AskquestionActivity a = askForm();
        fill(a, R.id.edit__question_email, "not-an-email");
        fill(a, R.id.edit_question_subject, "Walking");
        a.fun_send(null);
        assertEquals("Email not valid", ((EditText) a.findViewById(R.id.edit__question_email)).getError().toString());
        assertEquals("field missing", ((EditText) a.findViewById(R.id.edit_question_quest)).getError().toString());
        // A filled subject gets no error, which shows each field is checked on its own.
        assertNull(((EditText) a.findViewById(R.id.edit_question_subject)).getError());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar_askq).getVisibility());
        assertNull(nextStarted(a));
    }
}

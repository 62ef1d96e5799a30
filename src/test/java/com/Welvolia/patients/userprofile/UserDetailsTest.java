/*
 * Tests the user details screen's tabs and the chat opened from a question. details() builds
 * UserDetailsActivity on the tab named by keysubcat. row() polls a RecyclerView until an attached
 * child shows the given text. Tests either post their own data for a user from freshUser(), so its
 * rows are unique, or use the seeded logged-in user. The failure tests run inside whileServerFails
 * and expect every spinner to stop and a network toast to appear.
 */
package com.Welvolia.patients.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.R;
import com.Welvolia.patients.userprofile.prescriptiondetails.Prescription_details;
import com.Welvolia.patients.userprofile.questionsdetails.Chat_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

public class UserDetailsTest extends AppTest {
    /** UserDetailsActivity as the profile's rows open it (tab "0", "1" or "2"). */
    private static UserDetailsActivity details(String tab) {
        Intent i = new Intent(context(), UserDetailsActivity.class).putExtra("keysubcat", tab);
        return Robolectric.buildActivity(UserDetailsActivity.class, i).setup().get();
    }

    /** The row of a list whose visible texts include the given one, waiting for it. */
    private static View row(RecyclerView list, String text) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals. The assignment returns true once a row is found.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only the list's current child views are searched, so a row that has not been
                // laid out is not found.
                if (visibleTexts(list.getChildAt(i)).contains(text)) return (found[0] = list.getChildAt(i)) != null;
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void askedQuestionOpensChatWhereReplyIsSentAndShown() throws Exception {
        String uid = freshUser("Nina Rao");
        String q = "Is a daily walk enough? " + uid;
        post("askquestion_url", "user_id", uid, "doc_id", "2", "name", "Nina Rao", "email", "n@welvolia.test",
                "phone", "9000011111", "subject", "Exercise", "question", q);
        UserDetailsActivity d = details("0");
        // Tapping the reply text of the question's row opens the chat for it.
        row(d.findViewById(R.id.recycle_questionuserdetails), q).findViewById(R.id.text_replayrecyclerquestions).performClick();
        Intent open = nextStarted(d);
        assertEquals(Chat_Activity.class.getName(), open.getComponent().getClassName());
        Chat_Activity chat = launch(open);
        ((EditText) chat.findViewById(R.id.edit_userreplymsg)).setText("Thanks, noted");
        chat.findViewById(R.id.fltbtn_chatsend).performClick();
        // Sending finishes this chat and starts a new one, where the reply appears under "You:".
        waitFor(chat::isFinishing);
        assertEquals("Your Message has been send", lastToast());
        Chat_Activity again = launch(nextStarted(chat));
        row(again.findViewById(R.id.recycle_chat), "Thanks, noted");
        assertTrue(visibleTexts(again.findViewById(R.id.recycle_chat)).contains("You:"));
    }

    @Test
    public void chatShowsDoctorsReplyAndRefusesAnEmptyReply() {
        loggedInAsSeededUser();
        Chat_Activity chat = launch(new Intent(context(), Chat_Activity.class).putExtra("keysubcat", "1"));
        View doc = row(chat.findViewById(R.id.recycle_chat), "Please book a consultation; an ECG and a stress test are advisable.");
        assertTrue(visibleTexts(doc).contains("Doctor:"));
        chat.findViewById(R.id.fltbtn_chatsend).performClick();
        // An empty reply sets an error on the field, leaves the chat open and leaves its spinner
        // GONE.
        assertEquals("No message entered", ((EditText) chat.findViewById(R.id.edit_userreplymsg)).getError().toString());
        assertFalse(chat.isFinishing());
        assertEquals(View.GONE, chat.findViewById(R.id.progressBar_chat).getVisibility());
    }

    @Test
    public void listsThatCannotBeLoadedSaySoAndStopSpinning() {
        loggedInAsSeededUser();
        whileServerFails(() -> {
            for (String tab : new String[]{"0", "2"}) {   // "0" builds questions and files, "2" files, prescriptions and appointments
                // The toasts are cleared per tab, so the toast checked belongs to the tab just
                // built.
                ShadowToast.reset();
                UserDetailsActivity d = details(tab);
                for (int bar : tab.equals("0") ? new int[]{R.id.progressBar_questions, R.id.progressBar_uploadedfiles}
                        : new int[]{R.id.progressBar_uploadedfiles, R.id.progressBar_prescription, R.id.progressBar_appoinmt}) {
                    waitFor(() -> d.findViewById(bar).getVisibility() == View.GONE);
                }
                assertEquals("Network error try again", lastToast());
            }
        });
    }

    @Test
    public void aReplyThatCannotBeSentSaysSoAndStopsSpinning() {
        loggedInAsSeededUser();
        Chat_Activity chat = launch(new Intent(context(), Chat_Activity.class).putExtra("keysubcat", "1"));
        row(chat.findViewById(R.id.recycle_chat), "Please book a consultation; an ECG and a stress test are advisable.");
        whileServerFails(() -> {
            ((EditText) chat.findViewById(R.id.edit_userreplymsg)).setText("Thanks, noted");
            chat.findViewById(R.id.fltbtn_chatsend).performClick();
            waitFor(() -> chat.findViewById(R.id.progressBar_chat).getVisibility() == View.GONE);
            assertEquals("Network error try again", lastToast());
            assertFalse(chat.isFinishing());
        });
    }

    @Test
    public void prescriptionOpensItsDetails() {
        loggedInAsSeededUser();
        UserDetailsActivity d = details("2");
        row(d.findViewById(R.id.recycle_prescription), "Fever").findViewById(R.id.btn_priscription).performClick();
        Intent open = nextStarted(d);
        assertEquals(Prescription_details.class.getName(), open.getComponent().getClassName());
        Prescription_details p = launch(open);
        assertEquals("Paracetamol for Fever", ((TextView) p.findViewById(R.id.text_prescrip_medi)).getText().toString());
        assertTrue(visibleTexts(p.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Tablet Paracetamol after food,1 three times a day", "Anil Kumar", "Take for 5 days")));
    }

    /** The appointments tab, reached from the prescriptions row by tapping its tab. */
    private static UserDetailsActivity appointments() {
        UserDetailsActivity d = details("2");
        ((TabLayout) d.findViewById(R.id.tabLayout_userdetails)).getTabAt(3).select();
        return d;
    }

    @Test
    public void cancelledBookingMovesToTheCancelledList() throws Exception {
        String uid = freshUser("Nina Rao");
        // The offset keeps the dates far in the future and spread by user: for uid 1234 the
        // booking is 3000 + 234 = 3234 days ahead, and the next day is booked too. Dates are
        // written day-month-year without padding, as in 5-3-2034.
        LocalDate day = LocalDate.now().plusDays(3000 + Long.parseLong(uid) % 500);
        String a = day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear();
        LocalDate next = day.plusDays(1);
        String b = next.getDayOfMonth() + "-" + next.getMonthValue() + "-" + next.getYear();
        for (String date : new String[]{a, b}) {
            assertEquals("1", new JSONObject(post("booking_url", "reg_id", uid, "docid", "1", "slot_id", "101", "appBookdate", date,
                    "payment_id", "t")).get("success"));
        }
        UserDetailsActivity d = appointments();
        RecyclerView list = d.findViewById(R.id.recycle_appointmentlive);
        // Waiting for b first ensures the list has loaded before a's row is used.
        row(list, b);
        row(list, a).findViewById(R.id.btn_cancelappoinment).performClick();
        // Cancelling leads to the profile screen being started.
        assertEquals(UserprofileActivity.class.getName(), waitForStarted(d).getComponent().getClassName());

        UserDetailsActivity d2 = appointments();
        RecyclerView after = d2.findViewById(R.id.recycle_appointmentlive);
        row(after, b);
        assertFalse(visibleTexts(after).contains(a));
        // The cancelled list shows a without its cancel button, and b, which is still active, is
        // absent.
        d2.findViewById(R.id.text_cancelbooking).performClick();
        assertEquals(View.GONE, row(after, a).findViewById(R.id.btn_cancelappoinment).getVisibility());
        assertFalse(visibleTexts(after).contains(b));

        // a new appointments tab starts on the active list again, where bookings can be cancelled
        UserDetailsActivity d3 = appointments();
        RecyclerView anew = d3.findViewById(R.id.recycle_appointmentlive);
        // A newly built appointments tab opens on the active list, where b still has its cancel
        // button.
        assertEquals(View.VISIBLE, row(anew, b).findViewById(R.id.btn_cancelappoinment).getVisibility());

        // a tab whose list cannot be loaded shows no rows of the tab before
        whileServerFails(() -> {
            d3.findViewById(R.id.text_cancelbooking).performClick();
            waitFor(() -> d3.findViewById(R.id.progressBar_appoinmt).getVisibility() == View.GONE);
            // A failed reload clears the rows already shown instead of leaving the previous tab's
            // rows in place.
            assertEquals(0, anew.getChildCount());
            assertEquals("Network error try again", lastToast());
        });
    }
}

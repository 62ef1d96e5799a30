/*
 * Tests the card payment step of a doctor appointment. payEveningOfDoctor9 uses BookingTest's
 * helpers to reach BookingActivity and its section dialog, then goes through
 * TransactionMethodActivity to CardPayment_Activity, pays, and returns the intent the payment
 * screen started. The static PaymentGateway.paid decides whether the gateway succeeds, and the
 * @After hook resets it. activeAppointment asks the backend directly whether the booking exists,
 * so each test checks both the screen reached and the stored result. Each booking test uses its
 * own day, so one test's booking cannot satisfy another test's check.
 */
package com.Welvolia.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.Welvolia.patients.calenderpageactivity.BookingActivity;
import com.Welvolia.patients.calenderpageactivity.BookingTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.PaymentGateway;

public class PaymentTest extends AppTest {
    @After
    public void unpaid() {
        PaymentGateway.paid = false;
    }

    private static CardPayment_Activity typed(Intent intent, String number) {
        // Permissions are granted before the activity launches so it does not stop to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        CardPayment_Activity a = launch(intent);
        ((EditText) a.findViewById(R.id.edit_card_name)).setText("Test User");
        ((EditText) a.findViewById(R.id.edit_card_number)).setText(number);
        ((EditText) a.findViewById(R.id.cardExpiry)).setText("12/39");
        ((EditText) a.findViewById(R.id.edit_card_cvv)).setText("123");
        return a;
    }

    /** Books the evening section of doctor 9 on the given day through the screens up to the card payment; returns where it went. */
    private static Intent payEveningOfDoctor9(int year, int month, int day) {
        loggedInAsSeededUser();
        BookingActivity booking = BookingTest.picked("9", year, month, day);
        Dialog sections = BookingTest.sectionDialog(booking);
        // Picking the evening section starts TransactionMethodActivity, which is then launched
        // from the intent that click recorded.
        sections.findViewById(R.id.relative_bookingdialog_evngsec).performClick();
        TransactionMethodActivity method = launch(nextStarted(booking));
        method.findViewById(R.id.btn_cardmethod).performClick();
        CardPayment_Activity card = typed(nextStarted(method), "4111111111111111");
        card.findViewById(R.id.btn_cardtranspay).performClick();
        // The payment answers asynchronously, so its intent is waited for. Success and failure
        // both lead home, so callers tell them apart by the toast and by the backend.
        return waitForStarted(card);
    }

    private static boolean activeAppointment(String date, String section) throws Exception {
        // Queries the active appointments of user 1, the seeded user. A missing activelist counts
        // as none.
        JSONArray list = new JSONObject(post("activeappointment_url", "user_id", "1")).optJSONArray("activelist");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            // A booking matches only when both the day-month-year date and the section's full
            // label, stored as its time, are equal.
            if (o.getString("date").equals(date) && o.getString("time").equals(section)) return true;
        }
        return false;
    }

    @Test
    public void unpaidCardPaymentFailsGoesHomeAndBooksNothing() throws Exception {
        Intent next = payEveningOfDoctor9(2031, 3, 3);
        assertEquals(Homeactivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Transactions failed try agin", lastToast());
        assertFalse(activeAppointment("3-3-2031", "Evening Section (2.00 - 5.00)"));
    }

    @Test
    public void paidCardPaymentBooksTheSectionAndGoesHome() throws Exception {
        // Set before the flow starts so the gateway succeeds for this payment.
        PaymentGateway.paid = true;
        Intent next = payEveningOfDoctor9(2031, 3, 4);
        assertEquals(Homeactivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activeAppointment("4-3-2031", "Evening Section (2.00 - 5.00)"));
    }

    @Test
    public void emptyCardNumberIsMarkedAndNothingIsPaid() {
        loggedInAsSeededUser();
        CardPayment_Activity a = typed(new Intent(context(), CardPayment_Activity.class)
                .putExtra("keyitem", "Credit Card").putExtra("keytype", "apt"), "");
        a.findViewById(R.id.btn_cardtranspay).performClick();
        assertEquals("field missing", ((EditText) a.findViewById(R.id.edit_card_number)).getError().toString());
        assertNull(nextStarted(a));
    }
}

/*
 * Drives VideocallBookingActivity under Robolectric. One test picks a date and a time through the
 * real picker dialogs, submits, and checks two things: the intent that opens the payment screen,
 * and the booking values left in the static ConstantValues fields. The other test clears the email
 * and checks that every empty field is flagged and no screen is started. Only the first test logs
 * in as the seeded user before building the activity.
 */
package com.Welvolia.patients.DocProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.R;
import com.Welvolia.patients.TransactionMethodActivity;
import com.Welvolia.patients.Utilities.ConstantValues;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VideocallBookingTest extends AppTest {
    @Test
    public void pickedDateAndTimeAreSetAndPaymentOpens() {
        loggedInAsSeededUser();
        VideocallBookingActivity a = Robolectric.buildActivity(VideocallBookingActivity.class).setup().get();
        EditText date = a.findViewById(R.id.edit_videobooking_date);
        EditText time = a.findViewById(R.id.edit_videobooking_time);
        date.performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 2 appears as 3 in the day-month-year
        // text asserted below.
        dp.updateDate(2031, 2, 5);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog hands the click on through the main looper
        time.performClick();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(14, 5);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date field keeps its fixed label in front of the day-month-year value. The time
        // shows the hour as picked (14, not 2) and the minute unpadded (5, not 05), followed by a
        // PM marker.
        assertEquals("Diagnosed On :5-3-2031", date.getText().toString());
        assertEquals("14:5 PM", time.getText().toString());

        // Submitting copies the picked values into static ConstantValues fields. These outlive the
        // activity, so the asserts can read them straight after the click.
        a.findViewById(R.id.btn_videobooking_submit).performClick();
        Intent next = nextStarted(a);
        assertEquals(TransactionMethodActivity.class.getName(), next.getComponent().getClassName());
        // keysubcat carries the purpose code to the payment screen. "vid" is used here, and the
        // health card tests use "I" and "F".
        assertEquals("vid", next.getStringExtra("keysubcat"));
        assertEquals("test@welvolia.test", ConstantValues.vid_email_id);
        assertEquals("5-3-2031", ConstantValues.vid_date);
        assertEquals("14", ConstantValues.vid_hr);
        assertEquals("5", ConstantValues.vid_min);
        assertEquals("PM", ConstantValues.vid_section);
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingOpens() {
        VideocallBookingActivity a = Robolectric.buildActivity(VideocallBookingActivity.class).setup().get();
        EditText email = a.findViewById(R.id.edit_videobooking_email);
        // Only the email is cleared by hand. Date and time start empty because no picker was used,
        // so one click flags all three fields.
        email.setText("");
        a.findViewById(R.id.btn_videobooking_submit).performClick();
        assertEquals("Email not valid", email.getError().toString());
        assertEquals("field missing", ((EditText) a.findViewById(R.id.edit_videobooking_date)).getError().toString());
        assertEquals("field missing", ((EditText) a.findViewById(R.id.edit_videobooking_time)).getError().toString());
        // nextStarted yields null when nothing was started, so validation must stop before any
        // intent is sent.
        assertNull(nextStarted(a));
    }
}

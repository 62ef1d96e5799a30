/*
 * Tests the doctor booking calendar by driving it the way a user would. picked() sets the doctor,
 * clears the shared booking values and builds BookingActivity with a date chosen through
 * onDateSelected. sectionDialog() waits for the "Booking" fragment and returns its dialog. The
 * tests check the section locations for a free date, and that tapping an unavailable section
 * starts nothing while an offered one starts payment. They also check the toasts for a past date
 * and for a date without sections.
 */
package com.Welvolia.patients.calenderpageactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.DocProfile.DoctorsprofileActivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.TransactionMethodActivity;
import com.Welvolia.patients.Utilities.Commoner;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookingTest extends AppTest {
    /** The booking calendar of a doctor with the given day (month 1-12) picked on it. */
    public static BookingActivity picked(String docid, int year, int month, int day) {
        // The doctor is chosen through a static field, so each call overwrites whatever an earlier
        // test left there.
        DoctorsprofileActivity.doc_id = docid;
        Commoner.resetvalues();   // as the dismissal of an earlier test's dialog would
        BookingActivity a = Robolectric.buildActivity(BookingActivity.class,
                new Intent(context(), BookingActivity.class).putExtra("keysubcat", "Dr. Test-Kerala")).setup().get();
        MaterialCalendarView calendar = a.findViewById(R.id.calendarView);
        // CalendarDay.from takes a zero-based month, hence month - 1: picked("2", 2030, 12, 31)
        // passes 11 for December.
        a.onDateSelected(calendar, CalendarDay.from(year, month - 1, day), true);
        return a;
    }

    /** The section dialog the calendar opens for a free date. */
    public static Dialog sectionDialog(BookingActivity a) {
        // The fragment is not there right after the pick, so the lookup is polled. The cast
        // assumes the "Booking" tag holds a BookingSectionFragment.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("Booking") != null);
        return ((BookingSectionFragment) a.getSupportFragmentManager().findFragmentByTag("Booking")).getDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void freeDateOpensItsSectionsAndAFreeSectionGoesToPayment() {
        BookingActivity a = picked("2", 2030, 12, 31);
        Dialog d = sectionDialog(a);
        // The stored date has no zero padding, as the "1-1-2031" toast below also shows.
        assertEquals("31-12-2030", BookingActivity.selected_date);
        assertEquals("Not available", text(d, R.id.text_mnglocation));
        assertEquals("Heart Care Centre, Thiruvananthapuram", text(d, R.id.text_noonlocation));
        assertEquals("Not available", text(d, R.id.text_evnglocation));
        assertEquals("Heart Care Centre, Thiruvananthapuram", text(d, R.id.text_nghtlocation));

        // The morning section reads "Not available", so its click must start nothing, which the
        // null from nextStarted confirms.
        d.findViewById(R.id.relative_bookingdialog_mngsec).performClick();
        assertNull(nextStarted(a));
        d.findViewById(R.id.relative_bookingdialog_nghtsec).performClick();
        Intent next = nextStarted(a);
        assertEquals(TransactionMethodActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("apt", next.getStringExtra("keysubcat"));
        assertEquals("203", BookingSectionFragment.slot_id);
    }

    @Test
    public void pastDateAndDateWithoutSectionsShowTheirToasts() {
        BookingActivity past = picked("2", 2020, 1, 1);
        assertEquals("Date not avilable", lastToast());

        BookingActivity none = picked("2", 2031, 1, 1);
        // This toast is polled, unlike the past-date toast that lastToast reads at once, because
        // it only appears after the date is looked up.
        waitFor(() -> "1-1-2031 is not avilable".equals(lastToast()));
        assertNull(past.getSupportFragmentManager().findFragmentByTag("Booking"));
        assertNull(none.getSupportFragmentManager().findFragmentByTag("Booking"));
    }
}

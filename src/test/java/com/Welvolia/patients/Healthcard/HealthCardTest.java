/*
 * Runs end-to-end tests of buying a health card under Robolectric, chaining real activities
 * through the intents each one starts: the choice screen, the individual or family offer, member
 * entry, TransactionMethodActivity, card payment and the details screen. The helper next checks
 * which class was started and launches it. pay fills the card form and sets PaymentGateway.paid so
 * the payment succeeds. member fills one member row. Because paid is a static flag, the @After
 * hook resets it so one test's payment cannot carry into the next. Other tests seed data with
 * post, run against a failing server, or check validation.
 */
package com.Welvolia.patients.Healthcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.CardPayment_Activity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.TransactionMethodActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import standin.PaymentGateway;

public class HealthCardTest extends AppTest {
    /**
     * Current year from the device clock. Member ages and the card expiry are derived from it, so
     * the asserts hold in any year.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @After
    public void unpaid() {
        PaymentGateway.paid = false;
    }

    /**
     * Waits for the intent started from the given screen, checks that it targets the expected
     * class, and launches it. Each test step therefore gets back the next live activity, typed as
     * that class.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i = waitForStarted(from);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return launch(i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The health card screen with no card yet: waits for the choices. */
    private static HealthCardActivity choices() {
        HealthCardActivity a = Robolectric.buildActivity(HealthCardActivity.class).setup().get();
        // The choice layout turns visible only after the screen's card check completes (a user who
        // already has a card is sent on instead), so no tile may be clicked before this wait.
        waitFor(() -> a.findViewById(R.id.linearlayouthC).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Pays on TransactionMethodActivity → CardPayment_Activity with the gateway stand-in switched to paid. */
    private static Activity pay(TransactionMethodActivity t, String purpose) {
        // Checks the purpose code passed in by the previous screen: "I" for the individual card,
        // "F" for the family card.
        assertEquals(purpose, t.getIntent().getStringExtra("keysubcat"));
        // The handler is called directly with a null view, so this works only as long as the
        // handler does not use its argument.
        t.fun_transactioncardpay(null);
        CardPayment_Activity p = next(t, CardPayment_Activity.class);
        ((EditText) p.findViewById(R.id.edit_card_name)).setText("Card Holder");
        ((EditText) p.findViewById(R.id.edit_card_number)).setText("4111111111111111");
        ((EditText) p.findViewById(R.id.cardExpiry)).setText("12/" + (YEAR % 100 + 3));
        ((EditText) p.findViewById(R.id.edit_card_cvv)).setText("123");
        // Permissions are granted before the pay click so the screen does not stop to ask for
        // them. The expiry set above is December, three years past the current two-digit year, so
        // it lies in the future.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // Set just before the pay click so the gateway reports success for this payment. The
        // @After hook clears it.
        PaymentGateway.paid = true;
        p.findViewById(R.id.btn_cardtranspay).performClick();
        return p;
    }

    private static void member(AddMembersActivity a, String name, String relation, int birthYear) {
        // ids and values are paired by index, so both arrays must keep the same order and length.
        int[] ids = {R.id.member_1_name, R.id.member_1_address, R.id.member_1_Phone, R.id.member_1_email,
            R.id.member_1_relation, R.id.member_1_Gender, R.id.member_1_Wght, R.id.member_1_Height, R.id.member_1_bldgrp};
        String[] values = {name, "12 Lake Road", "9000000088", "member@hc.test", relation, "Female", "55", "160", "B+"};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        // A birthYear of 0 or less skips the picker and leaves the birth date empty. The family
        // test uses this to show that such a row is not sent.
        if (birthYear > 0) {
            a.findViewById(R.id.member_1_DOB).performClick();
            DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month index and day are fixed and only the year varies. The ages on the details
            // screen are the current year minus this year.
            d.updateDate(birthYear, 2, 5);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The picked date reaches the field through the main looper, so the looper is drained
            // before returning.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void addMember(AddMembersActivity a, String name, String relation, int birthYear, String label) {
        member(a, name, relation, birthYear);
        a.findViewById(R.id.btn_addmember).performClick();
        // The add-member label counts up after each member is saved, so waiting for the expected
        // label confirms that this member went through.
        waitFor(() -> text(a, R.id.add_member1).equals(label));
    }

    @Test
    public void buysIndividualCardAndSeesIt() throws Exception {
        freshUser("Indi Vidual");
        HealthCardActivity h = choices();
        // visibleTexts gathers the texts shown in the whole window. A user with no card must be
        // offered both kinds.
        assertTrue(visibleTexts(h.getWindow().getDecorView()).containsAll(
                Arrays.asList("Individual Health Card", "Family Health Card")));
        h.findViewById(R.id.relative_Hc_individual).performClick();
        IndividualHCActivity offer = next(h, IndividualHCActivity.class);
        offer.findViewById(R.id.button_indvhealthCardactvy).performClick();
        Activity paid = pay(next(offer, TransactionMethodActivity.class), "I");
        IndividualHCdetailsActivity card = next(paid, IndividualHCdetailsActivity.class);
        // The details load asynchronously, so the test waits for the card id to show its WHC
        // prefix before reading the other fields.
        waitFor(() -> text(card, R.id.text_indv_HC_details_id).startsWith("WHC"));
        assertEquals("Indi Vidual", text(card, R.id.text_indvHc_details_name));
        // The check now finds the individual card.
        next(Robolectric.buildActivity(HealthCardActivity.class).setup().get(), IndividualHCdetailsActivity.class);
    }

    @Test
    public void buysFamilyCardWithThreeMembersAndSeesThem() throws Exception {
        freshUser("Fam Ily");
        HealthCardActivity h = choices();
        h.findViewById(R.id.relative_Hc_family).performClick();
        FamilyHCActivity page = next(h, FamilyHCActivity.class);
        // The family offer text is loaded from a bundled asset page into the WebView.
        assertEquals("file:///android_asset/health_card_family.html",
                shadowOf((WebView) page.findViewById(R.id.webview_famhealthcrdactvy)).getLastLoadedUrl());
        page.findViewById(R.id.button_famhealthCardactvy).performClick();
        HealthCardProDetailsActivity pro = next(page, HealthCardProDetailsActivity.class);
        pro.findViewById(R.id.button_hcprodetails_addmem).performClick();
        AddMembersActivity add = next(pro, AddMembersActivity.class);

        // The label goes from 1.Add Member to 2 and 3, and after the third member it becomes a
        // done label while the form and the add button are hidden.
        addMember(add, "Asha", "Wife", 1990, "2.Add Member");
        // The next member needs a date of its own: without one nothing is sent.
        member(add, "Ravi", "Son", 0);
        add.findViewById(R.id.btn_addmember).performClick();
        // Draining the looper lets any reaction to the click run. The label staying at 2 shows
        // that the row without a birth date was not saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.Add Member", text(add, R.id.add_member1));
        addMember(add, "Ravi", "Son", 2015, "3.Add Member");
        addMember(add, "Devi", "Mother", 1960, "3 Family Members Added");
        assertEquals(View.GONE, add.findViewById(R.id.relative_add_mem1).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.btn_addmember).getVisibility());

        add.findViewById(R.id.btn_payment_addmem).performClick();
        Activity paid = pay(next(add, TransactionMethodActivity.class), "F");
        FamlyHCDetailsActivity card = next(paid, FamlyHCDetailsActivity.class);
        waitFor(() -> text(card, R.id.text_famhcDetails_membername3).equals("Devi"));
        assertEquals("Fam Ily", text(card, R.id.text_famHc_details_name));
        assertTrue(text(card, R.id.text_fam_HC_details_id).startsWith("WHC"));
        // Ages are whole years, current year minus birth year. For example, 1990 gives YEAR - 1990
        // whatever the month and day.
        assertEquals("Asha Wife " + (YEAR - 1990), text(card, R.id.text_famhcDetails_membername1) + " "
                + text(card, R.id.text_famhcDetails_memberreltn1) + " " + text(card, R.id.text_famhcDetails_memberage1));
        assertEquals("Ravi " + (YEAR - 2015), text(card, R.id.text_famhcDetails_membernaem2) + " "
                + text(card, R.id.text_famhcDetails_memberage2));
        assertEquals(String.valueOf(YEAR - 1960), text(card, R.id.text_famhcDetails_memberage3));
        // The check now finds the family card.
        next(Robolectric.buildActivity(HealthCardActivity.class).setup().get(), FamlyHCDetailsActivity.class);
    }

    @Test
    public void payingSendsTheFilledFormAndABadBirthDateLeavesTheOtherRows() throws Exception {
        String id = freshUser("Pay Now");
        // Seeds one member through the backend with an empty birth date, so the member filled in
        // on the form becomes the second row.
        post("Hcaddmembers_url", "reg_id", id, "hm_name", "Elder", "hm_relation", "Father", "hm_dob", "");
        AddMembersActivity add = Robolectric.buildActivity(AddMembersActivity.class).setup().get();
        member(add, "Asha", "Wife", 1990);
        // Paying with a filled row both sends that row and opens the payment method screen. The
        // label then advances just as if Add had been pressed.
        add.findViewById(R.id.btn_payment_addmem).performClick();
        assertEquals(TransactionMethodActivity.class.getName(), waitForStarted(add).getComponent().getClassName());
        waitFor(() -> text(add, R.id.add_member1).equals("2.Add Member"));
        // Reports a successful health card transaction straight to the backend, skipping the
        // payment screens, so FamlyHCDetailsActivity has a paid card to show.
        post("userHealthCardtransactionresponce", "user_id", id, "TxStatus", "SUCCESS", "amount", "7500");
        FamlyHCDetailsActivity card = Robolectric.buildActivity(FamlyHCDetailsActivity.class).setup().get();
        // Asha fills the second slot behind the seeded member. The first row's empty birth date
        // does not stop her row, or her age, from being shown.
        waitFor(() -> text(card, R.id.text_famhcDetails_membernaem2).equals("Asha"));
        assertEquals(String.valueOf(YEAR - 1990), text(card, R.id.text_famhcDetails_memberage2));
    }

    @Test
    public void networkErrorsAreShown() throws Exception {
        freshUser("No Net");
        // whileServerFails makes backend calls fail inside the block. Each screen must add exactly
        // one toast, so the running count shows which screen has reported its error.
        whileServerFails(() -> {
            Robolectric.buildActivity(HealthCardActivity.class).setup();
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            Robolectric.buildActivity(FamlyHCDetailsActivity.class).setup();
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            AddMembersActivity add = Robolectric.buildActivity(AddMembersActivity.class).setup().get();
            member(add, "Asha", "Wife", 1990);
            add.findViewById(R.id.btn_addmember).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 3);
            assertEquals("Network error try again", lastToast());
        });
    }

    @Test
    public void memberFormWithEmptyFieldIsNeitherSentNorPaid() throws Exception {
        freshUser("Empty Field");
        AddMembersActivity add = Robolectric.buildActivity(AddMembersActivity.class).setup().get();
        member(add, "Asha", "Wife", 1990);
        EditText phone = add.findViewById(R.id.member_1_Phone);
        // Only the phone is cleared, so its error alone shows that the check found the missing
        // field.
        phone.setText("");
        add.findViewById(R.id.btn_addmember).performClick();
        assertEquals("field missing", phone.getError().toString());
        // The payment button must also refuse an incomplete row: the label stays at the first
        // member and no screen is started.
        add.findViewById(R.id.btn_payment_addmem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.Add Member", text(add, R.id.add_member1));
        assertNull(nextStarted(add));
    }
}

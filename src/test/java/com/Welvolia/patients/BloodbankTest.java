/*
 * Runs the blood bank request screen against the test backend. A helper signs in the seeded user,
 * fills the form and submits it; one test waits for the home screen and reads the stored row back,
 * the other checks that invalid input is rejected on the spot without a request.
 */
package com.Welvolia.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.Welvolia.patients.facilitiespage.FacilitiesTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BloodbankTest extends AppTest {
    /**
     * The seeded user is signed in before the activity is built, so the request is made for user
     * id 1.
     */
    private static Bloodbank_Activity typed(String name, String email, String qty) {
        loggedInAsSeededUser();
        Bloodbank_Activity a = Robolectric.buildActivity(Bloodbank_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_bldbank_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_bldbnk_phone)).setText("9000000042");
        ((EditText) a.findViewById(R.id.edit_bldbnk_email)).setText(email);
        ((EditText) a.findViewById(R.id.edit_bldbnk_qnty)).setText(qty);
        ((Spinner) a.findViewById(R.id.spinner_bldgrp)).setSelection(7);
        // Calls the submit handler directly, as the button would, with no view.
        a.fun_bloodbankrequest(null);
        return a;
    }

    @Test
    public void requestIsStoredThenValuesAddedAndHome() throws Exception {
        // The nanoTime suffix makes the name differ on every run, so the lookup below finds this
        // run's row.
        String name = "Donor seeker " + System.nanoTime();
        Bloodbank_Activity a = typed(name, "seeker@welvolia.test", "2");
        // waitForStarted runs the main looper until the answer arrives and the home screen is
        // started.
        Intent next = waitForStarted(a);
        assertEquals(Homeactivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Values added", lastToast());
        JSONObject row = FacilitiesTest.stored("userbloodbank_url", "username", name);
        assertEquals("1", row.getString("user_id"));
        // Spinner position 7 set in typed is what is stored as "O-".
        assertEquals("O-", row.getString("group"));
        assertEquals("2", row.getString("qty"));
        assertEquals("seeker@welvolia.test", row.getString("email"));
    }

    @Test
    public void missingQuantityOrBadEmailIsNotSent() {
        Bloodbank_Activity a = typed("Ravi", "ravi@", "");
        assertEquals("field missing", ((EditText) a.findViewById(R.id.edit_bldbnk_qnty)).getError().toString());
        assertEquals("Email not valid", ((EditText) a.findViewById(R.id.edit_bldbnk_email)).getError().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar_bldbnk).getVisibility());
        assertNull(nextStarted(a));
    }
}

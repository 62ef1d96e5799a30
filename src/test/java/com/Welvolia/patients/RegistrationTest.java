/*
 * Tests Registration_activity. filled sets every text field and picks the second entry of the
 * country, state and city spinners. register submits the form, captures System.out while the
 * request runs, and pulls out the OTP printed for that email. Two tests enter the code: one
 * through the FragOTP fragment, and one through the activity's own OTP field after trying an empty
 * and a wrong code. Both must reach home. A third test checks that bad input stops before any OTP
 * fragment appears.
 */
package com.Welvolia.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationTest extends AppTest {
    private static void type(Registration_activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Registration_activity filled(String email) {
        Registration_activity a = Robolectric.buildActivity(Registration_activity.class).setup().get();
        type(a, R.id.edit_firstname_reg, "Asha");
        type(a, R.id.edit_lastnamereg, "Menon");
        type(a, R.id.edit_emailreg, email);
        type(a, R.id.edit_phonereg, "9000000042");
        type(a, R.id.edit_passwordreg, "pass42");
        type(a, R.id.edit_confirmpassreg, "pass42");
        // Index 1 is used because index 0 counts as no choice, as the city test below shows by
        // setting 0.
        for (int id : new int[] {R.id.spinner_reg_country, R.id.spinner_reg_state, R.id.spinner_reg_city}) {
            ((Spinner) a.findViewById(id)).setSelection(1);
        }
        return a;
    }

    /** Registers, and returns the OTP the stand-in logs in place of the SMS it can't send. */
    private static String register(Registration_activity a, String email) {
        // System.out is shared by the whole process, so the original stream is restored in finally
        // even if the wait fails. The capture spans the wait so that output produced when the
        // request completes is caught.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            a.fun_register(null);
            // The OTP fragment is added only after a successful registration, so its presence
            // marks the point where the code has been printed.
            waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fl_otp) != null);
        } finally {
            System.setOut(out);
        }
        // Quoting the email keeps its dots literal, so only the line for this address matches, and
        // its digits become the code.
        Matcher m = Pattern.compile("OTP for " + Pattern.quote(email) + ": (\\d+)").matcher(log.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void registeringThenTheRightOtpLogsInAndOpensHome() {
        Registration_activity a = filled("asha@welvolia.test");
        String otp = register(a, "asha@welvolia.test");
        FragOTP frag = (FragOTP) a.getSupportFragmentManager().findFragmentById(R.id.fl_otp);
        ((EditText) frag.getView().findViewById(R.id.et_otp)).setText(otp);
        frag.getView().findViewById(R.id.tv_ok).performClick();
        Intent next = waitForStarted(a);
        assertEquals(Homeactivity.class.getName(), next.getComponent().getClassName());
        // The stored user name is the first and last name joined by a space.
        assertEquals("Asha Menon", SharedPrefHelper.getStringVal(a, ConstantValues.usernamekey, ""));
        assertEquals(ConstantValues.loginvalue, SharedPrefHelper.getStringVal(a, ConstantValues.logkey, ""));
    }

    @Test
    public void theOtpBoxTellsAWrongCodeAndOpensHomeOnTheRightOne() {
        Registration_activity a = filled("ravi@welvolia.test");
        String otp = register(a, "ravi@welvolia.test");
        // Called while the field is still empty, which shows a prompt toast without sending
        // anything.
        a.fun_otpverification(null);
        assertEquals("Enter the otp", lastToast());
        // Picks a code that is guaranteed to differ from the real one.
        type(a, R.id.edit_otpreg, otp.equals("0000") ? "1111" : "0000");
        a.fun_otpverification(null);
        waitFor(() -> "otp incorrect".equals(lastToast()));
        assertNull(nextStarted(a));
        type(a, R.id.edit_otpreg, otp);
        a.fun_otpverification(null);
        assertEquals(Homeactivity.class.getName(), waitForStarted(a).getComponent().getClassName());
    }

    @Test
    public void mismatchedPasswordsAndUnpickedCitySendNothing() {
        Registration_activity a = filled("nobody@welvolia.test");
        type(a, R.id.edit_confirmpassreg, "other");
        ((Spinner) a.findViewById(R.id.spinner_reg_city)).setSelection(0);
        a.fun_register(null);
        assertEquals("Password Dosen't match", ((EditText) a.findViewById(R.id.edit_confirmpassreg)).getError().toString());
        assertEquals("select a city", lastToast());
        // No OTP fragment means registration was never sent.
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.fl_otp));
    }
}

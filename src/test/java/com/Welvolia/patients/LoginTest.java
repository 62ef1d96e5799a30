/*
 * Tests Loginactivity's login handler, called directly with a null view, against the backend used
 * by the test base. A known email and password lead home and store the user id and the login
 * marker. A wrong password flags the email field. A failing server shows a toast and hides the
 * spinner. Invalid input is flagged before any request is sent. The typed helper builds the screen
 * and fills both fields.
 */
package com.Welvolia.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {
    private Loginactivity typed(String email, String password) {
        Loginactivity a = Robolectric.buildActivity(Loginactivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editusernamelogin)).setText(email);
        ((EditText) a.findViewById(R.id.editpasswordlogin)).setText(password);
        return a;
    }

    @Test
    public void registeredUserLogsInAndGoesHome() {
        Loginactivity a = typed("test@welvolia.test", "secret1");
        a.login(null);
        // The login request answers asynchronously, so the next screen is waited for rather than
        // read at once.
        Intent next = waitForStarted(a);
        assertEquals(Homeactivity.class.getName(), next.getComponent().getClassName());
        // The seeded user's id is 1. PaymentTest uses the same id as user_id in its direct backend
        // calls.
        assertEquals("1", SharedPrefHelper.getStringVal(a, ConstantValues.useridkey, ""));
        assertEquals(ConstantValues.loginvalue, SharedPrefHelper.getStringVal(a, ConstantValues.logkey, ""));
    }

    @Test
    public void wrongPasswordShowsLoginFailed() {
        Loginactivity a = typed("test@welvolia.test", "wrong");
        a.login(null);
        EditText user = a.findViewById(R.id.editusernamelogin);
        // The error is set only after the server answers, so the test waits for it.
        waitFor(() -> user.getError() != null);
        assertEquals("Login failed", user.getError().toString());
        assertNull(nextStarted(a));
    }

    @Test
    public void failedLoginRequestStopsTheSpinnerAndSaysSo() {
        whileServerFails(() -> {
            Loginactivity a = typed("test@welvolia.test", "secret1");
            a.login(null);
            waitFor(() -> "Network error try again".equals(lastToast()));
            // The spinner shown during the request must be hidden on failure too, not just on
            // success.
            assertEquals(android.view.View.GONE, a.findViewById(R.id.progressBar_login).getVisibility());
            assertNull(nextStarted(a));
        });
    }

    @Test
    public void badFieldsShowTheirErrorsAndSendNothing() {
        // One click checks both fields. The malformed email and the empty password each get their
        // own error, and the spinner is never left showing.
        Loginactivity a = typed("not-an-email", "");
        a.login(null);
        EditText user = a.findViewById(R.id.editusernamelogin);
        EditText password = a.findViewById(R.id.editpasswordlogin);
        assertEquals("Email not valid", user.getError().toString());
        assertEquals("field missing", password.getError().toString());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.progressBar_login).getVisibility());
        assertNull(nextStarted(a));
    }
}

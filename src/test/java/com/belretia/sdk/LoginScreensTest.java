package com.belretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.belretia.library.R;
import com.belretia.sdk.login.AccessType;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.login.CitrusLoginApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The wallet sign-in screens, opened by CitrusLoginApi over an activity, against the stand-in. */
public class LoginScreensTest extends AppTest {

    private AppCompatActivity activity;
    private final WalletServicesTest.Result<CitrusAccount> result = new WalletServicesTest.Result<>();

    @Before
    public void setUp() {
        WalletServicesTest.initMerchant();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private CitrusLoginApi login(String email, String mobile) {
        CitrusLoginApi api = new CitrusLoginApi(activity, ConstantValues.environment, AccessType.FULL, result);
        api.setEmail(email);
        api.setMobile(mobile);
        api.doLogin();
        return api;
    }

    private View dialogView() {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_fragment");
        return dialog != null && dialog.getDialog() != null ? dialog.getDialog().getWindow().getDecorView() : null;
    }

    @Test
    public void passwordScreenOpensForTheFoundUserAndShowsTheRefusedSignIn() {
        login("wallet" + System.nanoTime() + "@example.test", "9876543210");
        waitFor(() -> dialogView() != null && dialogView().findViewById(R.id.edit_password) != null);
        View screen = dialogView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_with_password_screen_btn_login_with_otp).getVisibility());

        TextView error = screen.findViewById(R.id.txt_password_error_message);
        screen.findViewById(R.id.btn_next_login_with_password).performClick();
        assertEquals("Wrong Password.", error.getText().toString());

        ((TextView) screen.findViewById(R.id.edit_password)).setText("secret");
        screen.findViewById(R.id.btn_next_login_with_password).performClick();
        assertEquals("", error.getText().toString());
        waitFor(() -> error.getText().length() > 0);
        assertEquals("Wrong Password.", error.getText().toString());
        assertFalse(result.done);
    }

    @Test
    public void lookUpWithoutEmailOrMobileGetsTheServersErrorAndNoScreen() {
        login("", "");
        result.await();
        assertEquals("Email or mobile number is required", result.error.getMessage());
        assertEquals(null, dialogView());
    }

    @Test
    public void blankMerchantCredentialsFailWithoutARequest() {
        CitrusClient.getInstance(context()).init("", "", "", "", "", ConstantValues.environment);
        try {
            login("wallet@example.test", "9876543210");
            assertEquals("Please make sure SignIn Id, SignIn Secret, SignUp Id, SignUp Secret & Vanity are not blank", result.error.getMessage());
        } finally {
            WalletServicesTest.initMerchant();
        }
    }
}

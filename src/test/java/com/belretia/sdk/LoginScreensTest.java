package com.belretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        login("known@wallet.test", "9876543210");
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
    public void findUsersAnswerOpensTheOtpContactDetailsAndMobileScreens() {
        login("new@wallet.test", "9876500001");
        waitFor(() -> dialogView() != null && dialogView().findViewById(R.id.btn_resend_otp) != null);
        TextView error = dialogView().findViewById(R.id.txt_otp_error_message);
        dialogView().findViewById(R.id.btn_resend_otp).performClick();
        waitFor(() -> error.getText().length() > 0);
        assertTrue(error.getText().toString(), error.getText().toString().startsWith("No OTP sent to 9876500001"));

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        login("new@wallet.test", "");
        waitFor(() -> dialogView() != null && dialogView().findViewById(R.id.edit_change_email) != null);

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        login("unverified@wallet.test", "");
        waitFor(() -> dialogView() != null && dialogView().findViewById(R.id.edit_mobile_no_for_verification) != null);
        assertEquals("9876500002", ((TextView) dialogView().findViewById(R.id.edit_mobile_no_for_verification)).getText().toString());
    }

    @Test
    public void limitedSignInKeepsTheAccountAndReachesTheCallback() {
        CitrusLoginApi api = new CitrusLoginApi(activity, ConstantValues.environment, AccessType.LIMITED, result);
        api.setEmail("limited@example.test");
        api.setMobile("9876500000");
        api.doLogin();
        result.await();
        assertEquals(null, result.error);
        assertEquals("limited@example.test", result.value.getCitrusUser().getEmailId());
    }

    @Test
    public void lookUpWithoutEmailOrMobileGetsTheServersErrorAndNoScreen() {
        login("", "");
        result.await();
        assertEquals("Email or mobile number is required", result.error.getMessage());
        assertEquals(null, dialogView());
    }
}

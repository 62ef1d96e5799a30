/*
 * Robolectric tests for the wallet sign-in flow. The login API opens a dialog fragment tagged
 * "login_fragment" over a plain AppCompatActivity, and the lookup answer for the email and mobile
 * decides which screen the dialog shows. newScreen records every controller it builds so
 * closeScreens can tear them all down, and it points activity at the newest one, which later
 * logins use. Results arrive in a Result holder from WalletServicesTest: limited-access tests
 * await it, while full-access tests inspect the dialog's views.
 */
package com.belretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.belretia.library.R;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.login.AccessType;
import com.belretia.sdk.login.AvailableLoginType;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.login.CitrusLoginApi;
import com.belretia.sdk.login.fragment.OtpLoginFragment;
import com.belretia.sdk.login.magiclogin.MagicAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wallet sign-in screens, opened by CitrusLoginApi over an activity, against the stand-in. */
public class LoginScreensTest extends AppTest {

    private AppCompatActivity activity;
    private final List<ActivityController<AppCompatActivity>> screens = new ArrayList<>();
    /**
     * Shared by the tests that use login(); tests that sign in twice make a holder per attempt.
     */
    private final WalletServicesTest.Result<CitrusAccount> result = new WalletServicesTest.Result<>();

    @Before
    public void setUp() {
        WalletServicesTest.initMerchant();
        newScreen();
    }

    /** The local broadcast manager outlives a test, so every activity (and its OTP screen) is closed after it. */
    @After
    public void closeScreens() {
        // Destroying each activity also closes its dialog and OTP screen.
        for (ActivityController<AppCompatActivity> screen : screens) screen.pause().stop().destroy();
    }

    private ActivityController<AppCompatActivity> newScreen() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screens.add(screen);
        // Later calls to login() and dialog() act on this newest activity.
        activity = screen.get();
        return screen;
    }

    private CitrusLoginApi login(String email, String mobile) {
        // FULL access goes through the dialog screens rather than finishing silently.
        CitrusLoginApi api = new CitrusLoginApi(activity, ConstantValues.environment, AccessType.FULL, result);
        api.setEmail(email);
        api.setMobile(mobile);
        api.doLogin();
        return api;
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_fragment");
    }

    private View dialogView() {
        DialogFragment dialog = dialog();
        // Returns null until the fragment exists and its dialog has been created, so polling
        // conditions can call it safely.
        return dialog != null && dialog.getDialog() != null ? dialog.getDialog().getWindow().getDecorView() : null;
    }

    /** Opens the OTP screen of a new user with a mobile number. */
    private void openOtpScreen() {
        // A new user with a mobile number is answered with the OTP screen; the wait ends once its
        // resend button exists.
        login("new@wallet.test", "9876500001");
        waitFor(() -> dialogView() != null && dialogView().findViewById(R.id.btn_resend_otp) != null);
    }

    @Test
    public void passwordScreenOpensForTheFoundUserAndShowsTheRefusedSignIn() {
        login("known@wallet.test", "9876543210");
        waitFor(() -> dialogView() != null && dialogView().findViewById(R.id.edit_password) != null);
        View screen = dialogView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_with_password_screen_btn_login_with_otp).getVisibility());

        TextView error = screen.findViewById(R.id.txt_password_error_message);
        // With an empty password, the error is set locally at once.
        screen.findViewById(R.id.btn_next_login_with_password).performClick();
        assertEquals("Wrong Password.", error.getText().toString());

        ((TextView) screen.findViewById(R.id.edit_password)).setText("secret");
        screen.findViewById(R.id.btn_next_login_with_password).performClick();
        // A filled password clears the error first; the server's refusal fills it again later, and
        // the callback must not have been reached.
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

        // Each lookup gets a new activity, so an earlier dialog cannot satisfy the next wait.
        newScreen();
        login("new@wallet.test", "");
        waitFor(() -> dialogView() != null && dialogView().findViewById(R.id.edit_change_email) != null);

        newScreen();
        login("unverified@wallet.test", "");
        waitFor(() -> dialogView() != null && dialogView().findViewById(R.id.edit_mobile_no_for_verification) != null);
        assertEquals("9876500002", ((TextView) dialogView().findViewById(R.id.edit_mobile_no_for_verification)).getText().toString());
    }

    @Test
    public void anSmsCodeIsFilledAndSubmittedOnceAlsoAfterAPauseAndResume() {
        ActivityController<AppCompatActivity> screen = newScreen();
        openOtpScreen();
        List<String> submitted = new ArrayList<>();
        for (Fragment f : dialog().getChildFragmentManager().getFragments()) {
            ((OtpLoginFragment) f).setListener(new OtpLoginFragment.OtpLoginListener() {
                public void sendOtp(CitrusUser user, Callback<SendOTPResponse> callback) { }
                public void openPasswordLogin(AvailableLoginType loginType) { }
                public void verifyMotp(String otp) { submitted.add(otp); }
                public void verifyEotp(String otp) { submitted.add(otp); }
            });
        }
        // Pausing and resuming must not register the SMS receiver twice.
        screen.pause().resume();
        for (String code : new String[]{"1234", "5678"}) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    new Intent("com.fenrorio.sdk.otp.AUTO_READ_OTP").putExtra("INTENT_EXTRA_AUTO_OTP", code));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first code is submitted; the second broadcast is ignored.
        assertEquals(Arrays.asList("1234"), submitted);
    }

    @Test
    public void leavingTheOtpScreenBeforeTheResentOtpsAnswerIsHarmless() {
        openOtpScreen();
        dialogView().findViewById(R.id.btn_resend_otp).performClick();
        // The dialog is dismissed while the resend is still pending; the transaction is then
        // executed so the fragment is removed at once.
        dialog().dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The logged error shows the late answer arrived after the screen had closed, and handling
        // it must not bring the dialog back.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Error occurred while sending otp")));
        assertEquals(null, dialog());
    }

    @Test
    public void aSecondLimitedSignInWithTheSameEmailReplacesTheStoredAccount() {
        // Two limited sign-ins with the same email but different mobiles; each waits for its own
        // callback before the next starts.
        for (String mobile : new String[]{"9876500000", "9876500009"}) {
            WalletServicesTest.Result<CitrusAccount> done = new WalletServicesTest.Result<>();
            CitrusLoginApi api = new CitrusLoginApi(activity, ConstantValues.environment, AccessType.LIMITED, done);
            api.setEmail("limited@example.test");
            api.setMobile(mobile);
            api.doLogin();
            done.await();
        }
        // An anonymous subclass is used only to read the stored accounts.
        List<CitrusAccount> stored = new MagicAccountManager(context()) {
        }.getAllAccounts();
        // The second sign-in must replace the first account rather than add another.
        assertEquals(1, stored.size());
        assertEquals("9876500009", stored.get(0).getCitrusUser().getMobileNo());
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
        // With neither email nor mobile, the server's message reaches the callback and no dialog
        // opens.
        login("", "");
        result.await();
        assertEquals("Email or mobile number is required", result.error.getMessage());
        assertEquals(null, dialogView());
    }
}

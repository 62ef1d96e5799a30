/*
 * Sets up the sign-in dialog from the user and login type passed as arguments. onCreate reads them
 * back, onCreateView builds an empty frame with a fresh id, and onViewCreated picks the first
 * screen, which show() swaps into that frame. Each screen's listener is wired here and turns that
 * screen's events into LoginDialogListener calls, so the host never deals with the screens itself.
 * The verifyingMobile flag is set once a new mobile number is accepted, and it decides whether a
 * mobile OTP signs the user in or verifies the number. Screens can only be shown after
 * onCreateView, because show() needs containerId.
 */
package com.belretia.sdk.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.login.fragment.BaseLoginFragment;
import com.belretia.sdk.login.fragment.EditContactDetailsFragment;
import com.belretia.sdk.login.fragment.LoginWithPasswordFragment;
import com.belretia.sdk.login.fragment.MobileVerificationFragment;
import com.belretia.sdk.login.fragment.OtpLoginFragment;
import com.belretia.sdk.response.CitrusError;

/**
 * The sign-in dialog. It shows one screen at a time: the password screen for a user who may sign
 * in with a password, the OTP screen for mobile-OTP-only users, the contact details screen when
 * no sign-in is available; for a user with limited access and an unverified mobile, and after an
 * email-OTP-or-password sign-in, the mobile number is verified (mobile screen, then the OTP screen
 * for the code). What the user does goes to the
 * LoginDialogListener.
 */
public class LoginDialogFragment extends DialogFragment {

    /**
     * Implemented by the host that runs the sign-in, which receives every user action taken inside
     * the dialog.
     */
    public interface LoginDialogListener {

        void onLogin(String passwordOrOtp, PasswordType passwordType);

        /**
         * On success the dialog moves to the OTP screen for the new number; on error the current
         * screen shows a MOTP error.
         */
        void onSendMobileVerificationCode(String mobileNo, Callback<UpdateMobileResponse> callback);

        /**
         * Used only for the code sent to a newly submitted mobile number, after
         * onSendMobileVerificationCode has succeeded.
         */
        void onVerifyMobile(String verificationCode);

        /**
         * Comes from the contact details screen, after this dialog has already dismissed itself.
         */
        void onLoginWithEmailAndMobile(String email, String mobile);

        void onForgotPassword(CitrusUser citrusUser);

        /**
         * Called only from onCancel, so a dismiss() made in code does not report a cancellation.
         */
        void onLoginCancelled();

        void onSendOtp(CitrusUser citrusUser, Callback<SendOTPResponse> callback);
    }

    /**
     * Every call from this dialog is skipped while no listener has been set.
     */
    private LoginDialogListener listener;
    /**
     * Read from the arguments in onCreate and may be null; each use below either checks for null
     * or passes the value on unchanged.
     */
    private CitrusUser citrusUser;
    /**
     * Null when the fragment has no arguments; a null type and LOGIN_NONE both lead to the contact
     * details screen.
     */
    private AvailableLoginType loginType;
    /**
     * Set by show() to the screen last swapped in; null until the first screen is shown.
     */
    private BaseLoginFragment currentScreen;
    /**
     * Once true it stays true for the rest of the dialog's life, so every later mobile OTP from
     * any OTP screen here goes to onVerifyMobile.
     */
    private boolean verifyingMobile = false;
    /**
     * Generated in onCreateView and used as the target of every fragment replace.
     */
    private int containerId;

    /**
     * Stores the login type by its enum name so it survives in the Bundle as a string; a null type
     * is stored as null and read back as LOGIN_NONE.
     */
    public static LoginDialogFragment newInstance(CitrusUser citrusUser, AvailableLoginType availableLoginType) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("INTENT_EXTRA_CITRUS_USER", citrusUser);
        args.putString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE", availableLoginType != null ? availableLoginType.name() : null);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(LoginDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            citrusUser = getArguments().getParcelable("INTENT_EXTRA_CITRUS_USER");
            String type = getArguments().getString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE");
            // An empty or missing name maps to LOGIN_NONE; any other string must be an exact
            // AvailableLoginType name, because valueOf throws IllegalArgumentException otherwise.
            loginType = TextUtils.isEmpty(type) ? AvailableLoginType.LOGIN_NONE : AvailableLoginType.valueOf(type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // generateViewId returns an id that does not clash with resource ids, so child fragment
        // transactions can target this frame.
        containerId = ViewCompat.generateViewId();
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A user limited to mobile OTP starts on the OTP screen; verifyingMobile is still false
        // here, so the code entered signs the user in.
        if (loginType == AvailableLoginType.LOGIN_WITH_MOTP) {
            showOtpScreen(citrusUser, loginType);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_MOTP_OR_PASSWORD || loginType == AvailableLoginType.LOGIN_WITH_PASSWORD
                || loginType == AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD) {
            // The three types that allow a password start on the password screen, from which the
            // user can still switch to OTP.
            showPasswordScreen(loginType);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_LIMITED_ACCESS && citrusUser != null
                && !TextUtils.isEmpty(citrusUser.getMobileNo()) && !citrusUser.isMobileVerified()) {
            // Limited access with an unverified mobile number on file goes straight to mobile
            // verification; a limited user with no mobile number falls through to contact details.
            onHideLoginScreen();
        } else {
            showContactDetailsScreen();
        }
    }

    /**
     * Runs on back press or a touch outside the dialog, but not on dismiss().
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onLoginCancelled();
        }
    }

    /**
     * The sign-in is done but the mobile number is still to be verified: the mobile screen.
     */
    public void onHideLoginScreen() {
        // The screen is prefilled with the user's number, or with null when there is no user.
        MobileVerificationFragment screen = MobileVerificationFragment.newInstance(citrusUser != null ? citrusUser.getMobileNo() : null);
        screen.setListener(new MobileVerificationFragment.MobileVerificationListener() {
            @Override
            public void onMobileNoSubmitted(final String mobileNo) {
                if (listener == null) {
                    return;
                }
                listener.onSendMobileVerificationCode(mobileNo, new Callback<UpdateMobileResponse>() {
                    @Override
                    public void success(UpdateMobileResponse updateMobileResponse) {
                        // Set before the OTP screen is shown, so the first code entered there
                        // already goes to onVerifyMobile.
                        verifyingMobile = true;
                        // Builds a fresh user with the old email and the newly submitted number,
                        // so the OTP screen shows the number the code was sent to rather than the
                        // one on file.
                        showOtpScreen(new CitrusUser(citrusUser != null ? citrusUser.getEmailId() : null, mobileNo), AvailableLoginType.LOGIN_WITH_MOTP);
                    }

                    @Override
                    public void error(CitrusError error) {
                        // The error lands on currentScreen, which is still the mobile screen at
                        // this point.
                        showLoginError(PasswordType.MOTP, error);
                    }
                });
            }
        });
        show(screen);
    }

    /**
     * The screen on show gets the error.
     */
    public void showLoginError(PasswordType passwordType, CitrusError error) {
        // An error that arrives before any screen has been shown is dropped.
        if (currentScreen != null) {
            currentScreen.onError(passwordType, error);
        }
    }

    private void showPasswordScreen(AvailableLoginType type) {
        LoginWithPasswordFragment screen = LoginWithPasswordFragment.newInstance(citrusUser, type);
        screen.setListener(new LoginWithPasswordFragment.PasswordScreenListener() {
            @Override
            public void onPasswordSubmitted(String password) {
                if (listener != null) listener.onLogin(password, PasswordType.PASSWORD);
            }

            @Override
            public void onOtpLoginRequested(CitrusUser user, AvailableLoginType availableLoginType) {
                showOtpScreen(user, availableLoginType);
            }

            @Override
            public void onForgotPassword() {
                if (listener != null) listener.onForgotPassword(citrusUser);
            }
        });
        show(screen);
    }

    private void showOtpScreen(CitrusUser user, AvailableLoginType type) {
        OtpLoginFragment screen = OtpLoginFragment.newInstance(user, type, true);
        screen.setListener(new OtpLoginFragment.OtpLoginListener() {
            @Override
            public void sendOtp(CitrusUser user, Callback<SendOTPResponse> callback) {
                if (listener != null) listener.onSendOtp(user, callback);
            }

            @Override
            public void openPasswordLogin(AvailableLoginType availableLoginType) {
                showPasswordScreen(availableLoginType);
            }

            @Override
            public void verifyMotp(String otp) {
                if (listener == null) return;
                // After a new number has been accepted the OTP goes to onVerifyMobile; otherwise
                // it signs the user in as PasswordType.MOTP.
                if (verifyingMobile) {
                    listener.onVerifyMobile(otp);
                } else {
                    listener.onLogin(otp, PasswordType.MOTP);
                }
            }

            @Override
            public void verifyEotp(String otp) {
                if (listener != null) listener.onLogin(otp, PasswordType.EOTP);
            }
        });
        show(screen);
    }

    private void showContactDetailsScreen() {
        EditContactDetailsFragment screen = EditContactDetailsFragment.newInstance();
        screen.setListener(new EditContactDetailsFragment.ContactDetailsListener() {
            @Override
            public void onDetailsSubmitted(String email, String phone) {
                // The look-up with the new details opens a dialog of its own.
                dismiss();
                if (listener != null) listener.onLoginWithEmailAndMobile(email, phone);
            }

            @Override
            public void onFragmentDetached() {
            }
        });
        show(screen);
    }

    private void show(BaseLoginFragment screen) {
        currentScreen = screen;
        // commitAllowingStateLoss does not throw when the host's state was already saved, for
        // example when a network answer arrives while the activity is stopped; the swap may then
        // be lost on restore.
        getChildFragmentManager().beginTransaction().replace(containerId, screen).commitAllowingStateLoss();
    }
}

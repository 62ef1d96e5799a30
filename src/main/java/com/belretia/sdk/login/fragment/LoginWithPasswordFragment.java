/*
 * Password entry screen of the login flow. newInstance stores the user and the login type's enum
 * name in the arguments. onCreate reads them back, and onCreateView binds the views and picks
 * which hint and buttons to show for that login type. Button taps and the keyboard's done action
 * go through onClick or the editor listener into private handlers, which forward to the
 * PasswordScreenListener given by setListener; with no listener these actions do nothing. Login
 * failures come back through onError, which writes into the same error view that typing clears.
 */
package com.belretia.sdk.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belretia.library.R;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.login.AvailableLoginType;
import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;

public class LoginWithPasswordFragment extends BaseLoginFragment implements View.OnClickListener {

    private TextInputEditText passwordField = null;
    private AppCompatButton forgotPasswordButton = null;
    private AppCompatButton nextButton = null;
    private AppCompatTextView errorMessageView = null;
    private AppCompatButton loginWithOtpButton = null;
    private AppCompatTextView mobileVerifyMessageView = null;
    /**
     * Stays null until onCreate finds a non-empty type name in the arguments; while null,
     * onCreateView keeps the layout's default visibility and button text.
     */
    private AvailableLoginType loginType = null;
    private CitrusUser citrusUser = null;

    /**
     * Null until the host calls setListener and cleared again in onDetach, so the host must set it
     * again after the fragment is reattached.
     */
    private PasswordScreenListener listener;

    public interface PasswordScreenListener {
        void onPasswordSubmitted(String password);
        void onOtpLoginRequested(CitrusUser citrusUser, AvailableLoginType availableLoginType);
        void onForgotPassword();
    }

    /**
     * availableLoginType must be non-null because its name() is what gets stored; onCreate turns
     * that name back into the constant with valueOf.
     */
    public static LoginWithPasswordFragment newInstance(CitrusUser citrusUser, AvailableLoginType availableLoginType) {
        LoginWithPasswordFragment loginWithPasswordFragment = new LoginWithPasswordFragment();
        Bundle argument = new Bundle();
        argument.putParcelable("INTENT_EXTRA_CITRUS_USER", citrusUser);
        argument.putString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE", availableLoginType.name());
        loginWithPasswordFragment.setArguments(argument);
        return loginWithPasswordFragment;
    }


    private void onForgotPasswordClick() {
        if (listener != null) {
            listener.onForgotPassword();
        }
    }

    /**
     * An empty field shows the same message as a rejected password and never reaches the listener.
     * Any non-empty text, even whitespace only, clears the error and is forwarded exactly as
     * typed.
     */
    private void submitPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            showError("Wrong Password.");
        } else {
            clearError();
            if (listener != null) {
                listener.onPasswordSubmitted(password);
            }
        }
    }

    /**
     * Relies on errorMessageView, which exists only between onCreateView and onDetach.
     */
    private void showError(String message) {
        errorMessageView.setText(message);
    }

    private void requestOtpLogin() {
        if (listener != null) {
            listener.onOtpLoginRequested(citrusUser, loginType);
        }
    }

    private void clearError() {
        errorMessageView.setText("");
    }

    /**
     * Matches the server text by substring. A message containing "Account is locked" swaps in the
     * locked-account string and hides both recovery routes: the forgot-password button keeps its
     * space (INVISIBLE) while the OTP button collapses (GONE). Every other error, including a null
     * one, gets the generic wrong-password text, and the password type is not consulted.
     */
    @Override
    public void onError(PasswordType passwordType, CitrusError error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("Account is locked")) {
            showError(getString(R.string.error_account_locked));
            forgotPasswordButton.setVisibility(View.INVISIBLE);
            loginWithOtpButton.setVisibility(View.GONE);
        } else {
            showError("Wrong Password.");
        }
    }


    public void setListener(PasswordScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Dispatches by view id; the three buttons registered in onCreateView all share this fragment
     * as their click listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_forgot_password) {
            onForgotPasswordClick();
        } else if (view.getId() == R.id.btn_next_login_with_password) {
            submitPassword(passwordField.getText().toString());
        } else if (view.getId() == R.id.login_with_password_screen_btn_login_with_otp) {
            requestOtpLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created without newInstance, and both fields
        // then stay null.
        if (getArguments() != null) {
            citrusUser = getArguments().getParcelable("INTENT_EXTRA_CITRUS_USER");
            String loginTypeString = getArguments().getString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE");
            // A missing or empty name leaves loginType null, while a name that is not an
            // AvailableLoginType constant makes valueOf throw IllegalArgumentException.
            if (!TextUtils.isEmpty(loginTypeString)) {
                loginType = AvailableLoginType.valueOf(loginTypeString);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_with_password, container, false);

        passwordField = (TextInputEditText) view.findViewById(R.id.edit_password);
        forgotPasswordButton = (AppCompatButton) view.findViewById(R.id.btn_forgot_password);
        nextButton = (AppCompatButton) view.findViewById(R.id.btn_next_login_with_password);
        errorMessageView = (AppCompatTextView) view.findViewById(R.id.txt_password_error_message);
        mobileVerifyMessageView = (AppCompatTextView) view.findViewById(R.id.txt_mobile_verify_message);
        loginWithOtpButton = (AppCompatButton) view.findViewById(R.id.login_with_password_screen_btn_login_with_otp);

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Any edit removes a shown error, so a wrong-password message disappears as soon as
            // the user starts retyping.
            @Override
            public void afterTextChanged(Editable s) {
                clearError();
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done key submits exactly as the Next button does.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String password = passwordField.getText().toString();
                    submitPassword(password);
                }
                // Returning false leaves the action unconsumed, so the platform's default handling
                // for it still runs.
                return false;
            }
        });

        forgotPasswordButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        loginWithOtpButton.setOnClickListener(this);

        // Only three login types change the layout. With email OTP or password, the mobile-verify
        // hint shows and the button reads Next. The other two hide that hint and read GET STARTED,
        // and only the mobile OTP case shows the OTP button. Any other value, or null, keeps the
        // layout defaults.
        if (loginType == AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD) {
            mobileVerifyMessageView.setVisibility(View.VISIBLE);
            nextButton.setText("Next");
            loginWithOtpButton.setVisibility(View.GONE);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_PASSWORD) {
            mobileVerifyMessageView.setVisibility(View.GONE);
            nextButton.setText("GET STARTED");
            loginWithOtpButton.setVisibility(View.GONE);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_MOTP_OR_PASSWORD) {
            mobileVerifyMessageView.setVisibility(View.GONE);
            nextButton.setText("GET STARTED");
            loginWithOtpButton.setVisibility(View.VISIBLE);
        }

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener and view references stops the fragment from holding the host and
        // the view tree. Error handling must not run after this point, because the error view is
        // then null.
        listener = null;
        passwordField = null;
        forgotPasswordButton = null;
        nextButton = null;
        errorMessageView = null;
        loginWithOtpButton = null;
        mobileVerifyMessageView = null;
        loginType = null;
    }

}

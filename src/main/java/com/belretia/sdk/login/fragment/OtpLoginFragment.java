/*
 * Runs a four-box OTP entry screen: it asks its OtpLoginListener to send a code, tries to pick the
 * code up from an incoming SMS, and passes the completed code back to the listener for mobile or
 * email verification. setAutoReading switches between an auto-read mode (boxes disabled, a 30
 * second timer running, SMS receivers registered) and a manual mode (boxes enabled, confirm button
 * shown, receivers dropped), and checkSmsPermission chooses between them from the RECEIVE_SMS
 * permission. An OtpTextWatcher on each box moves focus as characters are typed or deleted and
 * submits the code as soon as the four boxes together hold four characters, which also happens
 * after an SMS fill. Receivers and timer start in onResume and are torn down in onPause and
 * onDetach, and verification failures come back through onError.
 */
package com.belretia.sdk.login.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belretia.library.R;
import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.login.AvailableLoginType;
import com.belretia.sdk.login.OtpSmsReceiver;
import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.widgets.OtpEditText;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

/**
 * Fragment in which user is getting otp via sms and we are verifying that.
 */
public class OtpLoginFragment extends BaseLoginFragment implements View.OnClickListener, OtpEditText.DeletePress {

    /**
     * The watcher and delete callbacks choose their behaviour from each box's tag: tags "1" to "3"
     * move focus right and "2" to "4" move it left.
     */
    private OtpEditText box1, box2, box3, box4;
    private AppCompatButton resendButton, confirmButton, passwordButton;
    /**
     * At most one timer runs: startTimer cancels the previous one first, and cancelTimer clears
     * this reference.
     */
    private CountDownTimer countDownTimer = null;
    private TextView errorText;
    private AppCompatTextView autoReadingText, orText;
    private DilatingDotsProgressBar autoReadingProgress;
    private CitrusUser user = null;
    private String mobile = null;
    /**
     * Non-null only between registerSmsReceiver and unregisterSmsReceiver, which register and
     * unregister it together with otpReceiver. Clearing it makes a second unregister do nothing,
     * and a second register while it is set does nothing either.
     */
    private OtpSmsReceiver smsReceiver = null;
    /**
     * Local receiver paired with smsReceiver; a new one is created on each register and it is
     * unregistered together with smsReceiver.
     */
    private BroadcastReceiver otpReceiver = null;
    private OtpLoginListener listener;
    private AvailableLoginType loginType = null;
    private AppCompatButton enterManuallyButton = null;
    private View parentLayout = null;
    /**
     * Gate for auto-read mode: setAutoReading(true) only enters that mode while this is true. Read
     * from the arguments in onCreate and set again after a successful send.
     */
    private boolean autoReading = true;
    private boolean deletePressed = false;

    /**
     * Create a new instance of {@link OtpLoginFragment}.
     *
     * @param user          CitrusUser object, containing use details.
     * @param loginType     the {@link AvailableLoginType}, containing available login type info.
     * @param autoReadingOn boolean, tells us if we should auto read or not.
     * @return New instance of {@link OtpLoginFragment}
     */
    public static OtpLoginFragment newInstance(CitrusUser user, AvailableLoginType loginType, boolean autoReadingOn) {
        // loginType must be non-null because its name() is stored; onCreate turns the name back
        // into the enum with valueOf.
        OtpLoginFragment fragment = new OtpLoginFragment();
        Bundle args = new Bundle();
        args.putParcelable("INTENT_EXTRA_CITRUS_USER", user);
        args.putString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE", loginType.name());
        args.putBoolean("INTENT_EXTRA_ENABLE_AUTO_READING", autoReadingOn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers the SMS receiver and a local receiver that fills in the auto read OTP.
     */
    private void registerSmsReceiver() {
        // Makes repeated calls harmless, since onResume and onShow can both reach this while
        // already registered.
        if (smsReceiver != null)
            return;
        smsReceiver = new OtpSmsReceiver();

        IntentFilter smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // SMS_RECEIVED is an ordered broadcast, so a high priority places this receiver early
        // among the receivers for it.
        smsIntentFilter.setPriority(999);
        getContext().registerReceiver(smsReceiver, smsIntentFilter);

        otpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignored unless the fragment is added and visible. After the first fill both
                // receivers are dropped, so later messages can't overwrite the boxes.
                if (isVisible() && isAdded()) {
                    String otp = intent.getStringExtra("INTENT_EXTRA_AUTO_OTP");
                    if (!TextUtils.isEmpty(otp)) {
                        fillOtp(otp);
                        unregisterSmsReceiver();
                    }
                }
            }
        };
        // The OTP reaches the fragment as a local broadcast carrying the auto OTP extra, not by
        // reading the SMS here.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(otpReceiver, new IntentFilter("com.fenrorio.sdk.otp.AUTO_READ_OTP"));
    }

    private void hideKeyboard(EditText view) {
        try {

            // Any failure here is swallowed, so hiding the keyboard never stops the submit that
            // follows it in the watcher.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the listener to send an OTP to the user and handles the response.
     *
     * @param user CitrusUser object, containing user details
     */
    private void sendOtp(CitrusUser user) {
        // Only focusable boxes are cleared, so boxes disabled for auto reading keep their text;
        // without a listener no request is made, but the clearing still happens.
        clearOtpBoxes();
        clearError();

        if (listener != null)
            listener.sendOtp(user, new Callback<SendOTPResponse>() {
                @Override
                public void success(SendOTPResponse response) {
                    // A reply after the screen is gone finds no views to update.
                    if (!isAdded()) return;
                    if (parentLayout != null && response != null) {
                        Snackbar.make(parentLayout, response.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                    }
                    // Response codes 1 and 99 both count as a sent code and restart auto reading;
                    // any other code or a null response shows an error. The snackbar above shows
                    // the server message in every case with a response.
                    if (response != null && (response.getResponseCode() == 1 || response.getResponseCode() == 99)) {
                        autoReading = true;
                        checkSmsPermission();
                    } else {
                        showError("Error sending OTP");
                    }
                }

                @Override
                public void error(CitrusError error) {
                    // As in success, the reply is dropped once the fragment is no longer added.
                    if (isAdded())
                        showError(error.getMessage());
                }
            });
    }

    /**
     * the method is deciding, whether or not we should auto read the otp
     *
     * @param status boolean, auto reading or not
     */
    private void setAutoReading(boolean status) {

        // Both flags must be true: status is the caller's request and autoReading the stored gate.
        // For example, a granted permission calls this with true, yet the screen stays manual
        // while autoReading is false.
        if (status && autoReading) {
            disableOtpBoxes();
            showAutoReadingMessage();
            hideConfirmButton();
            startTimer();
            registerSmsReceiver();
            clearOtpFocus();
            showLoginOptions();
        } else {
            // Manual mode unregisters both receivers, so an SMS arriving later no longer fills the
            // boxes.
            enableOtpBoxes();
            unregisterSmsReceiver();
            showManualMessage();
            showConfirmButton();
            focusFirstBox();
            hideLoginOptions();
        }
    }

    private void fillOtp(String otp) {
        // Only a code of exactly four characters is used; a five-character code is ignored. Boxes
        // are enabled first because auto-read mode disabled them, and setting box4 completes the
        // code, so the text watcher submits it without a tap.
        if (TextUtils.isEmpty(otp) || otp.length() != 4) return;
        enableOtpBoxes();
        box1.setText(String.valueOf(otp.charAt(0)));
        box2.setText(String.valueOf(otp.charAt(1)));
        box3.setText(String.valueOf(otp.charAt(2)));
        box4.setText(String.valueOf(otp.charAt(3)));
        box4.setSelection(box4.getText().length());
    }

    private void unregisterSmsReceiver() {
        // smsReceiver doubles as the registered flag for both receivers; with no context nothing
        // is unregistered and the field stays set.
        if (smsReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(smsReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(otpReceiver);
            smsReceiver = null;
        }
    }

    private void checkSmsPermission() {
        // Before API 23 the permission comes with install, so auto reading starts at once.
        // Otherwise a missing permission is requested with request code 0, answered in
        // onRequestPermissionsResult, and the screen falls back to manual entry in the meantime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && getContext().checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 0);
            setAutoReading(false);
        } else {
            setAutoReading(true);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all four buttons, dispatched by view id; other ids do nothing.
        if (v.getId() == R.id.btn_resend_otp) {
            sendOtp(user);
        } else if (v.getId() == R.id.btn_confirm_otp) {
            submitOtp();
        } else if (v.getId() == R.id.login_with_otp_screen_btn_login_with_password) {
            loginWithPassword();
        } else if (v.getId() == R.id.btn_enter_it_yourself) {
            enterOtpManually();
        }
    }

    /**
     * Starts a 30 second countdown after which auto reading stops and the OTP has to be entered manually.
     */
    private void startTimer() {
        cancelTimer();
        // Ticks every 300 ms with no work; only onFinish matters. After 30 s an added and visible
        // fragment switches to manual entry, whether or not an SMS came.
        countDownTimer = new CountDownTimer(30000L, 300L) {
            public void onTick(long millisUntilFinished) {
                //do nothing
            }

            public void onFinish() {
                if (isAdded() && isVisible())
                    setAutoReading(false);
            }
        }.start();
    }

    /**
     * Cancels the countdown timer.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, user, mobile and loginType stay null and autoReading keeps its true
        // default.
        if (getArguments() != null) {
            user = getArguments().getParcelable("INTENT_EXTRA_CITRUS_USER");
            mobile = user != null ? user.getMobileNo() : "";
            String type = getArguments().getString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE");
            if (!TextUtils.isEmpty(type)) {
                // valueOf throws for a name that is not a constant of the enum.
                loginType = AvailableLoginType.valueOf(type);
            }
            autoReading = getArguments().getBoolean("INTENT_EXTRA_ENABLE_AUTO_READING", true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_with_otp, container, false);

        box1 = (OtpEditText) view.findViewById(R.id.otpedit_box1);
        box2 = (OtpEditText) view.findViewById(R.id.otpedit_box2);
        box3 = (OtpEditText) view.findViewById(R.id.otpedit_box3);
        box4 = (OtpEditText) view.findViewById(R.id.otpedit_box4);

        resendButton = (AppCompatButton) view.findViewById(R.id.btn_resend_otp);
        confirmButton = (AppCompatButton) view.findViewById(R.id.btn_confirm_otp);
        passwordButton = (AppCompatButton) view.findViewById(R.id.login_with_otp_screen_btn_login_with_password);
        autoReadingProgress = (DilatingDotsProgressBar) view.findViewById(R.id.progress_auto_reading_otp);
        errorText = (TextView) view.findViewById(R.id.txt_otp_error_message);
        enterManuallyButton = (AppCompatButton) view.findViewById(R.id.btn_enter_it_yourself);
        orText = (AppCompatTextView) view.findViewById(R.id.txt_or);
        autoReadingText = (AppCompatTextView) view.findViewById(R.id.txt_login_with_otp_message);
        parentLayout = view.findViewById(R.id.parent_layout_login_with_otp);

        // Each box gets its own watcher and reports delete presses to this fragment.
        box1.addTextChangedListener(new OtpTextWatcher(box1));
        box2.addTextChangedListener(new OtpTextWatcher(box2));
        box3.addTextChangedListener(new OtpTextWatcher(box3));
        box4.addTextChangedListener(new OtpTextWatcher(box4));
        box1.setDeletePressListener(this);
        box2.setDeletePressListener(this);
        box3.setDeletePressListener(this);
        box4.setDeletePressListener(this);

        // The IME done action on the last box submits the code; returning false lets the default
        // handling of the action run as well.
        box4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    submitOtp();
                return false;
            }
        });

        resendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
        enterManuallyButton.setOnClickListener(this);
        // The mode is chosen before the login type is applied, so boxes, timer and receivers are
        // set up even when the branch below hands off to password login.
        checkSmsPermission();
        // The MOTP types show "GET STARTED" and differ only in showing the password button; the
        // EOTP type shows "Confirm" and hides it. Any other type, including null, goes straight to
        // password login through the listener.
        if (loginType == AvailableLoginType.LOGIN_WITH_MOTP) {
            confirmButton.setText("GET STARTED");
            passwordButton.setVisibility(View.GONE);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_MOTP_OR_PASSWORD) {
            confirmButton.setText("GET STARTED");
            passwordButton.setVisibility(View.VISIBLE);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD) {
            confirmButton.setText("Confirm");
            passwordButton.setVisibility(View.GONE);
        } else {
            loginWithPassword();
        }

        // Stays disabled until the watcher sees four characters across the boxes.
        disableConfirmButton();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Views, user and listener are dropped so the detached fragment keeps no references to
        // them, then the timer and both receivers are stopped.
        listener = null;
        box1 = null;
        box2 = null;
        box3 = null;
        box4 = null;
        resendButton = null;
        confirmButton = null;
        autoReadingProgress = null;
        errorText = null;
        autoReadingText = null;
        passwordButton = null;
        orText = null;
        user = null;
        cancelTimer();
        unregisterSmsReceiver();
    }

    @Override
    public void onEmptyDeletePress(String tag) {

        // Delete in an empty box moves focus one box to the left with the cursor at its end; box
        // "1" has nothing to its left. For example, a delete in box "3" focuses box2.
        switch (tag) {

            case "1":
                break;

            case "2":
                deletePressed = true;
                box1.requestFocus();
                box1.setSelection(box1.getText().length());

                break;

            case "3":
                deletePressed = true;
                box2.requestFocus();
                box2.setSelection(box2.getText().length());
                break;

            case "4":
                deletePressed = true;
                box3.requestFocus();
                box3.setSelection(box3.getText().length());
                break;
        }
    }


    @Override
    public void onNonEmptyDeletePress(String tag) {

        // Same moves as for an empty box, so a delete in a filled box also jumps left.
        switch (tag) {

            case "1":
                break;

            case "2":
                deletePressed = true;
                box1.requestFocus();
                box1.setSelection(box1.getText().length());

                break;

            case "3":
                deletePressed = true;
                box2.requestFocus();
                box2.setSelection(box2.getText().length());
                break;

            case "4":
                deletePressed = true;
                box3.requestFocus();
                box3.setSelection(box3.getText().length());
                break;
        }
    }

    private void enterOtpManually() {
        // A false argument always takes the manual branch, whatever autoReading holds.
        setAutoReading(false);
        hideLoginOptions();
    }

    private void disableOtpBoxes() {
        // setFocusable(false) also turns off focus in touch mode; clearOtpBoxes, focusFirstBox and
        // clearOtpFocus skip boxes left unfocusable here.
        box1.setEnabled(false); box1.setFocusable(false);
        box2.setEnabled(false); box2.setFocusable(false);
        box3.setEnabled(false); box3.setFocusable(false);
        box4.setEnabled(false); box4.setFocusable(false);
    }

    private void enableOtpBoxes() {
        // Focus in touch mode is restored explicitly because disabling cleared it, and without it
        // taps could not focus the boxes.
        box1.setEnabled(true); box1.setFocusable(true); box1.setFocusableInTouchMode(true);
        box2.setEnabled(true); box2.setFocusable(true); box2.setFocusableInTouchMode(true);
        box3.setEnabled(true); box3.setFocusable(true); box3.setFocusableInTouchMode(true);
        box4.setEnabled(true); box4.setFocusable(true); box4.setFocusableInTouchMode(true);
    }

    /**
     * This method shows auto reading otp message on the screen
     */
    private void showAutoReadingMessage() {
        autoReadingText.setText(getString(R.string.auto_reading_otp));
        autoReadingProgress.showNow();
    }

    /**
     * This method shows the manual OTP entry message and hides the auto reading progress
     */
    private void showManualMessage() {
        autoReadingText.setText(getString(R.string.enter_otp_manually));
        autoReadingProgress.hideNow();
    }

    /**
     * display confirm button
     */
    private void showConfirmButton() {
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * hide confirm button
     */
    private void hideConfirmButton() {
        confirmButton.setVisibility(View.GONE);
    }

    /**
     * display the OR text and enterManuallyButton
     */
    private void showLoginOptions() {
        orText.setVisibility(View.VISIBLE);
        enterManuallyButton.setVisibility(View.VISIBLE);
    }

    /**
     * hide the OR text and enterManuallyButton
     */
    private void hideLoginOptions() {
        orText.setVisibility(View.GONE);
        enterManuallyButton.setVisibility(View.GONE);
    }

    /**
     * This method is calling the openPasswordLogin function from the listener interface, which will move the user to login with password fragment.
     */
    private void loginWithPassword() {
        // Passes the current login type, which may be null.
        if (listener != null)
            listener.openPasswordLogin(loginType);
    }

    /**
     * Validates the entered OTP. If it has four digits, the listener is asked to verify it,
     * otherwise an error message is shown on the screen.
     */
    private void submitOtp() {
        // Empty boxes add nothing, so the length counts filled boxes: "1", "", "3", "4" gives
        // "134" and fails the check.
        String otp = box1.getText().toString() + box2.getText().toString() + box3.getText().toString() + box4.getText().toString();
        if (TextUtils.isEmpty(otp) || otp.length() < 4) {
            clearOtpBoxes();
            focusFirstBox();
            showError(getString(R.string.error_incorrect_otp));
        } else {
            clearError();
            if (listener != null) {
                // LOGIN_WITH_EOTP_OR_PASSWORD verifies the code as an email OTP; every other type
                // verifies it as a mobile OTP.
                if (loginType == AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD)
                    listener.verifyEotp(otp);
                else
                    listener.verifyMotp(otp);
            }
        }
    }

    //Clear the Error Message
    private void clearError() {
        // Only acts when the error is shown, since the watcher calls this on every edit; INVISIBLE
        // keeps the error's space in the layout.
        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.setText("");
            errorText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clear the focusable Otp boxes
     **/
    private void clearOtpBoxes() {
        if (box1.isFocusable())
            box1.setText("");
        if (box2.isFocusable())
            box2.setText("");
        if (box3.isFocusable())
            box3.setText("");
        if (box4.isFocusable())
            box4.setText("");
    }

    /**
     * Request focus to first box.
     **/
    private void focusFirstBox() {
        if (box1.isFocusable())
            box1.requestFocus();
    }

    private void clearOtpFocus() {
        if (box1.isFocusable())
            box1.clearFocus();
        if (box2.isFocusable())
            box2.clearFocus();
        if (box3.isFocusable())
            box3.clearFocus();
        if (box4.isFocusable())
            box4.clearFocus();
    }

    /**
     * This is enabling the confirm button.
     */
    private void enableConfirmButton() {
        confirmButton.setEnabled(true);

    }

    /**
     * This is disabling the confirm button.
     */
    private void disableConfirmButton() {
        confirmButton.setEnabled(false);
    }

    /**
     * Listener implemented by the users of this fragment to handle the OTP login actions.
     */
    public interface OtpLoginListener {

        //Sends the otp to the user.
        void sendOtp(CitrusUser user, Callback<SendOTPResponse> callback);

        //Opens the login with password screen.
        void openPasswordLogin(AvailableLoginType loginType);

        //Verifies the mobile otp entered by the user.
        void verifyMotp(String otp);

        //Verifies the email otp entered by the user.
        void verifyEotp(String otp);
    }

    @Override
    public void onError(PasswordType passwordType, CitrusError error) {
        if (isVisible() && isAdded()) {
            // A message containing "Account is locked" removes the resend and password buttons as
            // well; any other error, including a null one, shows the incorrect-OTP message.
            if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("Account is locked")) {
                showError(getString(R.string.error_account_locked));
                resendButton.setVisibility(View.INVISIBLE);
                passwordButton.setVisibility(View.GONE);
            } else {
                showError(getString(R.string.error_incorrect_otp));
            }
        }
    }

    public void setListener(OtpLoginListener listener) {
        this.listener = listener;
    }

    public void showError(String message) {
        // No lifecycle check here; callers that may run after the screen is gone check isAdded
        // before calling.
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Registers only when added and visible, so a hidden fragment does not take the OTP
        // broadcasts.
        if (isAdded() && isVisible())
            registerSmsReceiver();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (isAdded() && isVisible())
            unregisterSmsReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both so nothing fires while paused; onResume starts them again.
        cancelTimer();
        unregisterSmsReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 matches the request in checkSmsPermission; a denial leaves manual mode in
        // place.
        if (requestCode == 0 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAutoReading(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the 30 s countdown and the receivers on each resume, whichever mode is showing.
        startTimer();
        registerSmsReceiver();
    }

    /**
     * Keeps each box at one character, moves focus along the row, and checks the whole code after
     * every change.
     */
    private class OtpTextWatcher implements TextWatcher {

        private final OtpEditText box;
        /**
         * Set in beforeTextChanged: true when one character is inserted at position 1, after the
         * box's existing character.
         */
        private boolean insertAtEnd = false;

        OtpTextWatcher(OtpEditText box) {
            this.box = box;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            if (start == 1 && after == 1) {
                insertAtEnd = true;
            } else {
                insertAtEnd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Any edit hides an error that is showing.
            clearError();
            if (!TextUtils.isEmpty(editable) && editable.length() == 1) {
                switch (box.getTag().toString()) {
                    case "1":
                    case "2":
                    case "3":
                        // One character moves focus to the next box; box "4" keeps focus.
                        OtpEditText nextBox = ((OtpEditText) box.focusSearch(View.FOCUS_RIGHT));
                        nextBox.requestFocus();
                        break;

                }
            } else if (!TextUtils.isEmpty(editable) && editable.length() == 2) {
                switch (box.getTag().toString()) {
                    case "1":
                    case "2":
                    case "3":
                        OtpEditText nextBox = ((OtpEditText) box.focusSearch(View.FOCUS_RIGHT));
                        nextBox.setEnabled(true);
                        // The watcher is removed around setText, which would otherwise call this
                        // method again for its own change.
                        box.removeTextChangedListener(this);
                        // Keeps only the character just typed. With insertAtEnd, "4" plus "7"
                        // gives "47" and keeps "7"; otherwise "74" keeps "7".
                        if (insertAtEnd) {
                            box.setText(editable.toString().substring(1));
                        } else {
                            box.setText(editable.toString().substring(0, 1));
                        }
                        nextBox.requestFocus();
                        nextBox.setSelection(nextBox.getText().length());
                        box.addTextChangedListener(this);
                        break;
                    // The last box trims the same way but keeps focus, with the cursor moved to
                    // the end.
                    case "4":
                        box.removeTextChangedListener(this);
                        if (!insertAtEnd) {
                            box.setText(editable.toString().substring(0, 1));
                        } else {
                            box.setText(editable.toString().substring(1));
                        }
                        box.setSelection(box.getText().length());
                        box.addTextChangedListener(this);
                        break;
                }
            } else if (TextUtils.isEmpty(editable)) {
                switch (box.getTag().toString()) {
                    case "1":
                        break;
                    case "2":
                    case "3":
                    case "4":
                        // An emptied box cannot complete the code, so confirm is disabled and
                        // focus moves to the box on the left.
                        disableConfirmButton();
                        OtpEditText prevBox = ((OtpEditText) box.focusSearch(View.FOCUS_LEFT));
                        prevBox.requestFocus();
                        prevBox.setSelection(prevBox.getText().length());
                        box.setEnabled(true);
                        break;

                }
            }

            String otp = box1.getText().toString() + box2.getText().toString() + box3.getText().toString() + box4.getText().toString();
            // For example, "1", "2", "3", "4" gives four characters: confirm is enabled, the
            // keyboard hidden and the code submitted at once. Any other total keeps confirm
            // disabled.
            if (TextUtils.isEmpty(otp) || otp.length() != 4) {
                disableConfirmButton();
            } else {
                enableConfirmButton();
                hideKeyboard(box);
                submitOtp();
            }

        }
    }
}

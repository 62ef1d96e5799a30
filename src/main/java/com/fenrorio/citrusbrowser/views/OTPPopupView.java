/*
 * Runs a one-view OTP popup that swaps screens inside a LinearLayout. Each show method clears the
 * children, inflates a different layout and rebinds the button and edit-text fields to the new
 * views. The flow starts at the request button: once its progress finishes, onProgressComplete
 * calls checkSmsPermission, which picks auto-read or manual entry and calls refreshAutoReadState.
 * Auto-read ends in onOtpReceived, which either auto-submits through showOtpSubmitting or fills
 * the timeout screen's field, and showPaymentResult shows the outcome. User actions go to the
 * PageEventListener, so setListener, setBankJsConfig and setFlashConfig must be called before the
 * screens that read them.
 */
package com.fenrorio.citrusbrowser.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorio.citrusbrowser.R;
import com.fenrorio.citrusbrowser.core.CardConfig;
import com.fenrorio.citrusbrowser.core.CardSettings;
import com.fenrorio.citrusbrowser.core.CitrusBrowserConfig;
import com.fenrorio.citrusbrowser.core.PaymentStatus;
import com.fenrorio.citrusbrowser.listener.PageEventListener;

public class OTPPopupView extends LinearLayout implements View.OnClickListener,
        ButtonProgressHandler.ProgressCallback {
    /**
     * Cast to Activity whenever the keyboard is hidden, so the view must be built with an Activity
     * context or those click handlers throw ClassCastException.
     */
    private Context context;
    /**
     * True when the user must type the OTP; while true, the manual and timeout screens lock Resend
     * for a 30 second countdown. refreshAutoReadState and onClick overwrite it.
     */
    private boolean manualOtpMode = false;
    /**
     * Re-read from CitrusBrowserConfig in onOtpReceived, the only place it can become false;
     * showOtpTimeout hides Resend and pre-fills the field when it is false.
     */
    private boolean autoSubmitOtp = true;
    /**
     * Consulted only on API 23 and above in checkSmsPermission; setSmsPermitted also maps it onto
     * autoReadState.
     */
    private boolean smsPermitted = false;
    /**
     * Set by a resend and never cleared in this class; refreshAutoReadState uses it to choose its
     * message.
     */
    private boolean otpResent = false;
    private String otpValue = null;
    private String passwordValue = null;
    /**
     * OTP that arrived while auto-submit is off, copied into the edit text by showOtpTimeout.
     * Starts empty.
     */
    private String pendingOtp = "";
    private TextView passwordTextView = null;
    private EditText otpEditText = null;
    private android.widget.Button resendButton = null;
    private EditText passwordEditText = null;
    private Animation fadeInAnimation = null;
    /**
     * Created with this view as its ProgressCallback; its current button tells onProgressComplete
     * which step finished.
     */
    private ButtonProgressHandler progressHandler = null;
    /**
     * Read without a null check in showManualOtpEntry and showOtpTimeout, so it must be set before
     * either runs.
     */
    private CardConfig bankJsConfig;
    /**
     * Read without a null check in showPasswordEntry to build the password hint.
     */
    private CardSettings flashConfig;
    private PageEventListener listener;
    private ActionProcessButton requestOtpButton = null;
    private ActionProcessButton confirmOtpButton = null;
    private ActionProcessButton submitPasswordButton = null;
    /**
     * Starts as None; while it stays None, refreshAutoReadState only inflates the waiting layout.
     */
    private OTPPopupView.AutoReadState autoReadState = AutoReadState.None;

    public OTPPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs, 0);
    }

    public OTPPopupView(Context context) {
        super(context);
        this.context = context;
        initView(null, 0);
    }

    /**
     * Builds the first screen, the options layout with the request OTP button and the
     * continue-with-password link.
     */
    private void initView(AttributeSet attrs, int defStyle) {
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        View.inflate(context, R.layout.otppopup_txn_options, this);
        progressHandler = new ButtonProgressHandler(this);
        requestOtpButton = (ActionProcessButton) findViewById(R.id.requestOTPBtnId);
        requestOtpButton.setMode(ActionProcessButton.ButtonMode.PROGRESS);
        // The click hides the keyboard, starts a 500 ms progress, asks the listener for an OTP and
        // disables the button; checkSmsPermission re-enables it once onProgressComplete sees this
        // button as the current one.
        requestOtpButton
                .setOnProgressClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard((Activity) context);
                        progressHandler.setDelay(500);
                        progressHandler.start(requestOtpButton);
                        listener.onRequestOtp();

                        requestOtpButton.setClickable(false);

                    }
                }).start();
        // The password link routes through this view's onClick, which swaps to the password
        // layout.
        passwordTextView = (TextView) findViewById(R.id.continuePasswordTextViewId);
        passwordTextView.setOnClickListener(OTPPopupView.this);

        CheckBox rememberCheckBox = (CheckBox) findViewById(R.id.rememberMeCheckBoxId);
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

    }

    /**
     * Hides each known section of whatever layout is inflated; the null checks matter because each
     * layout holds only some of these ids.
     */
    private void hideAllLayouts() {
        if (this.findViewById(R.id.otpSubmitLayoutId) != null) {
            this.findViewById(R.id.otpSubmitLayoutId).setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.enterPasswordLayoutId) != null) {
            this.findViewById(R.id.enterPasswordLayoutId).setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.otpTxnOptionsLayoutId) != null) {
            this.findViewById(R.id.otpTxnOptionsLayoutId).setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.otpAutoReadLayoutId) != null) {
            this.findViewById(R.id.otpAutoReadLayoutId).setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.otpWaitingLayoutId) != null) {
            this.findViewById(R.id.otpWaitingLayoutId).setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.otpTimeoutLayoutId) != null) {
            this.findViewById(R.id.otpTimeoutLayoutId).setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.otpRegisterCardTxtId) != null) {
            this.findViewById(R.id.otpRegisterCardTxtId).setVisibility(View.GONE);
        }

    }

    /**
     * Chooses auto-read or manual entry after the OTP request's progress ends. On API 23+ the
     * choice follows smsPermitted, since runtime SMS permission exists only there; older versions
     * always auto-read. Example: API 30 with smsPermitted false gives AutoReadDisabled and the
     * manual entry screen.
     */
    private void checkSmsPermission() {
        // Undoes the setClickable(false) from the request button's click.
        requestOtpButton.setClickable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (smsPermitted) {
                Log.d("SMSPermitted,autoread", "");
                autoReadState = AutoReadState.AutoReadEnabled;
            } else {
                Log.d("SMSnotPermitted,manual", "");
                manualOtpMode = true;
                autoReadState = AutoReadState.AutoReadDisabled;
            }
        } else {
            autoReadState = AutoReadState.AutoReadEnabled;
        }

        refreshAutoReadState();

    }

    /**
     * Marks the resend before notifying the listener, so a later refreshAutoReadState shows the
     * 'OTP Resent!' message. otpEditText must already be bound by showManualOtpEntry or
     * showOtpTimeout.
     */
    private void onResendRequested() {
        otpResent = true;
        otpEditText.clearComposingText();
        listener.onResendOtp();
    }

    /**
     * Manual entry screen used when auto-read is off: inflates the timeout layout, wires Resend
     * and Confirm, and in manual mode locks Resend for 30 seconds. Unlike showOtpTimeout, it
     * accepts any non-empty OTP.
     */
    private void showManualOtpEntry() {
        removeAllViewsInLayout();
        android.view.View.inflate(context, R.layout.otp_autoread_timeout, this);
        resendButton = (android.widget.Button) findViewById(R.id.otpResendBtnId);
        resendButton.setOnClickListener(this);
        confirmOtpButton = (ActionProcessButton) findViewById(R.id.otpConfirmBtnId);
        confirmOtpButton.setMode(ActionProcessButton.ButtonMode.PROGRESS);

        // Empty input only sets an error. Otherwise a 900 ms progress starts, the button stays
        // disabled until onProgressComplete re-enables it, and the OTP goes to onSubmitOtp.
        confirmOtpButton
                .setOnProgressClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        KeyboardUtils.hideKeyboard((Activity) context);
                        otpValue = otpEditText.getText().toString();
                        if (TextUtils.isEmpty(otpValue)) {
                            otpEditText.requestFocus();
                            otpEditText.setError("Please enter OTP or click Resend");
                        } else {
                            progressHandler.setDelay(900);
                            progressHandler.start(confirmOtpButton);


                            confirmOtpButton.setClickable(false);
                            listener.onSubmitOtp(otpValue);
                        }
                    }
                }).start();
        // Bound after the click listener is set; this works because the listener reads it only
        // when clicked.
        otpEditText = (EditText) findViewById(R.id.enterOtpEditTextId);
        otpEditText.requestFocus();
        if (findViewById(R.id.otpTimeoutLayoutId) != null) {
            findViewById(R.id.otpTimeoutLayoutId).setVisibility(View.VISIBLE);
            resendButton.setEnabled(true);
            resendButton.setClickable(true);

            if (findViewById(R.id.otpWaitingLayoutId) != null) {
                findViewById(R.id.otpWaitingLayoutId).setVisibility(INVISIBLE);
            }

            if (manualOtpMode) {
                resendButton.setEnabled(false);
                resendButton.setClickable(false);
                // Ticks every second for 30 seconds and shows whole seconds left, by integer
                // division; for example, 12400 ms left shows "12". onFinish restores the label and
                // re-enables the button.
                new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        resendButton.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        resendButton.setText("Resend");
                        resendButton.setEnabled(true);
                        resendButton.setClickable(true);
                    }
                }.start();
            }

        }

        // Applied last, so the bank config hides Resend whatever the countdown setup above did.
        if (bankJsConfig.isHideResendButton()) {
            resendButton.setVisibility(GONE);
        }

    }

    /**
     * Shows the waiting section with its dot progress; the 'enter OTP yourself' link routes to
     * onClick, which sets manual mode and tells the listener.
     */
    private void showAutoReadProgress() {
        findViewById(R.id.otpWaitingLayoutId).setVisibility(View.VISIBLE);
        findViewById(R.id.enterOTPYourselfTextViewId).setOnClickListener(OTPPopupView.this);
        ((DilatingDotsProgressBar) findViewById(R.id.progress)).show(100);

    }

    /**
     * Replaces the popup with the result layout. SUCCESS gets a green check; FAILED, CANCELLED and
     * OTHERS get a red cross and a typed message; any other status leaves the image and text
     * untouched.
     */
    public void showPaymentResult(PaymentStatus status) {
        removeAllViewsInLayout();
        android.view.View.inflate(context, R.layout.otppopup_transaction_successfull, this);
        // Clears every section the result layout might carry before showing only the success
        // container.
        hideAllLayouts();
        if (this.findViewById(R.id.otpTxnCancelLayoutId) != null) {
            this.findViewById(R.id.otpTxnCancelLayoutId).setVisibility(View.GONE);
        }
        if (this.findViewById(R.id.otpTxnSuccessfulLayoutId) != null) {
            this.findViewById(R.id.otpTxnSuccessfulLayoutId).setVisibility(View.VISIBLE);
        }

        if (status == PaymentStatus.SUCCESS) {
            Drawable txnDone;
            String resourceName = "img_checkmark_green";
            // The drawable is found by name at run time; getIdentifier returns 0 when the package
            // has no drawable of that name.
            int resourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            // The two-argument getDrawable, here with a null theme, exists from API 21; older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                txnDone = context.getResources().getDrawable(resourceId, null);
            else
                txnDone = context.getResources().getDrawable(resourceId);
            ((ImageView) findViewById(R.id.otpTxnDoneImgViewId)).setImageDrawable(txnDone);
            findViewById(R.id.otpTxnDoneImgViewId).startAnimation(fadeInAnimation);

            ((TypeWriterTextView) findViewById(R.id.otpTxnSuccessTxtId)).animateText("Transaction Successful", 20);
        } else if (status == PaymentStatus.FAILED || status == PaymentStatus.CANCELLED || status == PaymentStatus.OTHERS) {
            Drawable txnDone;
            String resourceName = "img_cross_red";
            int resourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                txnDone = context.getResources().getDrawable(resourceId, null);
            else
                txnDone = context.getResources().getDrawable(resourceId);
            ((ImageView) findViewById(R.id.otpTxnDoneImgViewId)).setImageDrawable(txnDone);
            findViewById(R.id.otpTxnDoneImgViewId).startAnimation(fadeInAnimation);

            String errorString = null;

            // OTHERS shows the same text as FAILED.
            if (status == PaymentStatus.CANCELLED)
                errorString = "Transaction Cancelled";
            else if (status == PaymentStatus.FAILED)
                errorString = "Transaction Failed";
            else if (status == PaymentStatus.OTHERS)
                errorString = "Transaction Failed";

            ((TypeWriterTextView) findViewById(R.id.otpTxnSuccessTxtId)).animateText(errorString, 20);
        }

    }

    /**
     * Entry point when an OTP SMS has been read. The waiting section is hidden and the OTP is
     * typed at 200 ms per character, because animateText replaces the 500 set just before. With
     * auto-submit on, showOtpSubmitting runs 2.5 seconds later; otherwise the OTP is saved in
     * pendingOtp first, so that showOtpTimeout can copy it into the field.
     */
    public void onOtpReceived(final String otp) {

        if (findViewById(R.id.otpWaitingLayoutId) != null) {
            findViewById(R.id.otpWaitingLayoutId).setVisibility(View.GONE);
        }
        TypeWriterTextView otpTypeWriterTextView = (TypeWriterTextView) findViewById(R.id.otpAutoReadTxtId);
        if (otpTypeWriterTextView != null) {
            otpTypeWriterTextView.setCharacterDelay(500);
            otpTypeWriterTextView.animateText(otp, 200);
        }
        autoSubmitOtp = CitrusBrowserConfig.getInstance().isAutoSubmitOTP();
        if (autoSubmitOtp) {
            // A Handler created this way binds to the calling thread's Looper, so this must run on
            // a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showOtpSubmitting(otp);
                }
            }, 2500);
        } else {
            pendingOtp = otp;
            showOtpTimeout();
        }
    }

    /**
     * Only stores the state; it takes effect at the next refreshAutoReadState, and on API 23+
     * checkSmsPermission derives the state from this flag again.
     */
    public void setSmsPermitted(boolean smsPermitted) {
        this.smsPermitted = smsPermitted;
        if (this.smsPermitted)
            this.setOtpAutoReadState(AutoReadState.AutoReadEnabled);
        else
            this.setOtpAutoReadState(AutoReadState.AutoReadDisabled);
    }

    public boolean isOtpResent() {
        return otpResent;
    }


    /**
     * Screen used when auto-read times out or auto-submit is off. It uses the same layout as
     * showManualOtpEntry, but its Confirm handler also rejects OTPs shorter than 6 characters.
     */
    public void showOtpTimeout() {
        Log.d("OTP READ", "Timeout");
        removeAllViewsInLayout();
        android.view.View.inflate(context, R.layout.otp_autoread_timeout, this);
        // INVISIBLE rather than GONE keeps the waiting section's space in this layout.
        if (this.findViewById(R.id.otpWaitingLayoutId) != null) {
            this.findViewById(R.id.otpWaitingLayoutId).setVisibility(INVISIBLE);
        }

        if (this.findViewById(R.id.otpTimeoutLayoutId) != null) {
            resendButton = (Button) findViewById(R.id.otpResendBtnId);
            resendButton.setOnClickListener(OTPPopupView.this);
            this.findViewById(R.id.otpTimeoutLayoutId).setVisibility(View.VISIBLE);
            resendButton.setEnabled(true);
            resendButton.setClickable(true);

            otpEditText = (EditText) findViewById(R.id.enterOtpEditTextId);
            otpEditText.requestFocus();
            confirmOtpButton = (ActionProcessButton) findViewById(R.id.otpConfirmBtnId);
            confirmOtpButton.setMode(ActionProcessButton.ButtonMode.PROGRESS);
            // Example: "1234" gets the 6 digit error and is not sent; "123456" starts a 900 ms
            // progress, disables Confirm and goes to onSubmitOtp.
            confirmOtpButton.setOnProgressClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                KeyboardUtils.hideKeyboard((Activity) context);
                                                                otpValue = otpEditText.getText().toString();
                                                                if (TextUtils.isEmpty(otpValue)) {
                                                                    otpEditText.requestFocus();
                                                                    otpEditText.setError("Please enter OTP or click Resend");
                                                                } else if (otpValue.length() < 6) {
                                                                    otpEditText.requestFocus();
                                                                    otpEditText.setError("Please enter a 6 digit OTP");
                                                                } else {

                                                                    progressHandler.setDelay(900);
                                                                    progressHandler.start(confirmOtpButton);


                                                                    confirmOtpButton.setClickable(false);
                                                                    listener.onSubmitOtp(otpValue);
                                                                }
                                                            }
                                                        }

            ).start();

            if (
                    manualOtpMode) {
                resendButton.setEnabled(
                        false);
                resendButton.setClickable(
                        false);
                // Same 30 second lock as the manual screen; onFinish checks resendButton for null
                // before restoring it.
                new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        resendButton.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        if (resendButton != null) {
                            resendButton.setText("Resend");
                            resendButton.setEnabled(true);
                            resendButton.setClickable(true);
                        }
                    }
                }.

                        start();
            }
            // Auto-submit off means onOtpReceived led here, so Resend is hidden and the read OTP
            // pre-fills the field for the user to confirm.
            if (!
                    autoSubmitOtp

                    ) {
                resendButton.setVisibility(GONE);
                otpEditText.setText(pendingOtp);
            }
            // The bank config can also hide Resend, whichever branch ran above.
            if (
                    bankJsConfig.isHideResendButton()

                    ) {
                resendButton.setVisibility(GONE);
            }


        }
    }

    /**
     * Shown when an OTP is auto-submitted. It types the header with no delay, types the OTP at 200
     * ms per character and starts the submit progress dots; it does not call the listener itself.
     */
    public void showOtpSubmitting(String otp) {
        // This first check acts on the old layout before it is removed; the same check repeats
        // after inflating, for the new layout.
        if (this.findViewById(R.id.otpWaitingLayoutId) != null) {
            this.findViewById(R.id.otpWaitingLayoutId).setVisibility(View.GONE);
        }
        removeAllViewsInLayout();
        android.view.View.inflate(context, R.layout.otp_submit, this);

        if (this.findViewById(R.id.otpAutoReadLayoutId) != null) {
            this.findViewById(R.id.otpAutoReadLayoutId).setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.otpSubmitLayoutId) != null) {

            this.findViewById(R.id.otpSubmitLayoutId).setVisibility(View.VISIBLE);
            ((TypeWriterTextView) findViewById(R.id.otpSubmittingHeaderTxtId)).animateText("Submitting OTP", 0);

            TypeWriterTextView otpTypeWriterTextView = (TypeWriterTextView) findViewById(R.id.otpSubmitTxtId);
            otpTypeWriterTextView.setCharacterDelay(500);
            otpTypeWriterTextView.animateText(otp, 200);
            ((DilatingDotsProgressBar) findViewById(R.id.submitProgress)).show(1000);

        }
        if (this.findViewById(R.id.otpWaitingLayoutId) != null) {
            this.findViewById(R.id.otpWaitingLayoutId).setVisibility(View.GONE);
        }

    }

    /**
     * Only hides: with true, both views keep their current visibility.
     */
    public void setAlternateOptionsVisible(boolean toShow) {
        if (this.findViewById(R.id.continuePasswordTextViewId) != null) {
            if (!toShow)
                this.findViewById(R.id.continuePasswordTextViewId).setVisibility(GONE);
        }

        if (this.findViewById(R.id.orTextId) != null) {
            if (!toShow)
                (this.findViewById(R.id.orTextId)).setVisibility(GONE);
        }

    }

    /**
     * Replaces the view with password entry. The entered value goes to the listener through
     * onSubmitPassword.
     */
    public void showPasswordEntry() {

        // Discards the current screen, so OTP fields bound earlier now point at detached views.
        removeAllViewsInLayout();
        android.view.View.inflate(context, R.layout.otppopup_enter_password, this);

        submitPasswordButton = (ActionProcessButton) findViewById(R.id.submitPasswordBtnId);
        submitPasswordButton.setMode(ActionProcessButton.ButtonMode.PROGRESS);
        // Empty input shows the hint as the error. Otherwise the listener gets the password first,
        // then an 850 ms progress runs and the button is made unclickable.
        submitPasswordButton.setOnProgressClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard((Activity) context);

                passwordValue = passwordEditText.getText().toString();
                if (TextUtils.isEmpty(passwordValue)) {
                    passwordEditText.requestFocus();
                    passwordEditText.setError(passwordEditText.getHint());
                } else {
                    listener.onSubmitPassword(passwordValue);
                    progressHandler.setDelay(850);
                    progressHandler.start(submitPasswordButton);

                    submitPasswordButton.setClickable(false);

                }
            }
        }).start();
        passwordEditText = (EditText) findViewById(R.id.enterPasswordEditTextId);
        passwordEditText.requestFocus();
        // The hint comes from flashConfig's password config, so setFlashConfig must have been
        // called; this runs only after passwordEditText is bound, since setPasswordHintext skips a
        // null field.
        setPasswordHintext("Enter your " + flashConfig.getPasswordConfig().getOtherCode());

    }

    /**
     * Hides the waiting section of the old layout, swaps in the auto-read layout and types its
     * header with no delay.
     */
    public void showAutoReadLayout() {
        if (this.findViewById(R.id.otpWaitingLayoutId) != null) {
            this.findViewById(R.id.otpWaitingLayoutId).setVisibility(View.GONE);
        }
        removeAllViewsInLayout();
        android.view.View.inflate(context, R.layout.otp_autoread, this);
        if (this.findViewById(R.id.otpWaitingLayoutId) != null) {
            this.findViewById(R.id.otpWaitingLayoutId).setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.otpAutoReadLayoutId) != null) {
            this.findViewById(R.id.otpAutoReadLayoutId).setVisibility(View.VISIBLE);
            ((TypeWriterTextView) findViewById(R.id.otpAutoReadHeaderTxtId)).animateText("Auto Reading OTP", 0);

        }

    }

    /**
     * Resets to the waiting layout, then branches. Enabled clears manual mode and shows the
     * auto-read progress. Disabled sets manual mode, tells the listener why, and replaces the
     * layout again with manual entry.
     */
    public void refreshAutoReadState() {
        removeAllViewsInLayout();
        android.view.View.inflate(context, R.layout.otppopup_waiting, this);
        if (autoReadState == AutoReadState.AutoReadEnabled) {
            manualOtpMode=false;
            showAutoReadProgress();
        } else if (autoReadState == AutoReadState.AutoReadDisabled) {
            manualOtpMode=true;
            if (otpResent) {
                listener.onShowMessage("OTP Resent! SMS Read Permission not Granted. Enter OTP manually.");
            } else {
                listener.onShowMessage("SMS Read Permission not Granted. Enter OTP manually.");
            }
            showManualOtpEntry();
        }
    }

    @Override
    public void onProgressComplete() {
        if (this.findViewById(R.id.otpWaitingLayoutId) != null) {
            this.findViewById(R.id.otpWaitingLayoutId).setVisibility(View.GONE);
        }
        if (progressHandler.getCurrentButton() == requestOtpButton) {
            checkSmsPermission();
        }
        if (progressHandler.getCurrentButton() == confirmOtpButton) {
            confirmOtpButton.setClickable(true);
        }

        if (progressHandler.getCurrentButton() == submitPasswordButton) {
        }


    }

    /**
     * Same as showCardRegistrationView, but it also types the prompt text. Both end by calling
     * listener.onCardRegistrationShown.
     */
    public void showCardRegistrationPrompt() {
        if (this.findViewById(R.id.otpPopupView1Id) != null) {
            this.findViewById(R.id.otpPopupView1Id).setVisibility(View.VISIBLE);
        }

        if (this.findViewById(R.id.otpRegisterCardTxtId) != null) {
            this.findViewById(R.id.otpRegisterCardTxtId).setVisibility(View.VISIBLE);
        }

        if (this.findViewById(R.id.requestOTPBtnId) != null) {
            this.findViewById(R.id.requestOTPBtnId).setVisibility(GONE);
        }

        if (this.findViewById(R.id.orTextId) != null) {
            (this.findViewById(R.id.orTextId)).setVisibility(GONE);
        }

        if (this.findViewById(R.id.continuePasswordTextViewId) != null) {
            (this.findViewById(R.id.continuePasswordTextViewId)).setVisibility(GONE);
        }

        // Typed at 5 ms per character, after the text view is made visible above.
        if (this.findViewById(R.id.otpRegisterCardTxtId) != null)
            ((TypeWriterTextView) findViewById(R.id.otpRegisterCardTxtId)).animateText("Please register your Card!", 5);


        // Requires the listener to be set.
        listener.onCardRegistrationShown();
    }

    /**
     * Turns the options screen into a card registration notice: it shows the register text, hides
     * the request button, the 'or' text and the password link, then notifies the listener.
     */
    public void showCardRegistrationView() {
        if (this.findViewById(R.id.otpPopupView1Id) != null) {
            this.findViewById(R.id.otpPopupView1Id).setVisibility(View.VISIBLE);
        }

        if (this.findViewById(R.id.otpRegisterCardTxtId) != null) {
            this.findViewById(R.id.otpRegisterCardTxtId).setVisibility(View.VISIBLE);
        }

        if (this.findViewById(R.id.requestOTPBtnId) != null) {
            this.findViewById(R.id.requestOTPBtnId).setVisibility(GONE);
        }

        if (this.findViewById(R.id.orTextId) != null) {
            (this.findViewById(R.id.orTextId)).setVisibility(GONE);
        }

        if (this.findViewById(R.id.continuePasswordTextViewId) != null) {
            (this.findViewById(R.id.continuePasswordTextViewId)).setVisibility(GONE);
        }


        listener.onCardRegistrationShown();
    }

    /**
     * Handles the password link, the enter-OTP-yourself link and Resend; the ids differ, so at
     * most one branch runs per click.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.continuePasswordTextViewId) {
            // The password layout is inflated before the listener hears of the choice.
            showPasswordEntry();
            listener.onChoosePassword();
        }
        // Only sets manual mode and informs the listener; this method does not change the screen.
        if (v.getId() == R.id.enterOTPYourselfTextViewId) {
            manualOtpMode = true;
            listener.onEnterOtpManually();
        }
        if (v.getId() == R.id.otpResendBtnId) {
            // Clears manual mode before the resend, so a following showOtpTimeout does not lock
            // Resend unless refreshAutoReadState switches to manual again.
            manualOtpMode = false;
            KeyboardUtils.hideKeyboard((Activity) context);
            onResendRequested();
        }
    }

    /**
     * None is the starting value; refreshAutoReadState acts only on the other two.
     */
    public enum AutoReadState {
        AutoReadEnabled, AutoReadDisabled, None;
    }


    public void setBankJsConfig(CardConfig bankJsConfig) {
        this.bankJsConfig = bankJsConfig;
    }

    public void setFlashConfig(CardSettings flashConfig) {
        this.flashConfig = flashConfig;
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    /**
     * Like setSmsPermitted, this only stores the state until refreshAutoReadState runs.
     */
    public void setOtpAutoReadState(OTPPopupView.AutoReadState autoReadState) {
        this.autoReadState = autoReadState;
    }

    /**
     * Ignored until showPasswordEntry has bound passwordEditText.
     */
    public void setPasswordHintext(String hint) {
        if (passwordEditText != null)
            passwordEditText.setHint(hint);
    }

    /**
     * passwordTextView is bound in initView, so it keeps pointing at the first options layout's
     * link even after other layouts replace it.
     */
    public void setPasswordText(String text) {
        if (passwordTextView != null)
            passwordTextView.setText(text);
    }
}

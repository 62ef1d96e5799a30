/*
 * Shows a native popup over a card payment web page that collects an OTP or password and drives
 * that page by sending scripts through WebViewBridge. onCreateView starts two background fetches:
 * shared card settings and metadata for this card. The metadata callback configures the popup,
 * registers SMS receivers and fills in the amount and card details. When the bridge's page timer
 * ends, a short countdown shows the OTP form, a registration prompt or an unsupported-card view.
 * Payment status, timeouts and cancel run closeFlashPopup, which resets shared singletons, and
 * then mostly finish the activity; the closed and paymentEnded flags stop delayed handlers from
 * acting after that.
 */
package com.fenrorio.citrusbrowser;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrorio.citrusbrowser.network.BinTask;
import com.fenrorio.citrusbrowser.util.CardFormatter;
import com.fenrorio.citrusbrowser.core.PaymentAmount;
import com.fenrorio.citrusbrowser.core.Callback2;
import com.fenrorio.citrusbrowser.core.CardConfig;
import com.fenrorio.citrusbrowser.core.CardDetails;
import com.fenrorio.citrusbrowser.core.CardSettings;
import com.fenrorio.citrusbrowser.core.CitrusBrowserConfig;
import com.fenrorio.citrusbrowser.core.FlashPaymentTracker;
import com.fenrorio.citrusbrowser.core.NativeScreenType;
import com.fenrorio.citrusbrowser.core.PaymentStatus;
import com.fenrorio.citrusbrowser.core.TxnDetails;
import com.fenrorio.citrusbrowser.core.CardType;
import com.fenrorio.citrusbrowser.listener.PageEventListener;
import com.fenrorio.citrusbrowser.listener.SmsReceiver;
import com.fenrorio.citrusbrowser.listener.TimerListener;
import com.fenrorio.citrusbrowser.listener.WebViewBridge;
import com.fenrorio.citrusbrowser.views.OTPPopupView;
import com.fenrorio.citrusbrowser.views.TypeWriterTextView;
import com.fenrorio.graphics.AssetDownloadManager;
import com.fenrorio.graphics.BitmapCallBack;

import org.json.JSONObject;

/**
 * The popup view reports user actions back through the PageEventListener methods, because
 * setupViews passes this fragment as its listener. The bridge drives the page countdown through
 * TimerListener.
 */
public class FlashOtpFragment extends DialogFragment implements TimerListener, PageEventListener {

    /**
     * Comes from the host activity in onAttach, so the host must be a CitrusBrowserActivity.
     * resizeScrollView reads it without a null check.
     */
    private CitrusBrowserConfig config = null;

    /**
     * Kept in a field rather than a local so that the auto-submit runnable posted in
     * handleAutoReadIntent can read the OTP 3 s later.
     */
    private String autoOtp = null;

    private int screenWidth = 0;
    private View rootView;

    /**
     * Static and set only by newInstance. onCreate, the BinTask calls, the slide-in animation and
     * the cancel dialog all use it, so newInstance must run before the fragment is created.
     */
    private static Context appContext = null;
    /**
     * Length of the countdown, in milliseconds, that starts on onPageTimerStart. With 100 ms
     * ticks, onFinish fires after about 300 ms, and the OTP form then appears 1500 ms later, so
     * about 1.8 s in all.
     */
    private final int timerDurationMillis = 300;
    /**
     * Set once an OTP or password is submitted. After that, onBackPressedAction no longer offers
     * the cancel dialog for card payments.
     */
    private boolean urlLoaded = false;
    private String cardNumber = null;
    private boolean smsPermissionGranted = false;
    private boolean smsReceiversRegistered = false;
    /**
     * Set when an auto-read OTP arrives, and cleared on resend. When it is set, the 30 s detection
     * runnable shows no timeout.
     */
    private boolean autoOtpReceived = false;
    /**
     * Set first thing in closeFlashPopup. The countdown, the OTP form, auto-submit, detection and
     * payment-status handlers all check it, so none of them acts on a popup that has already
     * closed.
     */
    private boolean closed = false;
    private boolean otpFinished = false;
    /**
     * Set by onCardUnregistered. The countdown's onFinish reads it to choose the registration
     * prompt instead of the OTP form.
     */
    private boolean cardUnregistered = false;
    /**
     * Set by a payment status or by a confirmed cancel. The 20 s fallback in scheduleTimeout
     * checks it so that the popup does not close a second time.
     */
    private boolean paymentEnded = false;
    /**
     * Set when the bank config has no OTP transaction script. The popup then shows the
     * registration view instead of the form.
     */
    private boolean unsupportedCard = false;

    /**
     * Defaults to true and is replaced in onCreateView by the host config's setting, when a config
     * exists.
     */
    private boolean autoSubmitOtp = true;

    private OTPPopupView otpPopupView = null;
    /**
     * Holds whichever fetch was started last. fetchCardMetadata replaces the settings fetch
     * started just before it.
     */
    private BinTask fetchTask = null;
    private CardConfig bankConfig = null;
    private PaymentAmount amount = null;

    private SmsReceiver bankSmsReceiver = null;
    private BroadcastReceiver otpAutoReadReceiver = null;
    private CountDownTimer otpTimer = null;
    private TextView cancelTextView = null;

    /**
     * detectionHandler and detectionRunnable together mark a pending 30 s OTP detection window.
     * Both are null when no window is pending.
     */
    private Handler detectionHandler = null;
    private Runnable detectionRunnable = null;

    /**
     * Stores the context in the static appContext before returning the fragment, because onCreate
     * and later code read that field rather than a context of their own.
     */
    public static FlashOtpFragment newInstance(Context ctx) {
        appContext = ctx;
        return new FlashOtpFragment();
    }

    /**
     * Set in resizeScrollView. When it is ONE_QUARTER, the popup shows a compact form and skips
     * the amount and card details.
     */
    private NativeScreenType screenType = null;
    private CardType txnType = null;
    private WebViewBridge navigator = null;
    private CardSettings flashConfig = null;

    private boolean otpRequested = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws unless the host is a CitrusBrowserActivity.
        config = ((CitrusBrowserActivity) activity).getConfig();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for page timer events. Those events arm and cancel the countdown
        // that reveals the OTP form.
        navigator = WebViewBridge.getInstance(appContext);
        navigator.setTimerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_citrus_browser, container, false);
        // Registers with the shared payment tracker. closeFlashPopup clears the tracker again.
        FlashPaymentTracker.getInstance().flashListener(this);
        // The settings fetch starts before the metadata fetch because the metadata callback passes
        // flashConfig to the popup and configures it for the card. Both fetches run in the
        // background, so either may finish first.
        initFlashConfig();
        // Must run before slideInPopup and checkSmsPermission, because both use otpPopupView and
        // the views found here.
        setupViews();
        setWindowWidth();
        resizeScrollView();
        createCountdownTimer();

        // Without a host config, no card lookup runs, and txnType, amount and bankConfig stay
        // null. However, resizeScrollView has already read config unguarded.
        if (config != null) {
            CardDetails cardDetails = config.getCardDetails();
            TxnDetails txnDetails = config.getTxnDetails();
            // txnType decides whether the back press, the cancel dialog and the lifecycle hooks
            // treat this as a card payment (credit or debit) or simply navigate the web view back.
            txnType = txnDetails.getTxnType();
            if (cardDetails != null) {
                fetchCardMetadata(cardDetails);
            }

            // The amount is read even when the card details are null, but bindPaymentDetails only
            // runs from the metadata callback.
            amount = txnDetails.getAmount();
            autoSubmitOtp = config.isAutoSubmitOTP();
        }

        slideInPopup();
        checkSmsPermission();

        return rootView;
    }

    private void initFlashConfig() {
        fetchFlashConfig();
    }

    private void setupViews() {
        // The popup view is kept as a field. Most callbacks use it until closeFlashPopup sets it
        // to null.
        otpPopupView = (OTPPopupView) rootView.findViewById(R.id.otpPopupView1Id);
        otpPopupView.setListener(this);

        cancelTextView = (TextView) rootView.findViewById(R.id.otpPopupCancelTextViewId);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfirmation();
            }
        });

        // Loads the footer image in the background. Both callbacks look the view up again, because
        // the layout may no longer contain it when the bitmap arrives.
        AssetDownloadManager.getInstance().getBrandingBitmap("trust-footer-v1", new BitmapCallBack() {
            @Override
            public void onBitmapReceived(Bitmap bitmap) {
                if (rootView.findViewById(R.id.bottomTrustsImgViewId) != null) {
                    ((ImageView) rootView.findViewById(R.id.bottomTrustsImgViewId)).setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Bitmap fallback) {
                if (rootView.findViewById(R.id.bottomTrustsImgViewId) != null) {
                    ((ImageView) rootView.findViewById(R.id.bottomTrustsImgViewId)).setImageBitmap(fallback);
                }
            }
        });
    }

    private void resizeScrollView() {
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.otpPopupScrollViewId);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();

        // The scroll view's height is the screen height divided by the screen type's factor. With
        // no type set, the divisor is 1.5, so a 1920 px screen gives a height of 1280 px.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenType = config.getNativeScreenType();
        if (screenType != null)
            params.height = (int) (screenHeight / screenType.getViewHeightFactor());
        else
            params.height = (int) (screenHeight / 1.5);

        scrollView.setLayoutParams(params);
    }

    private void createCountdownTimer() {
        // A one-shot countdown used only for its end. onTick does nothing.
        otpTimer = new CountDownTimer(timerDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                //no-op
            }

            @Override
            public void onFinish() {
                // Cleared when the countdown finishes, so later onPageTimerStart and
                // onPageTimerStop calls do nothing. The form is revealed once at most per
                // countdown object.
                otpTimer = null;
                if (!otpFinished && !closed) {
                    if (!cardUnregistered) {
                        Log.d("Card Registered", "");
                        // The 1.5 s delay passes before the form appears. showOtpForm checks
                        // closed again, because the popup may close during the delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showOtpForm();
                            }
                        }, 1500);

                    } else {
                        Log.d("Card is Unregistered.", "");
                        otpPopupView.showCardRegistrationPrompt();
                    }
                }
            }
        };
    }

    private void fetchFlashConfig() {
        // CardSettings is a shared singleton. It is filled by the JSON callback below and reset in
        // closeFlashPopup.
        flashConfig = CardSettings.getInstance();

        Callback2<JSONObject> flashCallback = new Callback2<JSONObject>() {
            @Override
            public void onFailure() {
                Log.v("Flash Config JS error", "error");
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (flashConfig != null && json != null) {
                    flashConfig.load(json);
                }
            }
        };
        fetchTask = new BinTask(appContext, flashCallback);
        // The settings URL comes from a system property and falls back to a built-in default. No
        // lookup key is passed.
        fetchTask.execute(System.getProperty("fenrorio.config.url", "https://static.payments.example/mobilestatic/flashconfig.json"), null, null);
    }

    private void fetchCardMetadata(CardDetails cardDetails) {
        // CardConfig is also a shared singleton. It is filled from the lookup response and read
        // everywhere as bankConfig.
        bankConfig = CardConfig.getInstance();
        final String lookupKey;
        final String lookupUrl;
        cardNumber = cardDetails.getCardNumber();
        // A saved-card token takes priority and is looked up with the metadata URL. Otherwise the
        // card's BIN is looked up.
        if (!TextUtils.isEmpty(cardDetails.getCardToken())) {
            lookupKey = cardDetails.getCardToken();
            lookupUrl = System.getProperty("fenrorio.metadata.url", "https://admin.payments.example/cards/metadata/######");
        } else {
            // The key is the first six digits. For example, 4111111111111111 gives 411111. A
            // number of six or fewer digits gives an empty key.
            lookupKey = cardNumber.length() > 6 ? cardNumber.substring(0, 6) : "";
            lookupUrl = System.getProperty("fenrorio.bin.url", "https://api.payments.example/binservice/v2/bin/######");
        }


        Callback2<JSONObject> binCallback = new Callback2<JSONObject>() {
            @Override
            public void onFailure() {
                Log.v("Bin service error", "error");
            }

            @Override
            public void onSuccess(JSONObject json) {
                // On a successful response, the issuing bank name is lowercased before the card
                // settings are matched to this card.
                if (bankConfig != null && json != null) {
                    bankConfig.loadCardDetails(json);
                    if (flashConfig != null)
                        flashConfig.configureCard(bankConfig.getIssuingBank().toLowerCase(), bankConfig.getCardType(), bankConfig.getCardScheme());

                    otpPopupView.setFlashConfig(flashConfig);
                    otpPopupView.setBankJsConfig(bankConfig);
                }
                // Runs even when the response was null. Receivers registered earlier in
                // checkSmsPermission were skipped while bankConfig was still null, so this call is
                // what registers them once permission is already granted.
                registerSmsReceivers();
                // The compact ONE_QUARTER layout and an unset screen type both skip the amount and
                // card-detail binding.
                if (screenType != null && screenType != NativeScreenType.ONE_QUARTER)
                    bindPaymentDetails();
            }
        };

        fetchTask = new BinTask(appContext, binCallback);
        fetchTask.execute(lookupUrl, lookupKey, null);
    }

    /**
     * Every page script and navigation goes through this call. If the bridge is missing, the call
     * does nothing.
     */
    private void navigate(WebViewBridge.WebViewAction action, String script) {
        if (navigator != null)
            navigator.dispatchWebViewAction(action, script);
    }

    private void setWindowWidth() {
        // Sets the dialog window to the full screen width in pixels, because the dialog window
        // would otherwise size itself.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (getActivity() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.width = screenWidth;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    private void showOtpForm() {
        if (!closed) {
            if (getActivity() != null) {
                // Keeps the screen on while the user waits for or types the OTP.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            rootView.findViewById(R.id.otpPopupProcessingTxtId).setVisibility(View.GONE);
            rootView.findViewById(R.id.otpPopupProgressBarID).setVisibility(View.GONE);

            rootView.findViewById(R.id.otpPopupView1Id).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.otpPopupHeaderLayoutId).setVisibility(View.VISIBLE);
            // The compact layout hides the details block. It swallows touches so the scroll view
            // can't scroll, and it posts the scroll to the bottom so that the scroll runs after
            // layout.
            if (screenType == NativeScreenType.ONE_QUARTER) {
                rootView.findViewById(R.id.linearLayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.otpPopupScrollViewId).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                rootView.findViewById(R.id.otpPopupScrollViewId).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) rootView.findViewById(R.id.otpPopupScrollViewId)).fullScroll(View.FOCUS_DOWN);
                    }
                });
            }


            // A bank config with an OTP transaction script counts as a supported card. Without
            // one, the registration view shows, and onCardRegistrationShown closes the popup.
            if (bankConfig != null && !TextUtils.isEmpty(bankConfig.getOtpTxnJs())) {
                if (bankConfig.isBypassEnterPasswordButton())
                    otpPopupView.setAlternateOptionsVisible(false);
                otpPopupView.setPasswordText("Continue with " + flashConfig.getPasswordConfig().getOtherCode());
                // When the send-OTP step is not bypassed, the user still requests the OTP.
                // Password entry only opens right away if the bank config asks for it. When it is
                // bypassed, the OTP is taken as already sent, so auto-read and its 30 s window
                // start here.
                if (!bankConfig.isBypassSendOtpButton()) {
                    if (bankConfig.isShowPassword())
                        otpPopupView.showPasswordEntry();
                } else {
                    if (smsPermissionGranted) {
                        otpPopupView.setOtpAutoReadState(OTPPopupView.AutoReadState.AutoReadEnabled);
                        startOtpDetectionTimeout();
                    } else
                        otpPopupView.setOtpAutoReadState(OTPPopupView.AutoReadState.AutoReadDisabled);
                    otpPopupView.refreshAutoReadState();
                }
            } else {

                unsupportedCard = true;

                Log.d("Display OTP", "Card is Unsupported.");
                otpPopupView.showCardRegistrationView();
            }
        }
    }

    private void closeFlashPopup() {
        // Set before anything else so that handlers already posted see the popup as closed.
        closed = true;
        // With a context, the hiding waits until the slide-down animation ends. Without one, the
        // views are hidden at once. Either way, otpPopupView ends up null.
        if (getContext() != null) {
            Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (rootView.findViewById(R.id.otpPopupCancelTextViewId) != null)
                        rootView.findViewById(R.id.otpPopupCancelTextViewId).setVisibility(View.GONE);
                    rootView.findViewById(R.id.otpPopupBottomBarLayoutId).setVisibility(View.GONE);
                    rootView.findViewById(R.id.otpPopupOverlayId).setVisibility(View.GONE);
                    otpPopupView = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            slideDown.setAnimationListener(listener);
            rootView.findViewById(R.id.otpPopupScrollViewId).startAnimation(slideDown);
        } else {
            if (rootView.findViewById(R.id.otpPopupCancelTextViewId) != null)
                rootView.findViewById(R.id.otpPopupCancelTextViewId).setVisibility(View.GONE);
            rootView.findViewById(R.id.otpPopupBottomBarLayoutId).setVisibility(View.GONE);
            rootView.findViewById(R.id.otpPopupOverlayId).setVisibility(View.GONE);
            otpPopupView = null;
        }

        // The scroll view and cancel text are hidden right away, even while the slide-down is
        // still running.
        rootView.findViewById(R.id.otpPopupScrollViewId).setVisibility(View.GONE);
        rootView.findViewById(R.id.otpPopupCancelTextViewId).setVisibility(View.GONE);

        bankConfig = null;
        flashConfig = null;

        // Resets the shared card config, card settings, payment tracker and browser config, so
        // that the next popup starts from empty state.
        CardConfig.getInstance().reset();
        CardSettings.getInstance().reset();
        FlashPaymentTracker.getInstance().clear();

        CitrusBrowserConfig.getInstance().clear();
    }

    private void slideInPopup() {
        Animation slideUp = AnimationUtils.loadAnimation(appContext, R.anim.slide_up);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs once the popup has slid in: it shows the cancel link, types out the
                // processing text and starts the progress bar.
                rootView.findViewById(R.id.otpPopupCancelTextViewId).setVisibility(View.VISIBLE);
                ((TypeWriterTextView) rootView.findViewById(R.id.otpPopupProcessingTxtId)).animateText("Processing...", 15);
                rootView.findViewById(R.id.otpPopupProgressBarID).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.otpPopupBottomBarLayoutId).setVisibility(View.VISIBLE);
                startProgressAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        slideUp.setAnimationListener(listener);
        rootView.findViewById(R.id.otpPopupScrollViewId).startAnimation(slideUp);
        rootView.findViewById(R.id.otpPopupScrollViewId).setVisibility(View.VISIBLE);
    }

    private void startProgressAnimation() {
        ProgressBar mProgress = (ProgressBar) rootView.findViewById(R.id.otpPopupProgressBarID);

        LayerDrawable progressDrawable = (LayerDrawable) mProgress.getProgressDrawable();
        Drawable progress = progressDrawable.findDrawableByLayerId(android.R.id.progress);
        // Tints only the progress layer of the bar's drawable, using SRC_IN with the primary
        // colour.
        progress.setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fills the bar from 0 to 100 at a steady rate over 6.5 s. Below API 11, the bar is
            // only tinted.
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(mProgress, "progress", 0, 100);
            progressAnimator.setDuration(6500);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.start();
        }
    }

    private void bindPaymentDetails() {
        // The bank logo is loaded by the bank's id, and the scheme image by the card scheme. A
        // failed load shows the fallback bitmap.
        AssetDownloadManager.getInstance().getLargeBankBitmap(bankConfig.getBankCid(), new BitmapCallBack() {
            @Override
            public void onBitmapReceived(Bitmap bitmap) {
                if (rootView.findViewById(R.id.otpPopupBankImgId) != null)
                    ((ImageView) rootView.findViewById(R.id.otpPopupBankImgId)).setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Bitmap fallback) {
                if (rootView.findViewById(R.id.otpPopupBankImgId) != null)
                    ((ImageView) rootView.findViewById(R.id.otpPopupBankImgId)).setImageBitmap(fallback);
            }
        });

        AssetDownloadManager.getInstance().getLargeCardBitmap(bankConfig.getCardImage(bankConfig.getCardScheme()), new BitmapCallBack() {
            @Override
            public void onBitmapReceived(Bitmap bitmap) {
                if (rootView.findViewById(R.id.otpPopupCardSchemeImgId) != null)
                    ((ImageView) rootView.findViewById(R.id.otpPopupCardSchemeImgId)).setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Bitmap fallback) {
                if (rootView.findViewById(R.id.otpPopupCardSchemeImgId) != null)
                    ((ImageView) rootView.findViewById(R.id.otpPopupCardSchemeImgId)).setImageBitmap(fallback);
            }
        });

        // Bold amount text
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        String amountStr = amount.getValue();
        if (!TextUtils.isEmpty(amountStr)) {
            SpannableStringBuilder str = new SpannableStringBuilder("Paying  " + getResources().getString(R.string.Rs) + " " + amountStr);
            // The start offset of 10 counts the 8 characters of "Paying  ", then the currency
            // string and the space as one character each. For the amount 499.00, the bold span
            // covers 10 to 16.
            str.setSpan(boldSpan, 10, 10 + amountStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextView) rootView.findViewById(R.id.payAmountTextId)).setText(str);
        }
        String maskedCardNum = CardFormatter.maskCardNumber(cardNumber);
        SpannableStringBuilder maskedCCStr = new SpannableStringBuilder(maskedCardNum);
        // Bolds the last four characters of the masked card number.
        maskedCCStr.setSpan(boldSpan, maskedCardNum.length() - 4, maskedCardNum.length() - 4 + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) rootView.findViewById(R.id.cardTextId)).setText(maskedCCStr);

    }

    private void checkSmsPermission() {
        // Below Android M, or when permission was granted before, auto-read is enabled at once.
        // Otherwise the request uses code 101, and onRequestPermissionsResult handles the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity().checkSelfPermission(Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("Check SMS Permission", "Requesting SMS permission");
            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 101);
        } else {
            Log.d("Check SMS Permission", "SMS permission already granted");
            smsPermissionGranted = true;
            registerSmsReceivers();

            // On a resend, the resend script runs and a new 30 s detection window starts.
            if (otpPopupView.isOtpResent()) {
                String script = bankConfig.getResendOtpJs();

                navigate(WebViewBridge.WebViewAction.LOAD_URL, script);
                if (smsPermissionGranted)
                    startOtpDetectionTimeout();

                otpPopupView.refreshAutoReadState();
            }

        }
        otpPopupView.setSmsPermitted(smsPermissionGranted);
    }

    private void registerSmsReceivers() {
        // Does nothing until permission is granted and the bank config has loaded. This method is
        // called again from the metadata callback, the permission result and onResume.
        if (smsPermissionGranted && bankConfig != null) {
            Log.d("Register SMS Receiver", "Registering SMS receivers");
            smsReceiversRegistered = true;
            // The receivers are created once and reused across register and unregister cycles
            // until unregister sets them to null.
            if (bankSmsReceiver == null)
                bankSmsReceiver = new SmsReceiver(bankConfig);
            if (otpAutoReadReceiver == null) {
                otpAutoReadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        handleAutoReadIntent(intent);
                    }
                };
            }
            // The system SMS broadcast goes to the bank-specific SmsReceiver, registered at high
            // priority. The OTP it extracts comes back through the local AUTO_READ_OTP broadcast
            // to handleAutoReadIntent.
            IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            smsFilter.setPriority(999);
            if (getActivity() != null) {
                getActivity().registerReceiver(bankSmsReceiver, smsFilter);
            }

            LocalBroadcastManager.getInstance(appContext).registerReceiver(otpAutoReadReceiver, new IntentFilter("com.fenrorio.flash.otp.AUTO_READ_OTP"));
        }
    }


    private void unregisterSmsReceivers() {
        // The flag is cleared only in the branch that removes the SMS receiver.
        if (smsReceiversRegistered) {
            Log.d("Unregister SMS Receiver", "Unregistering SMS receivers");
            if (bankSmsReceiver != null) {
                if (getActivity() != null)
                    getActivity().unregisterReceiver(bankSmsReceiver);
                smsReceiversRegistered = false;
                bankSmsReceiver = null;
            }
            if (otpAutoReadReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otpAutoReadReceiver);
                otpAutoReadReceiver = null;
            }
        }
    }

    /**
     * Fires after 20 s; paymentEnded, set by a payment status or user cancel, stops it from
     * closing a second time.
     */
    private void scheduleTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reveals the web page, closes the popup and finishes the activity if no status
                // has arrived 20 s after a submission.
                if (!paymentEnded) {
                    navigate(WebViewBridge.WebViewAction.SHOW_WEBVIEW, null);
                    closeFlashPopup();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }, 20000);
    }

    @Override
    public void onRequestOtp() {
        // Sends the bank's send-OTP script and, when SMS permission is granted, starts a 30 s
        // detection window.
        navigate(WebViewBridge.WebViewAction.LOAD_URL, bankConfig.getSendOtpJs());
        if (smsPermissionGranted)
            startOtpDetectionTimeout();
    }

    public void onPaymentStatus(final PaymentStatus paymentStatus) {
        // Set right away, before the UI work, so that a pending 20 s fallback won't also close the
        // popup.
        paymentEnded = true;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    otpPopupView.showPaymentResult(paymentStatus);
                    if (!closed) {
                        // Gives the user 4 s to see the result, then stops the countdown, drops
                        // the receivers, closes the popup and finishes the activity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (otpTimer != null)
                                    otpTimer.cancel();
                                unregisterSmsReceivers();
                                closeFlashPopup();
                                if (getActivity() != null)
                                    getActivity().finish();
                            }
                        }, 4000);
                    }
                }
            });
        }
    }

    @Override
    public void onShowMessage(String message) {
        // Shows the message in the error text for 3 s, then hides it again.
        rootView.findViewById(R.id.otpErrorTextViewId).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.otpErrorTextViewId)).setText(message);

        final View v = rootView.findViewById(R.id.otpErrorTextViewId);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void onChoosePassword() {
        navigate(WebViewBridge.WebViewAction.LOAD_URL, bankConfig.getEnterPasswordJs());
    }



    @Override
    public void onSubmitOtp(String otp) {
        // Marks the page as loaded. The OTP fill script runs first, and the OTP transaction script
        // follows 1.5 s later. A 20 s fallback close is armed, and the cancel link is hidden.
        urlLoaded = true;
        navigate(WebViewBridge.WebViewAction.LOAD_URL, bankConfig.buildOtpScript(otp));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                navigate(WebViewBridge.WebViewAction.LOAD_URL,
                        String.format(bankConfig.getOtpTxnJs()));

            }
        }, 1500);

        scheduleTimeout();
        cancelTextView.setVisibility(View.GONE);
    }

    @Override
    public void onResendOtp() {
        // Rechecks permission. When permission is granted, checkSmsPermission sees the popup's
        // resent state and sends the resend script. Clearing autoOtpReceived lets the new window
        // report a timeout.
        otpRequested = true;
        checkSmsPermission();
        autoOtpReceived = false;
    }

    @Override
    public void onSubmitPassword(String password) {
        // Follows the same two-step pattern as onSubmitOtp. The password fill script runs, the
        // password transaction script follows 1.5 s later, and a 20 s fallback is armed.
        urlLoaded = true;
        navigate(WebViewBridge.WebViewAction.LOAD_URL, bankConfig.buildPasswordScript(password));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigate(WebViewBridge.WebViewAction.LOAD_URL, bankConfig.getPasswordTxnJs());
            }
        }, 1500);

        scheduleTimeout();
        cancelTextView.setVisibility(View.GONE);
    }

    public void startOtpDetectionTimeout() {
        if (smsPermissionGranted) {
            // A restart drops the pending window, so only the newest one can time out.
            if (detectionHandler != null)
                detectionHandler.removeCallbacks(detectionRunnable);
            detectionHandler = new Handler();
            detectionRunnable = new Runnable() {
                @Override
                public void run() {
                    // When the 30 s window ends, the receivers are dropped whether or not an OTP
                    // came in.
                    unregisterSmsReceivers();
                    if (!autoOtpReceived && !closed) {
                        // onEnterOtpManually nulls both fields, so a run after it shows nothing.
                        if (detectionHandler != null || detectionRunnable != null) {
                            onShowMessage(getResources().getString(R.string.otp_detection_failed_text1));
                            otpPopupView.showOtpTimeout();
                            detectionHandler = null;
                            detectionRunnable = null;
                        }
                    }
                }
            };

            // The auto-read OTP has 30 s to arrive before the timeout message shows.
            detectionHandler.postDelayed(detectionRunnable, 30000);
        }
    }

    @Override
    public void onEnterOtpManually() {
        Log.d("OTP Read", "Stop Timer");
        // Acts only while a detection window is pending. It stops listening, cancels the window
        // and switches the popup to manual entry.
        if (detectionHandler != null) {
            unregisterSmsReceivers();
            detectionHandler.removeCallbacksAndMessages(null);
            detectionHandler = null;
            detectionRunnable = null;

            otpPopupView.showOtpTimeout();
        }
    }

    @Override
    public void onCardRegistrationShown() {
        // Hides the processing indicators. After 3.5 s it reveals the web page, hides the overlay,
        // closes the popup and finishes the activity.
        rootView.findViewById(R.id.otpPopupProcessingTxtId).setVisibility(View.GONE);
        rootView.findViewById(R.id.otpPopupProgressBarID).setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cardUnregistered) {
                }
                if (unsupportedCard) {
                }
                navigate(WebViewBridge.WebViewAction.SHOW_WEBVIEW, null);
                rootView.findViewById(R.id.otpPopupOverlayId).setVisibility(View.GONE);
                closeFlashPopup();
                if (getActivity() != null)
                    getActivity().finish();
            }
        }, 3500);
    }

    public void onBackPressedAction() {
        // For card payments, a back press opens the cancel dialog only until something is
        // submitted, and after that it is ignored. Other payment types send the web view back.
        if (txnType == CardType.CREDIT_CARD || txnType == CardType.DEBIT_CARD) {
            if (!urlLoaded) {
                showCancelConfirmation();
            }
        } else
            navigate(WebViewBridge.WebViewAction.GO_BACK, null);
    }

    @Override
    public void onPageTimerStart() {
        // Starts the countdown that reveals the OTP form. It does nothing once the countdown has
        // finished, because onFinish sets otpTimer to null.
        if (otpTimer != null)
            otpTimer.start();
    }

    @Override
    public void onPageTimerStop() {
        if (otpTimer != null)
            otpTimer.cancel();
    }

    @Override
    public void onCardUnregistered() {
        // Only records the state. The countdown's onFinish acts on it.
        cardUnregistered = true;
    }


    @Override
    public void onPaymentFailed() {
        // Reports a failure as a FAILED status unless the popup has already closed.
        if (!closed) {
            onPaymentStatus(PaymentStatus.FAILED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // For card payments, the receivers are dropped and the popup is closed, which also resets
        // the shared singletons.
        if (txnType == CardType.CREDIT_CARD || txnType == CardType.DEBIT_CARD) {
            if (otpAutoReadReceiver != null)
                unregisterSmsReceivers();
        }

        if (txnType == CardType.CREDIT_CARD || txnType == CardType.DEBIT_CARD)
            closeFlashPopup();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Receivers are dropped in onPause and onStop, and registered again in onResume, so they
        // only listen while the fragment is in the foreground.
        if (txnType == CardType.CREDIT_CARD || txnType == CardType.DEBIT_CARD) {
            if (otpAutoReadReceiver != null)
                unregisterSmsReceivers();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted permission request delivers empty result arrays
        if (requestCode == 101 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("Check SMS Permission", "SMS permission granted");
            smsPermissionGranted = true;
            registerSmsReceivers();
        } else if (requestCode == 101 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Log.d("Check SMS Permission", "SMS permission denied");
            smsPermissionGranted = false;
            if (otpAutoReadReceiver != null)
                unregisterSmsReceivers();
        }
        otpPopupView.setSmsPermitted(smsPermissionGranted);

        // A resend that was waiting on the permission answer sends its script now.
        if (otpPopupView.isOtpResent()) {
            navigate(WebViewBridge.WebViewAction.LOAD_URL, bankConfig.getResendOtpJs());
            if (smsPermissionGranted)
                startOtpDetectionTimeout();

            otpPopupView.refreshAutoReadState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (txnType == CardType.CREDIT_CARD || txnType == CardType.DEBIT_CARD) {
            registerSmsReceivers();
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        if (txnType == CardType.CREDIT_CARD || txnType == CardType.DEBIT_CARD) {
            if (otpAutoReadReceiver != null)
                unregisterSmsReceivers();
        }
    }

    private void handleAutoReadIntent(Intent intent) {
        // Reads the OTP from the local auto-read broadcast. An empty extra is ignored.
        autoOtp = intent.getStringExtra("INTENT_EXTRA_AUTO_OTP");
        if (!TextUtils.isEmpty(autoOtp)) {
            otpPopupView.showAutoReadLayout();
            unregisterSmsReceivers();
            // Set so that the 30 s detection runnable shows no timeout.
            autoOtpReceived = true;
            if (!closed) {
                otpPopupView.onOtpReceived(autoOtp);
                // Submits the OTP after 3 s so the user can see it. The closed flag is checked
                // again before submitting.
                if (autoSubmitOtp)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!closed)
                                onSubmitOtp(autoOtp);
                        }
                    }, 3000);
            }
        }
    }

    private void showCancelConfirmation() {
        // The dialog is built on the stored static context.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // For card payments, Yes ends the payment as CANCELLED through the shared tracker,
                // then tears down the popup and finishes the activity. For other types, Yes only
                // sends the web view back.
                if (txnType == CardType.CREDIT_CARD || txnType == CardType.DEBIT_CARD) {
                    paymentEnded = true;
                    FlashPaymentTracker.getInstance().notifyListeners(PaymentStatus.CANCELLED);

                    if (otpTimer != null)
                        otpTimer.cancel();
                    unregisterSmsReceivers();
                    closeFlashPopup();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else
                    navigate(WebViewBridge.WebViewAction.GO_BACK, null);
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No makes the cancel link clickable and enabled again.
                if (cancelTextView != null) {
                    cancelTextView.setClickable(true);
                    cancelTextView.setEnabled(true);
                }
            }
        });

        alertDialogBuilder.setMessage("Do you want to close Flash?").setTitle("Close Flash?");
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Only the buttons can close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}

/*
 * Checks the OTP popup that CitrusBrowserActivity shows over a card payment page loaded in
 * BrowserFragment's CitrusWebView. overlay() builds the page, calls the page's cardData bridge by
 * reflection, and waits for CardSettings to hold the issuer config. sms() then broadcasts a
 * hand-built SMS_RECEIVED PDU. Robolectric's main looper is advanced by set amounts of time, and
 * each result is read as the last javascript: URL the WebView loaded. The tests show when an SMS
 * leads to filling in and submitting the OTP, and when it leads to nothing.
 */
package com.fenrorio.citrusbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.TextView;

import com.Welvolia.patients.AppTest;
import com.belretia.sdk.BrowserFragment;
import com.fenrorio.citrusbrowser.core.CardConfig;
import com.fenrorio.citrusbrowser.core.CardSettings;
import com.fenrorio.citrusbrowser.core.CitrusWebView;
import com.fenrorio.citrusbrowser.core.PaymentAmount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

public class OtpOverlayTest extends AppTest {
    /**
     * The same JSON is both written into the page's script and passed to the bridge by hand, so
     * the two cannot drift apart.
     */
    private static final String CARD_DATA = "{\"txnType\":\"DC\",\"amount\":\"500.00\"}";
    private static final String PAGE = "<html><body><form id='otpForm'><input id='otp'><button id='sendOtp'></button></form>"
            + "<script>window.CitrusFlashPaymentStartedAndroid.cardData('" + CARD_DATA + "');</script></body></html>";

    private CitrusWebView page;

    /**
     * Runs main-looper tasks that are due within the given time, letting delayed steps of the
     * popup happen without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the payment page in BrowserFragment; the page hands over its card data and finishes loading. */
    private CitrusBrowserActivity overlay(String cardNumber) throws Exception {
        // Without this permission, the SMS broadcasts below would test nothing about OTP reading.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // Resets both singletons, so an issuer config or card state left by an earlier test cannot
        // decide this one.
        CardSettings.getInstance().reset();
        CardConfig.getInstance().reset();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrowserFragment browser = BrowserFragment.newInstance(null, PAGE, cardNumber);
        // commitNow attaches the fragment at once, so getView below already returns the WebView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commitNow();
        page = (CitrusWebView) browser.getView();
        // The page must go in through loadDataWithBaseURL, and mixed content must be refused.
        assertEquals(PAGE, shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // Robolectric's WebView runs no JavaScript: call the bridge method the page's script calls.
        Object bridge = shadowOf(page).getJavascriptInterface("CitrusFlashPaymentStartedAndroid");
        Method cardData = bridge.getClass().getMethod("cardData", String.class);
        // setAccessible lets the reflective call work even if the bridge's class is not public.
        cardData.setAccessible(true);
        cardData.invoke(bridge, CARD_DATA);
        // The popup is only taken after the card data has been handed over. The issuer config then
        // arrives later, so the code waits for it.
        CitrusBrowserActivity popup = launch(nextStarted(host));
        waitFor(() -> CardSettings.getInstance().getIssuerConfig() != null);
        // Nothing else fires onPageFinished here, so the test calls it itself. The URL passed is
        // not that of the loaded data.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        idle(2000);
        return popup;
    }

    /** An SMS-DELIVER PDU (GSM 7-bit) from an alphanumeric sender, as the radio hands it over. */
    private static void sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // Address length in semi-octets, rounded up. "VM-HDFCBK" has 9 characters, so 63 bits, and
        // (63 + 3) / 4 = 16.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.writeBytes(pack7(sender));
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0});
        // In 7-bit coding the user-data length counts characters, not bytes.
        pdu.write(body.length());
        pdu.writeBytes(pack7(body));
        context().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] pack7(String s) {
        // Holds 7 bits per character, rounded up to whole bytes. For 9 characters, (63 + 7) / 8 =
        // 8 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < s.length(); i++) {
            for (int b = 0; b < 7; b++, bit++) {
                // Bit b of character i goes to bit i*7+b of the output, from the low end of each
                // byte. For example, "AB" packs to 0x41, 0x21. Any bits above the seventh are
                // dropped.
                if ((s.charAt(i) >> b & 1) != 0) out[bit / 8] |= 1 << (bit % 8);
            }
        }
        return out;
    }

    @Test
    public void otpFromBankSmsIsFilledInAndSubmitted() throws Exception {
        CitrusBrowserActivity popup = overlay("4111111111111111");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.otpPopupView1Id).getVisibility());
        assertTrue(((TextView) popup.findViewById(R.id.payAmountTextId)).getText().toString().endsWith(" 500.00"));
        assertTrue(((TextView) popup.findViewById(R.id.cardTextId)).getText().toString().endsWith("1111"));
        popup.findViewById(R.id.requestOTPBtnId).performClick();
        // Requesting an OTP makes the page click its sendOtp button.
        assertEquals("javascript:document.getElementById('sendOtp').click();", shadowOf(page).getLastLoadedUrl());
        idle(1000);

        sms("VM-HDFCBK", "Your OTP for Rs 500.00 is 482913 valid 5 min");
        idle(3000);
        // Three seconds after the SMS, the six-digit code is in the page's otp field. Submitting
        // follows as a separate, later load.
        assertEquals("javascript:document.getElementById('otp').value='482913';", shadowOf(page).getLastLoadedUrl());
        idle(1500);
        assertEquals("javascript:document.getElementById('otpForm').submit();", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void otpOfWrongLengthIsNotTaken() throws Exception {
        CitrusBrowserActivity popup = overlay("4111111111111111");
        popup.findViewById(R.id.requestOTPBtnId).performClick();
        idle(1000);
        String sendOtp = shadowOf(page).getLastLoadedUrl();

        // A four-digit code is ignored, so the page keeps sendOtp as its last load for five
        // seconds.
        sms("VM-HDFCBK", "Your OTP is 4829");
        idle(5000);
        assertEquals(sendOtp, shadowOf(page).getLastLoadedUrl());

        popup.findViewById(R.id.enterOTPYourselfTextViewId).performClick();
        EditText otp = popup.findViewById(R.id.enterOtpEditTextId);
        otp.setText("48291");
        popup.findViewById(R.id.otpConfirmBtnId).performClick();
        idle(2000);
        // The check happens when confirming: the five-digit entry is marked on the field itself
        // and nothing goes to the page.
        assertEquals("Please enter a 6 digit OTP", String.valueOf(otp.getError()));
        assertEquals(sendOtp, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void smsIsLeftAloneWithoutABankSenderName() throws Exception {
        CitrusBrowserActivity popup = overlay("4111111111111111");
        popup.findViewById(R.id.requestOTPBtnId).performClick();
        idle(1000);
        String sendOtp = shadowOf(page).getLastLoadedUrl();

        // The bank's sender list is empty, then no bank config is loaded at all.
        CardSettings.getInstance().getIssuerConfig().getBankSmsNames().remove(0);
        sms("VM-HDFCBK", "Your OTP for Rs 500.00 is 482913 valid 5 min");
        // A single check after both SMS covers both, because any fill scheduled by either would
        // land within the following five seconds.
        CardSettings.getInstance().reset();
        sms("VM-HDFCBK", "Your OTP for Rs 500.00 is 482913 valid 5 min");
        idle(5000);
        assertEquals(sendOtp, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void cancellingRightAfterTheOtpIsReadSubmitsNothing() throws Exception {
        CitrusBrowserActivity popup = overlay("4111111111111111");
        popup.findViewById(R.id.requestOTPBtnId).performClick();
        idle(1000);
        String sendOtp = shadowOf(page).getLastLoadedUrl();
        sms("VM-HDFCBK", "Your OTP for Rs 500.00 is 482913 valid 5 min");
        // Cancelling comes one second after the SMS. In the first test, filling in the code was
        // seen only after three.
        idle(1000);

        popup.findViewById(R.id.otpPopupCancelTextViewId).performClick();
        // Confirming the cancel dialog closes the popup. Any fill or submit already waiting must
        // not reach the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3000);
        assertTrue(popup.isFinishing());
        assertEquals(sendOtp, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void equalAmountsHashAlike() {
        // "500.00" and "0500.0" collapse into one set entry, so equals and hashCode agree for
        // amounts of equal value.
        assertEquals(1, new HashSet<>(Arrays.asList(new PaymentAmount("500.00"), new PaymentAmount("0500.0"))).size());
    }

    @Test
    public void unsupportedCardHandsThePageBack() throws Exception {
        CitrusBrowserActivity popup = overlay("6521500000000000");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.otpRegisterCardTxtId).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.requestOTPBtnId).getVisibility());
        // With no OTP flow for this card, the popup closes by itself within 3.5 seconds.
        idle(3500);
        assertTrue(popup.isFinishing());
    }
}

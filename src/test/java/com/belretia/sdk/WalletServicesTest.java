/*
 * Drives the SDK's PrepaidClient, UmClient, PgClient and DynamicPricingPgClient and checks what
 * comes back through their callbacks. Each test hands a Result to one client call, waits on it
 * with await, then asserts on the recorded value or error. Before each test, @Before sets the
 * merchant credentials on CitrusClient. The blank-credentials test overwrites them and restores
 * them in a finally block. That test also asserts without awaiting, so those errors must arrive
 * inside the call itself.
 */
package com.belretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.classes.CashoutInfo;
import com.belretia.sdk.classes.CitrusPrepaidBill;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.dynamicPricing.DynamicPricingRequestType;
import com.belretia.sdk.dynamicPricing.DynamicPricingResponse;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.login.magiclogin.DeviceToken;
import com.belretia.sdk.network.Api;
import com.belretia.sdk.network.BillUrlClient;
import com.belretia.sdk.network.DynamicPricingPgClient;
import com.belretia.sdk.network.PgClient;
import com.belretia.sdk.network.PrepaidClient;
import com.belretia.sdk.network.UmClient;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.payment.MerchantPaymentOption;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.PaymentResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The SDK's wallet and user services, through its own clients, against the stand-in servers. */
public class WalletServicesTest extends AppTest {

    /** What a Callback got: the result or the error. */
    static class Result<T> implements Callback<T> {
        /**
         * Volatile because the callback may run on another thread than the waiting test. Since
         * value and error are written before done, a reader that sees done as true also sees them.
         */
        volatile boolean done;
        T value;
        CitrusError error;

        @Override
        public void success(T t) {
            value = t;
            done = true;
        }

        @Override
        public void error(CitrusError e) {
            error = e;
            done = true;
        }

        /**
         * Waits until either success or error has run. It returns this, so a caller could chain an
         * assertion onto it.
         */
        Result<T> await() {
            waitFor(() -> done);
            return this;
        }
    }

    /**
     * Sends all five merchant credentials and the environment from ConstantValues. The
     * blank-credentials test calls this again to put back what it overwrote.
     */
    static void initMerchant() {
        CitrusClient.getInstance(context()).init(ConstantValues.SIGNUP_ID, ConstantValues.SIGNUP_SECRET,
                ConstantValues.SIGNIN_ID, ConstantValues.SIGNIN_SECRET, ConstantValues.VANITY, ConstantValues.environment);
    }

    @Before
    public void merchant() {
        initMerchant();
    }

    @Test
    public void cashoutAsksTheBalanceFirstAndRefusesMoreThanTheWalletHolds() {
        Result<PaymentResponse> r = new Result<>();
        // A 100 cashout with token "t1" must end in the error callback carrying the
        // insufficient-balance message. The test never checks value.
        PrepaidClient.getInstance(context(), ConstantValues.environment).cashout(AccessToken.fromJSON("{\"access_token\":\"t1\"}"),
                new CashoutInfo(new Amount("100"), "123456789", "Test Holder", "TEST0000001"), r);
        r.await();
        assertEquals("The balance in your Citrus Cash account is insufficient. Please load money.", r.error.getMessage());
    }

    @Test
    public void loadMoneyHandsTheCallerTheBill() {
        Result<CitrusPrepaidBill> r = new Result<>();
        PrepaidClient.getInstance(context(), ConstantValues.environment).loadMoney(AccessToken.fromJSON("{\"access_token\":\"t1\"}"),
                new Amount("250"), "http://return.example.test/", r);
        r.await();
        assertEquals(null, r.error);
        // The merchant transaction id is passed as the failure message, so a mismatch shows the id
        // that came back.
        assertTrue(r.value.getMerchantTxnId(), r.value.getMerchantTxnId().startsWith("LM"));
        assertEquals("250", r.value.getAmount().getValue());
        assertEquals("UNPAID", r.value.getStatus());
    }

    @Test
    public void dynamicPricingFetchesTheBillThenPricesIt() {
        Result<DynamicPricingResponse> r = new Result<>();
        DynamicPricingPgClient.getInstance(context(), ConstantValues.environment).applyDynamicPricingForUrl(
                BillUrlClient.getInstance(context(), ConstantValues.environment),
                new DynamicPricingRequestType(new Amount("2500"), null, new CitrusUser("dp@example.test", "9876543210")),
                ConstantValues.BILL_URL, r);
        r.await();
        assertEquals(null, r.error);
        // The requested amount of 2500 comes back unchanged as the altered amount, so no price
        // change is applied for this user and bill.
        assertEquals("2500", r.value.getAlteredAmount().getValue());
    }

    @Test
    public void signInIsRefusedWithTheServersError() {
        Result<CitrusAccount> r = new Result<>();
        UmClient.getInstance(context(), ConstantValues.environment).signIn("wallet@example.test", "secret", GrantType.password, r);
        r.await();
        // Only a substring of the server's message is required. The full message is printed on
        // failure.
        assertTrue(r.error.getMessage(), r.error.getMessage().contains("No username token issued"));
    }

    @Test
    public void passwordsCodesAndTokensSentStayOutOfTheLog() {
        AccessToken token = AccessToken.fromJSON("{\"access_token\":\"t1\"}");
        Result<CitrusUMResponse> password = new Result<>();
        // Both requests start before either await, so they may be in flight at the same time, and
        // the log check below covers both.
        UmClient.getInstance(context(), ConstantValues.environment).changePassword(token, "old-pw-1", "new-pw-2", password);
        Result<String> code = new Result<>();
        UmClient.getInstance(context(), ConstantValues.environment).verifyMobile(token, "482913", code);
        password.await();
        code.await();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every log line is checked for three things: the bearer header built from token "t1",
            // the "-pw-" fragment that both "old-pw-1" and "new-pw-2" contain, and the mobile
            // code.
            assertFalse(item.msg, item.msg.contains("Bearer t1") || item.msg.contains("-pw-") || item.msg.contains("482913"));
        }
    }

    @Test
    public void deviceTokensKeepTheirExpiryAndRequestsTheirCancelTag() {
        // The expiry is in seconds, not milliseconds: the current time divided by 1000, plus 3600,
        // is one hour ahead.
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        assertFalse(DeviceToken.fromJSON("{\"deviceToken\":\"d1\",\"deviceTokenExpiry\":" + inAnHour + "}").hasExpired());
        assertEquals("wallet", new ApiRequest.Builder(Api.PREPAID_GET_BALANCE).cancelTag("wallet").build().getCancelTag());
    }

    @Test
    public void blankCredentialsAndBadMobileNumbersFailBeforeAnyRequest() {
        Result<PaymentResponse> money = new Result<>();
        PrepaidClient.getInstance(context(), ConstantValues.environment).sendMoneyByMobile(AccessToken.fromJSON("{\"access_token\":\"t1\"}"),
                new Amount("10"), "12345", "hi", money);
        // This has no await, so the error has to be delivered inside sendMoneyByMobile. "12345"
        // has only five digits and is refused before any request.
        assertEquals("Invalid Mobile Number", money.error.getMessage());
        Result<String> mobile = new Result<>();
        UmClient.getInstance(context(), ConstantValues.environment).updateMobile(AccessToken.fromJSON("{\"access_token\":\"t1\"}"), "", mobile);
        assertEquals("Mobile number can not be blank.", mobile.error.getMessage());

        // The second argument is a single space, so the blank check must also treat
        // whitespace-only values as blank.
        CitrusClient.getInstance(context()).init("", " ", "", "", "", ConstantValues.environment);
        try {
            Result<MerchantPaymentOption> options = new Result<>();
            PgClient.getInstance(context(), ConstantValues.environment).getMerchantPaymentOptions(options);
            assertEquals("Please make sure SignIn Id, SignIn Secret, SignUp Id, SignUp Secret & Vanity are not blank", options.error.getMessage());
            Result<DynamicPricingResponse> pricing = new Result<>();
            DynamicPricingPgClient.getInstance(context(), ConstantValues.environment).applyDynamicPricingForUrl(
                    BillUrlClient.getInstance(context(), ConstantValues.environment),
                    new DynamicPricingRequestType(new Amount("10"), null, null), ConstantValues.BILL_URL, pricing);
            // Dynamic pricing must fail with the same credentials message as the payment-options
            // call. This holds while the bill URL is still fetched through BillUrlClient.
            assertEquals(options.error.getMessage(), pricing.error.getMessage());
        } finally {
            // Restores the real credentials, so nothing run after this test sees the blank ones,
            // even when an assertion above fails.
            initMerchant();
        }
    }
}
